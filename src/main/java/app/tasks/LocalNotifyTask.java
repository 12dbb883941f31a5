/*
 * Keeps a locally stored list of video notifications and schedules alarms from it, in one of two
 * modes chosen at construction. In server mode, doInBackground issues a GET through the shared
 * WatchCountSender with this task as callback. A success tagged with the matching code writes the
 * returned JSON array to the local file and stops there. In file mode, the same method reads that
 * file, filters its messages by the saved languages and registers one notification per weekday and
 * time pair. The modes share only the file, so a file run schedules nothing until the file holds
 * data.
 */
package app.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinor.spanishapp.kotlinFilterUtility.LocalNotification;
import com.syvinor.spanishapp.kotlinFilterUtility.Message;
import com.syvinor.spanishapp.kotlinFilterUtility.NotifyFilter;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.manager.NotificationScheduler;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DateFormatter;
import com.syvinor.spanishapp.utility.PreferenceData;

import app.log.AppLogger;
import app.network.WatchCountSender;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class LocalNotifyTask extends AsyncTask<Void,Void,Void> implements WatchCountSender.VolleyCallback{
    private static final String TAG = "LocalNotifyTask";
    public static final int TYPE_SYNC_SERVER = 1;
    public static final int TYPE_SYNC_FILE = 2;
    private int type;
    private Context mContext;
    /**
     * Request code sent with the GET and checked in OnSuccessResponse, so only responses tagged
     * with it are processed.
     */
    private final int LOCAL_NOTIFY_UPDATED = 1;

    /**
     * Ids of messages picked during this task, collected without duplicates.
     */
    private ArrayList<String> mTempNotifyId = new ArrayList<>();
    public LocalNotifyTask(Context context, int type) {
        this.type = type;
        this.mContext = context;
    }


    // Picks one random message and remembers its id as already used
    private int getRandomMessage (List<Message> messages) {
        // An empty list makes nextInt throw IllegalArgumentException, which the caller's catch
        // absorbs, ending scheduling there. The index is drawn freely each time, so one message
        // can fill several slots.
        Random rand = new Random();
        int i = rand.nextInt(messages.size());
        String id = messages.get(i).getId();
        if (!mTempNotifyId.contains(id)) {
            mTempNotifyId.add(id);
        }

        return i;
    }

    private void setLocalNotification(String response) {
        try {

            // An empty response, as passed in file mode, skips the write. A non-empty one is
            // parsed as a JSON array first, so text that is not an array throws and leaves the
            // stored file unchanged.
            if (CommonUtils.isNullOrEmpty(response)) {
                AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask from local file");
            } else {
                AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask from server");
                JSONArray array = new JSONArray(response);
                FileManager.getInstance().writePlistFile(mContext, array.toString(), FileManager.getInstance().mLocalNotifyFileName);
            }

            // Server mode ends after storing the data; scheduling happens only in a later
            // file-mode run.
            if (type == TYPE_SYNC_SERVER) return;

            String data = FileManager.getInstance().readPlistDataFromFile(mContext, FileManager.getInstance().mLocalNotifyFileName);
            AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask from local file");
            if (!CommonUtils.isNullOrEmpty(data)) {
                AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask from local file");
                JSONArray mJsonArray = new JSONArray(data);
                AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask from local file "+mJsonArray.toString());
                // Only the first element of the stored array is used. If it is missing,
                // optJSONObject returns null and the following toString throws into the catch
                // below.
                JSONObject mJsonObject = mJsonArray.optJSONObject(0);
                AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask from local file 11"+mJsonObject.toString());
                LocalNotification notification = new Gson().fromJson(mJsonObject.toString(), LocalNotification.class);

                // Saved languages are a comma-separated string. When none are saved, the first
                // configured language id is the default, giving a one-element list.
                String[] lang = PreferenceData.getInstance().getStringData(
                        "local_video_notify_lang_saved_key",
                        LanguageConfig.getInstance().languageIdsList[0])
                        .split(",");
                ArrayList<String> languageList = new ArrayList<>(Arrays.asList(lang));

                AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask from local file 123 "+languageList.toString() + "\n" + notification.getMessages());

                List<Message> messages = NotifyFilter.INSTANCE.getLanguagePreferredNotifyList(notification.getMessages(), languageList);

                // The update time is stored before any alarm is registered, so it is recorded even
                // if scheduling later fails.
                PreferenceData.getInstance().setTimeStamp("local_notify_video_updated_time",
                        System.currentTimeMillis());
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                calendar.setTimeInMillis(System.currentTimeMillis());

                // Request codes start at 1001 and rise by one per slot, so each slot gets its own
                // code; for example, 2 days and 3 times register codes 1001 through 1006.
                int requestCode = 1000;
                String[] timeValues;
                for (int day = 0; day < notification.getDays().size(); day++) {
                    for (int j=0; j<notification.getTime().size(); j++) {
                        requestCode++;
                        // A time like "08:30" trims and splits to ["08", "30"], giving hour 8 and
                        // minute 30. A value without a colon fails at index 1 and stops
                        // scheduling.
                        timeValues = notification.getTime().get(j).trim().split(":");
                        // Each day entry is parsed as a Calendar DAY_OF_WEEK number, where 1 is
                        // Sunday and 7 is Saturday; the same calendar object is re-set for every
                        // slot.
                        calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(notification.getDays().get(day).toString()));
                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeValues[0]));
                        calendar.set(Calendar.MINUTE, Integer.parseInt(timeValues[1]));
                        calendar.set(Calendar.SECOND, 0);

                        int listId = getRandomMessage(messages);
                        AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask > "+listId + ", " + messages.get(listId).getVideoid());
                        AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask > "+calendar.getTimeInMillis()+", "+calendar.getTime()+", "+DateFormatter.getInstance().convertTimeStampToDate(calendar.getTimeInMillis(), 2));

                        NotificationScheduler.getInstance().LocalVideoNotifyRegistration(mContext,
                                calendar.getTimeInMillis(),
                                messages.get(listId),
                                requestCode);
                    }
                }
            } else {
                AppLogger.logDebug("testing ", "LocalNotificationPlayVideoTask not set");
            }
        } catch (Exception e) {
            // Any failure here is only printed; registrations made before it stay in place.
            e.printStackTrace();
        }
    }

    @Override
    public void OnErrorResponse(int code) {
        // On error, the sender's shared instance is reset and nothing is stored or scheduled.
        WatchCountSender.getInstance().setClearInstance();
    }

    @Override
    public void OnSuccessResponse(String request, int code) {
        AppLogger.logDebug(TAG, "OnSuccessResponse"+"\t"+request);
        if (LOCAL_NOTIFY_UPDATED == code) {
            try {
                WatchCountSender.getInstance().setClearInstance();
                setLocalNotification(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (type == TYPE_SYNC_SERVER) {
            // In single-language builds, the current app language is appended as a query
            // parameter; otherwise the request omits it.
            String url = !LanguageConfig.IS_MULTIPLE_LANGUAGE
                    ? "http://kidsapp.example/kidsong/languageytapirequest.php?reqId=5&appLanguage=" + LanguageConfig.getLanguage()
                    : "http://kidsapp.example/kidsong/languageytapirequest.php?reqId=5";
            WatchCountSender.getInstance().VolleyGetMethod(url, this, LOCAL_NOTIFY_UPDATED);
        }
        else setLocalNotification("");
        return null;
    }

    @Override
    public int OnTimeOutResponse() {
        return 0;
    }
}
