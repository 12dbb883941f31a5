package com.syvinor.spanishapp.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.LanguageConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds the videos of the config API's "newvideodetails" to the stored config document, off the UI
 * thread, then tells the listener. Each entry is {"language": <language id>, "category": <category
 * Name>, "video": <video entry as in the document>}; a video whose YoutubeId is already in that
 * category is replaced, an entry whose category is not in the document is skipped. The listener is
 * told also when the document could not be patched (it then reads the document as it is).
 */
@SuppressWarnings("deprecation")
public class NewVideoDetailsTask extends AsyncTask<JSONObject, Void, Void> {
    private final boolean fromBundledData;
    private final TaskListener mListener;

    public interface TaskListener {
        void VideosUpdatedToPlistFile();
    }

    /** fromBundledData: patch the bundled document instead of the stored one. */
    public NewVideoDetailsTask(boolean fromBundledData, TaskListener listener) {
        this.fromBundledData = fromBundledData;
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(JSONObject... information) {
        try {
            Context context = AppController.getInstance();
            FileManager files = FileManager.getInstance();
            String text = !fromBundledData && files.checkPlistIsAvailable(context)
                    ? files.readPlistDataFromFile(context, files.mPlistFileName)
                    : readBundledDocument(context);
            JSONObject document = new JSONObject(text);
            JSONArray newVideos = information[0].optJSONArray("newvideodetails");
            for (int i = 0; newVideos != null && i < newVideos.length(); i++) {
                JSONObject entry = newVideos.getJSONObject(i);
                JSONArray videos = categoryVideos(document, entry.optString("language"), entry.optString("category"));
                if (videos != null)
                    putVideo(videos, entry.getJSONObject("video"));
            }
            files.writePlistFile(context, document.toString(), files.mPlistFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mListener != null)
            mListener.VideosUpdatedToPlistFile();
    }

    private static String readBundledDocument(Context context) throws Exception {
        int document = LanguageConfig.IS_MULTIPLE_LANGUAGE ? R.raw.data : R.raw.data_spanish;
        try (InputStream in = context.getResources().openRawResource(document)) {
            byte[] buffer = new byte[in.available()];
            int length = in.read(buffer);
            return new String(buffer, 0, Math.max(length, 0), StandardCharsets.UTF_8);
        }
    }

    private static JSONArray categoryVideos(JSONObject document, String language, String category) {
        JSONObject section = document.optJSONObject(language);
        JSONArray categories = section == null ? null : section.optJSONArray("Categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject item = categories.optJSONObject(i);
            if (item != null && category.equals(item.optString("Name")))
                return item.optJSONArray("Videos");
        }
        return null;
    }

    private static void putVideo(JSONArray videos, JSONObject video) throws Exception {
        String id = video.optString("YoutubeId");
        for (int i = 0; i < videos.length(); i++) {
            if (id.equals(videos.getJSONObject(i).optString("YoutubeId"))) {
                videos.put(i, video);
                return;
            }
        }
        videos.put(video);
    }
}
