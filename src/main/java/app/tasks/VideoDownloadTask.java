/*
 * Downloads one video over HTTP, resuming from a partial file when one exists, then encrypts the
 * finished file in place. A caller obtains a task from getInstance, calls the setters (directory,
 * file name, URL, id, listener, view holder, optional size) and then executes it. onPreExecute
 * restores earlier progress from AppConstants.mVideoDownloadProgressMap and PreferenceData;
 * doInBackground streams bytes and publishes percent, message and megabyte strings, which
 * onProgressUpdate writes back to that same shared state. When the full length has arrived, the
 * file is moved to a temp directory and fileEncrypt writes the AES/CTR output back to the original
 * path, and onPostExecute sends onDownloaded only if that encryption finished.
 */
package app.tasks;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.MemoryChecker;
import com.syvinor.spanishapp.utility.PreferenceData;

import app.log.AppLogger;
import app.network.WatchCountSender;
import app.ui.category.CategoryAdapter;
import lib.core.app.listener.DownloadListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLException;

/**
 * Asynchronous task for downloading a video file with progress
 * notifications, encrypting it once complete.
 */

public class VideoDownloadTask extends AsyncTask<String, String, String> {

    private static final String LOG = "DownloadVideoTask";
    private static final String CONNECTION_METHOD_GET = "GET";
    private static final String CONNECTION_HEAD = "HEAD";
    /**
     * Applied to both the connect timeout and the read timeout, in milliseconds, so a stall of
     * over eight seconds raises SocketTimeoutException.
     */
    private static final int TIME_OUT_ML_SECONDS = 8 * 1000;

    private String mBaseUrl;
    private DownloadListener mListener = null;

    private File mVideoDir = null;
    private File mVideoFile = null;

    /**
     * Set once any failure callback has been sent; every later failure branch and onPostExecute
     * check it, so the listener hears at most one failure from this task.
     */
    private boolean mTimeoutFlag = false;
    /**
     * Set only at the end of a successful fileEncrypt; onPostExecute needs it to report
     * onDownloaded.
     */
    private boolean mEncryptionDone = false;
    /**
     * Percent reached before this run, added to the percent of bytes read in this run.
     */
    private int preProgressRange;
    /**
     * Whole megabytes recorded by earlier runs, read from preferences in onPreExecute and added to
     * this run's megabyte count.
     */
    private int mAlreadyDownloadedMB;
    private CategoryAdapter.CategoryViewHolder viewHolder;
    private String mVideoDisplayName;
    private String mVideoId;
    private float mDownloadVideoFileSize;
    private String mFileName;

    /**
     * Bytes read in this run only, not counting what was already on disk.
     */
    private long total = 0;
    /**
     * Length of the partial file at start, used as the Range offset.
     */
    private long downloaded;

    /**
     * Returns a new task on each call, since an AsyncTask instance can be executed only once.
     */
    public static VideoDownloadTask getInstance() {
        return new VideoDownloadTask();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Progress is keyed by the video id plus a fixed suffix; with no entry, 0 is seeded so
        // later lookups find a value.
        if (AppConstants.mVideoDownloadProgressMap.containsKey(mVideoId + "-%-original")) {
            preProgressRange = AppConstants.mVideoDownloadProgressMap.get(mVideoId + "-%-original");
        } else {
            AppConstants.mVideoDownloadProgressMap.put(mVideoId + "-%-original", 0);
        }

        mAlreadyDownloadedMB = PreferenceData.getInstance().getData(mVideoId + "-%-downloading-mb-int");
        // mListener, mVideoId and viewHolder are used here without a null check, so they must be
        // set before execute.
        mListener.onDownloadingStart(mVideoId, viewHolder);
    }

    @Override
    protected String doInBackground(String... arg0) {
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {

            // Runs the download at minimum thread priority; together with the 1 ms sleep per chunk
            // this leaves CPU for the UI.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            // Global marker of the video in progress; onPostExecute clears it only if it still
            // holds this id.
            AppConstants.OriginalVideoCurrentlyDownloading = mVideoId;
            // Spaces are turned into %20 before the URL goes through WatchCountSender.rewriteUrl.
            URL url = new URL(WatchCountSender.rewriteUrl(mBaseUrl.replace(" ", "%20")));
            AppLogger.logDebug(LOG, "Base url " + url.toString());

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(TIME_OUT_ML_SECONDS);
            urlConnection.setReadTimeout(TIME_OUT_ML_SECONDS);
            urlConnection.setRequestMethod(CONNECTION_HEAD);
            // The later setRequestMethod call decides the method, so the request is a GET.
            urlConnection.setRequestMethod(CONNECTION_METHOD_GET);

            mVideoFile = new File(mVideoDir, mFileName);
            if (mVideoFile.exists()) {
                AppLogger.logDebug(LOG, "mVideoFile is exist");
                downloaded = mVideoFile.length();
                AppLogger.logDebug(LOG, "mVideoFile is exist downloaded " + downloaded);
                // Asks for the rest of the file, e.g. a 10485760-byte partial file sends
                // "bytes=10485760-".
                urlConnection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            } else {
                AppLogger.logDebug(LOG, "mVideoFile is not exist");
                // With no partial file on disk, any saved percent and megabytes are stale, so both
                // are reset in the map and in preferences.
                if (preProgressRange > 0) {
                    preProgressRange = 0;
                    AppConstants.mVideoDownloadProgressMap.put(mVideoId + "-%-original", preProgressRange);
                    mAlreadyDownloadedMB = 0;
                    PreferenceData.getInstance().setData(mVideoId + "-%-downloading-mb-int", mAlreadyDownloadedMB);
                }
            }

            urlConnection.connect();
            // A 200 reply to a ranged request means the server sent the whole file, so the resume
            // offset and saved progress are dropped; the output stream then opens without append
            // and overwrites the partial file.
            if (downloaded > 0 && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                downloaded = 0;
                preProgressRange = 0;
                mAlreadyDownloadedMB = 0;
            }

            AppLogger.logDebug(LOG, "ConnectException3 %isAlreadyDownload getResponseCode 1 " + urlConnection.getResponseCode());
            if (urlConnection.getResponseCode() == 403) {
                AppLogger.logDebug(LOG, "DownloadingFileSize: onNoSpaceException");
                AppConstants.isDownloadVideoEncryption = false;
                // Only this branch and the 416 branch check status codes; the 403 branch cancels
                // the task, while the 416 branch only sets mTimeoutFlag.
                if (!mTimeoutFlag) {
                    if (mListener != null) {
                        mTimeoutFlag = true;
                        cancel(true);
                        mListener.onFileNotFound(mVideoId);
                    }
                }
            } else if (urlConnection.getResponseCode() == 416) {
                AppLogger.logDebug(LOG, "DownloadingFileSize: onNoSpaceException");
                AppConstants.isDownloadVideoEncryption = false;
                if (!mTimeoutFlag) {
                    if (mListener != null) {
                        mTimeoutFlag = true;
                        mListener.onNumberFormatException(mVideoId);
                    }
                }
            }

            // With a Range request this is the byte count still to come; a missing header makes
            // parseLong throw, which the generic catch reports as onConnectionTimeOut.
            long mRemainingLength = Long.parseLong(urlConnection.getHeaderField("Content-Length"));
            AppLogger.logDebug(LOG, "ConnectException3 %isAlreadyDownload mRemainingLength 1 " + mRemainingLength);

            AppLogger.logDebug(LOG, "ConnectException3 %isAlreadyDownload1 " + downloaded + ", " + mRemainingLength);
            // Full size of the file, e.g. 10 MiB on disk plus 90 MiB remaining gives 100 MiB.
            long lengthOfFile = downloaded + mRemainingLength;
            AppLogger.logDebug(LOG, "ConnectException3 %isAlreadyDownload lengthOfFile2 mVideoFile is exist downloaded " + lengthOfFile);

            long remainingSpace = MemoryChecker.getInstance().getAvailableMemory();

            // Only the bytes still to download are compared with free space, since the partial
            // file already occupies its share.
            if (mRemainingLength > remainingSpace) {

                AppLogger.logDebug(LOG, "DownloadingFileSize: onNoSpaceException");
                AppConstants.isDownloadVideoEncryption = false;
                if (!mTimeoutFlag) {
                    if (mListener != null) {
                        mTimeoutFlag = true;
                        cancel(true);
                        mListener.onNoSpaceException(mVideoId, remainingSpace);
                    }
                }
            }

            boolean isAlreadyDownload = false;

            //Already downloaded case
            if (mRemainingLength > 0 && lengthOfFile > 0 && (downloaded == lengthOfFile || downloaded > lengthOfFile)) {
                isAlreadyDownload = true;
            }

            AppLogger.logDebug(LOG, "ConnectException3 %isAlreadyDownload " + downloaded + ", " + lengthOfFile + ", " + isAlreadyDownload);

            if (!isAlreadyDownload) {
                // Appends when resuming; otherwise creates or truncates the file.
                output = new FileOutputStream(mVideoFile, downloaded > 0);
                input = urlConnection.getInputStream();
                byte data[] = new byte[8192];
                long count = 0;
                // Reads 8 KiB chunks until end of stream; on cancel the loop exits before writing
                // the chunk just read.
                while ((count = input.read(data)) >= 0) {
                    SystemClock.sleep(1);
                    if (isCancelled()) {
                        break;
                    } else {
                        output.write(data, 0, (int) count);
                    }
                    total += count;

                    // Integer division truncates, e.g. 5 MiB saved plus 5,500,000 bytes read gives
                    // 5 + 5 = 10.
                    int downloadedMb = mAlreadyDownloadedMB + (int) (total / (1024 * 1024));
                    String intDownlaodedMB = "" + downloadedMb;
                    // Percent in long arithmetic, truncated, e.g. 40 saved, 30 MiB read of a 100
                    // MiB file gives 40 + 30 = 70; it is an integer string so onProgressUpdate can
                    // parse it.
                    String intpercentage = "" + (preProgressRange + ((long) total * 100) / lengthOfFile);

                    String downloadMessage;
                    // Without a declared size the message shows megabytes from byte counts;
                    // otherwise it scales the declared size by the percent, e.g. 70% of 200.00 MB
                    // shows 140.00MB.
                    if (mDownloadVideoFileSize == 0) {
                        downloadMessage = String.format("%s", AppController.getInstance().getString(R.string.video_downloading)) + String.format(Locale.ENGLISH, "%.2f%s ", ((float) mAlreadyDownloadedMB + (float) total / (1024 * 1024)), AppController.getInstance().getString(R.string.txt_mega_bite)) + String.format("%s", " / ") + String.format(Locale.ENGLISH, "%.2f%s ", ((float) lengthOfFile / (1024 * 1024)), AppController.getInstance().getString(R.string.txt_mega_bite));
                    } else {
                        downloadMessage = String.format("%s", AppController.getInstance().getString(R.string.video_downloading)) + String.format(Locale.ENGLISH, "%.2f%s", (Float.parseFloat(intpercentage) / 100) * mDownloadVideoFileSize, AppController.getInstance().getString(R.string.txt_mega_bite)) + String.format("%s", " / ") + String.format(Locale.ENGLISH, "%.2f%s", mDownloadVideoFileSize, AppController.getInstance().getString(R.string.txt_mega_bite));
                    }

                    // Values are percent, display message and whole megabytes, in the order
                    // onProgressUpdate reads them.
                    publishProgress(new String[]{
                            intpercentage,
                            downloadMessage,
                            intDownlaodedMB
                    });
                }
            }

            //download complete: mark full progress, then move and encrypt the file
            if (lengthOfFile > 0 && (downloaded + total == lengthOfFile || downloaded + total > lengthOfFile)) {
                // The download counts as complete when downloaded plus total reaches lengthOfFile;
                // a cancelled or short read leaves the file in place for a later resume.
                AppConstants.mVideoDownloadProgressMap.put(mVideoId + "-%-original", AppConstants.PERCENTAGE_VALUE);
                PreferenceData.getInstance().setData(mVideoId + "-%-original", AppConstants.PERCENTAGE_VALUE);

                AppLogger.logDebug(LOG, "targetLocation mFileName " + mFileName);

                File targetLocation = new File(FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext()) + "/" + mFileName);
                AppLogger.logDebug(LOG, "targetLocation " + targetLocation.toString());

                // If the move fails, no encryption runs and mEncryptionDone stays false, so
                // onPostExecute reports onConnectionTimeOut.
                if (mVideoFile.renameTo(targetLocation)) {
                    AppConstants.isDownloadVideoEncryption = true;
                    fileEncrypt(targetLocation);
                } else {
                    AppConstants.isDownloadVideoEncryption = false;
                }
            }

            // Streams are closed here on the success path; the finally block closes them again,
            // which has no effect on an already closed stream.
            if (output != null) {
                output.flush();
                output.close();
            }

            if (input != null) {
                input.close();
            }

        } catch (ConnectException e) {
            // ConnectException is a subclass of SocketException, so its catch must come before the
            // SocketException one.
            AppLogger.logDebug("ConnectException1", e.toString());
            AppConstants.isDownloadVideoEncryption = false;
            if (!mTimeoutFlag) {
                if (mListener != null) {
                    mTimeoutFlag = true;
                    cancel(true);
                    mListener.onConnectionTimeOut(mVideoId);
                }
            }
        } catch (SocketTimeoutException e) {
            // Each handler below clears the encryption flag, and only the first failure cancels
            // the task and notifies the listener; these callbacks run on the background thread.
            AppLogger.logDebug("SocketTimeoutException2", e.toString());
            AppConstants.isDownloadVideoEncryption = false;
            if (!mTimeoutFlag) {
                if (mListener != null) {
                    mTimeoutFlag = true;
                    cancel(true);
                    mListener.onConnectionTimeOut(mVideoId);
                }
            }
        } catch (FileNotFoundException e) {
            AppLogger.logDebug(" FileNotFoundException3", e.toString());
            AppConstants.isDownloadVideoEncryption = false;
            if (!mTimeoutFlag) {
                if (mListener != null) {
                    mTimeoutFlag = true;
                    cancel(true);
                    mListener.onFileNotFound(mVideoId);
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            AppLogger.logDebug("UnknownHostException4", e.toString());
            AppConstants.isDownloadVideoEncryption = false;
            if (!mTimeoutFlag) {
                if (mListener != null) {
                    mTimeoutFlag = true;
                    cancel(true);
                    mListener.onUnknownHostException(mVideoId);
                }
            }

        } catch (SSLException e) {
            AppLogger.logDebug("SSLException5", e.toString());
            AppConstants.isDownloadVideoEncryption = false;
            if (!mTimeoutFlag) {
                if (mListener != null) {
                    mTimeoutFlag = true;
                    cancel(true);
                    mListener.onSSLException(mVideoId);
                }
            }
        } catch (SocketException e) {
            AppLogger.logDebug("SocketException6", e.toString());
            AppConstants.isDownloadVideoEncryption = false;
            if (!mTimeoutFlag) {
                if (mListener != null) {
                    mTimeoutFlag = true;
                    cancel(true);
                    mListener.onSocketException(mVideoId);
                }
            }
        } catch (Exception e) {
            // Catches everything else, including a NumberFormatException from the Content-Length
            // parse, and reports it as a connection timeout.
            AppLogger.logDebug("Exception6", e.toString());
            AppConstants.isDownloadVideoEncryption = false;
            if (!mTimeoutFlag) {
                mTimeoutFlag = true;
                cancel(true);
                if (mListener != null) {
                    mListener.onConnectionTimeOut(mVideoId);
                }
            }
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // The result is always null; outcomes reach the caller only through listener callbacks and
        // shared state.
        return null;
    }

    @Override
    protected void onPostExecute(String fileLocation) {
        super.onPostExecute(fileLocation);

        // viewHolder is dereferenced without a null check, so it must be set before execute.
        AppLogger.logDebug(LOG, "onDownloaded onPostExecute " + mVideoId + ", " + viewHolder.getVideoTittleTxt().getText().toString());
        try {
            AppConstants.isDownloadVideoEncryption = false;

            // A cancelled task gets onCancelled rather than this method, so this runs only for
            // uncancelled ones; 416 or a failed move or encryption lands in the else branch, which
            // still calls onConnectionTimeOut unless mTimeoutFlag was already set.
            if (!mTimeoutFlag && mEncryptionDone) {
                if (mListener != null) {
                    AppConstants.mVideoDownloadProgressMap.put(mVideoId + "-%-original", AppConstants.PERCENTAGE_VALUE);
                    PreferenceData.getInstance().setData(mVideoId + "-%-original", AppConstants.PERCENTAGE_VALUE);
                    if (AppConstants.OriginalVideoCurrentlyDownloading != null && !AppConstants.OriginalVideoCurrentlyDownloading.equals("") && AppConstants.OriginalVideoCurrentlyDownloading.equals(mVideoId))
                        AppConstants.OriginalVideoCurrentlyDownloading = "";

                    mListener.onDownloaded(this, mVideoId, mVideoDisplayName, viewHolder);
                }
            } else if (!mTimeoutFlag && mListener != null) {
                mListener.onConnectionTimeOut(mVideoId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        try {
            // Runs on the UI thread; values[0] and values[2] are the integer strings built in the
            // read loop.
            int downloadedPercent = Integer.parseInt(values[0]);
            AppConstants.mVideoDownloadProgressMap.put(mVideoId + "-%-original", downloadedPercent);
            PreferenceData.getInstance().setData(mVideoId + "-%-downloading-mb-int", Integer.parseInt(values[2]));
            if (mListener != null) {
                mListener.OnUpdatingProgressBar(values[0], values[1], mVideoId, viewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug(LOG, "onProgressUpdate Exception "+e.toString());
        }
    }

    /**
     * Reads the moved plaintext file and writes its encrypted form to mVideoFile, the original
     * download path, then deletes the plaintext copy.
     */
    private void fileEncrypt(File mFile) {
        AppLogger.logDebug("fileEncrypt url ", "" + mFile);

        InputStream in = null;
        OutputStream out = null;
        try {
            // CTR mode with no padding is a stream mode, so the encrypted file has the same length
            // as the input.
            Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
            SecretKeySpec k = new SecretKeySpec("PLACEHOLDER_KEY0".getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec("PLACEHOLDER_KEY0".getBytes());
            c.init(Cipher.ENCRYPT_MODE, k, iv);
            byte b[] = new byte[51200];
            in = new FileInputStream(mFile);

            out = new CipherOutputStream(new FileOutputStream(mVideoFile), c);
            int count;
            while ((count = in.read(b)) != -1) {
                out.write(b, 0, count);
            }

            out.close();
            in.close();
            AppConstants.isDownloadVideoEncryption = false;
            // After encryption the id moves from the pending list to the downloaded list, added
            // only once, and the list is written to file as its toString form.
            VideoDataStore.getInstance().removePendingDownloadlist(mVideoId);

            if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(mVideoId))
                VideoDataStore.getInstance().addDownloadedVideo(mVideoId);

            if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0)
                FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);

            AppConstants.cicularProgressBarKeyMap.put(mVideoId, 2);

            mFile.delete();
            // Set last so that any exception above leaves it false and onPostExecute does not
            // report success.
            mEncryptionDone = true;
        } catch (Exception e) {
            // On failure the temp plaintext file is not deleted and the listener is not told here;
            // onPostExecute reports it.
            AppConstants.isDownloadVideoEncryption = false;

            AppLogger.logDebug("fileEncrypt exception ", "" + e.getLocalizedMessage());
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Null streams are skipped and IOException on close is ignored, so calls in finally blocks
     * never throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void setFileDir(File fileDir) {
        mVideoDir = fileDir;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setUrl(String url) {
        mBaseUrl = url;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setListener(DownloadListener listener) {
        mListener = listener;
    }

    public DownloadListener getListener() {
        return mListener;
    }

    public File getVideoDir() {
        return mVideoDir;
    }

    public void setViewHolder(CategoryAdapter.CategoryViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public CategoryAdapter.CategoryViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setVideoDisplayName(String mVideoDisplayName) {
        this.mVideoDisplayName = mVideoDisplayName;
    }

    public String getVideoDisplayName() {
        return mVideoDisplayName;
    }

    public void setVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * Declared size in megabytes; 0 switches progress messages to byte-based sizes.
     */
    public void setVideoSize(float mFileSize) {
        this.mDownloadVideoFileSize = mFileSize;
    }

    public float getDownloadVideoFileSize() {
        return mDownloadVideoFileSize;
    }

    public String getmVideoId() {
        return mVideoId;
    }

    public String getFileName() {
        return mFileName;
    }
}
