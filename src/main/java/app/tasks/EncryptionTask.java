/*
 * Runs FileManager's file encryption for a target file and a video file on a background thread,
 * then notifies an optional callback on the main thread once that work returns.
 */
package app.tasks;

import android.os.AsyncTask;

import com.syvinor.spanishapp.manager.FileManager;

import java.io.File;

public class EncryptionTask extends AsyncTask<Void,Void,Void> {
    private File mTargetLocation;
    private File VideoLocation;


    private EncryptionCallback encryptionCallback;
    public EncryptionTask(File targetLocation, File videoLocation) {
        this.mTargetLocation = targetLocation;
        this.VideoLocation = videoLocation;
    }

    /**
     * Must be set before the task finishes; a listener set later is never called, and with none
     * set, completion passes silently.
     */
    public void setCallBackListener(EncryptionCallback callBack ) {
        this.encryptionCallback = callBack;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FileManager.getInstance().fileEncrypt(mTargetLocation, VideoLocation, true);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (encryptionCallback != null ) {
            encryptionCallback.onEncryptionCompleted();
        }
    }

    public interface EncryptionCallback {
        public void onEncryptionCompleted();
    }
}
