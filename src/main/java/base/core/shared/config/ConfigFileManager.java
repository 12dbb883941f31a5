package base.core.shared.config;

import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.utility.PreferenceData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the config API answered: the key prefix "data", the hidden base URLs, the plist flag and
 * zip info (set by ConfigDataActivity), and the lists it stored in preferences: "latest_video_id"
 * (array of video ids) and "search_key_words" (object: language id -> array of keywords).
 */
public class ConfigFileManager {
    private static ConfigFileManager mInstance;
    private String data, thumbnail, yt_thumb_url, zipInfo;
    private int flag;

    public static synchronized ConfigFileManager getInstance() {
        if (mInstance == null)
            mInstance = new ConfigFileManager();
        return mInstance;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getYt_thumb_url() {
        return yt_thumb_url;
    }

    public void setYt_thumb_url(String yt_thumb_url) {
        this.yt_thumb_url = yt_thumb_url;
    }

    public String getZipInfo() {
        return zipInfo;
    }

    public void setZipInfo(String zipInfo) {
        this.zipInfo = zipInfo;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /** Ids the server marks as new; empty when none are stored. */
    public ArrayList<String> getLatest_Video() {
        return toList(PreferenceData.getInstance().getStringData("latest_video_id"), null);
    }

    /** The most searched keywords for the current language; empty when none are stored. */
    public ArrayList<String> getMostSearchList() {
        return toList(PreferenceData.getInstance().getStringData("search_key_words"), LanguageConfig.getLanguage());
    }

    private static ArrayList<String> toList(String json, String language) {
        ArrayList<String> list = new ArrayList<>();
        if (json == null)
            return list;
        try {
            JSONArray array = language == null ? new JSONArray(json) : new JSONObject(json).optJSONArray(language);
            for (int i = 0; array != null && i < array.length(); i++)
                list.add(array.getString(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
