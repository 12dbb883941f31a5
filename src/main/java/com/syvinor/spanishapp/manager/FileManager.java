package com.syvinor.spanishapp.manager;

import android.content.Context;

import com.syvinor.spanishapp.application.AppController;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own files, all in its private files directory: the config document ("plist") and the
 * config API response, more apps, trending ids, the notification schedule, the video id lists
 * (downloaded, in progress, favourites, locked, ...), the video qualities and the downloaded
 * videos, which are kept AES/CTR encrypted.
 */
public class FileManager {

    private static FileManager mInstance;

    public final String mPlistFileName = "/plist_data";
    public final String mPlistAPIFileName = "/plist_api_data";
    public final String mMoreAppsFileName = "/more_apps";
    public final String mTrendingPopularIdList = "/trending_popular_ids";
    public final String mLocalNotifyFileName = "/local_notify";
    public final String mDownloadVideoIdList = "/download_video_ids";
    public final String mPreUserDownloadVideoIdList = "/pre_user_download_video_ids";
    public final String mAnyDownloadVideoIdList = "/any_download_video_ids";
    public final String mInProgressVideoIdList = "/in_progress_video_ids";
    public final String mFavVideoIdList = "/fav_video_ids";
    public final String mLockedVideoFile = "/locked_video_ids";
    // JSON object of video id to chosen download quality
    private final String mVideoQualityFileName = "/video_quality";

    public static FileManager getInstance() {
        if (mInstance == null) {
            mInstance = new FileManager();
        }
        return mInstance;
    }

    private static File appFile(String fileName) {
        return new File(AppController.getInstance().getFilesDir(), fileName);
    }

    /**
     * The file's text, or null when it does not exist or cannot be read.
     */
    private static String read(File file) {
        if (!file.exists())
            return null;
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1)
            out.write(buffer, 0, count);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void write(File file, String data) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean checkPlistIsAvailable(Context context) {
        return checkPlistIsAvailable(context, mPlistFileName);
    }

    public boolean checkPlistIsAvailable(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    public void deletePlistFile(Context context) {
        new File(context.getFilesDir(), mPlistFileName).delete();
    }

    public void writePlistFile(Context context, String data, String fileName) {
        write(new File(context.getFilesDir(), fileName), data);
    }

    /**
     * Copies a bundled raw resource into the file and returns its text.
     */
    public String writePlistFile(Context context, int rawResourceId, String fileName) throws IOException {
        String data;
        try (InputStream in = context.getResources().openRawResource(rawResourceId)) {
            data = readStream(in);
        }
        writePlistFile(context, data, fileName);
        return data;
    }

    public String readPlistDataFromFile(Context context, String fileName) {
        return read(new File(context.getFilesDir(), fileName));
    }

    /**
     * Reads a list written as a list's toString ("[a, b]") or as a JSON array ("[\"a\",\"b\"]").
     * Null when the file does not exist.
     */
    public ArrayList<String> readVideoIdArrayFile(String fileName) {
        String data = read(appFile(fileName));
        if (data == null)
            return null;
        ArrayList<String> videoIds = new ArrayList<>();
        data = data.trim();
        if (data.contains("\"")) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++)
                    videoIds.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return videoIds;
        }
        if (data.startsWith("[") && data.endsWith("]"))
            data = data.substring(1, data.length() - 1);
        for (String videoId : data.split(",")) {
            if (!videoId.trim().isEmpty())
                videoIds.add(videoId.trim());
        }
        return videoIds;
    }

    public void writeVideoIdArrayFile(String data, String fileName) {
        write(appFile(fileName), data);
    }

    public void DeleteVideoIdArrayFile(String fileName) {
        appFile(fileName).delete();
    }

    /**
     * The video quality file; null when none was written yet.
     */
    public String readFile(Context context) {
        return read(new File(context.getFilesDir(), mVideoQualityFileName));
    }

    public void writeFile(String data) {
        write(appFile(mVideoQualityFileName), data);
    }

    /**
     * Directory of the downloaded (encrypted) videos.
     */
    public File getOriginalVideoDir() {
        File dir = appFile("/videos");
        dir.mkdirs();
        return dir;
    }

    /**
     * Directory a finished download is moved to before it is encrypted into getOriginalVideoDir.
     * A file left here was not encrypted yet (the app stopped in between).
     */
    public File getOriginalVideoTempDir(Context context) {
        File dir = new File(context.getFilesDir(), "/videos_temp");
        dir.mkdirs();
        return dir;
    }

    /**
     * A scratch file of the player, deleted when the player closes.
     */
    public String getTempPath() {
        return new File(AppController.getInstance().getCacheDir(), "temp_video.mp4").getPath();
    }

    /**
     * Whether the downloaded video file (a video's VideoUrl) is present.
     */
    public boolean IsFileExist(String videoFileName) {
        return new File(getOriginalVideoDir(), videoFileName).exists();
    }

    /**
     * Deletes the downloaded video file if it is present.
     */
    public boolean IsFileExistOnDeleteOrgVideo(Context context, String videoFileName) {
        File video = new File(getOriginalVideoDir(), videoFileName);
        return video.exists() && video.delete();
    }

    /**
     * Writes the source file AES/CTR encrypted to the target, with the key and IV the download
     * task uses, and then deletes the source when asked to.
     */
    public void fileEncrypt(File source, File target, boolean deleteSource) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            SecretKeySpec key = new SecretKeySpec("PLACEHOLDER_KEY0".getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec("PLACEHOLDER_KEY0".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] buffer = new byte[51200];
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new CipherOutputStream(new FileOutputStream(target), cipher)) {
                int count;
                while ((count = in.read(buffer)) != -1)
                    out.write(buffer, 0, count);
            } catch (IOException e) {
                if (source.exists())
                    target.delete();
                throw e;
            }
            if (deleteSource)
                source.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
