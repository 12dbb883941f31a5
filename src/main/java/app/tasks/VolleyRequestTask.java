/*
 * Wraps one GET request through the shared WatchCountSender in an AsyncTask and relays its outcome
 * to a caller-supplied callback. SetCallbackUrl must run before execute, since doInBackground
 * reads the stored URL. clearCallbackListener detaches the caller, so later responses are dropped.
 */
package app.tasks;

import android.os.AsyncTask;

import app.network.WatchCountSender;
import app.network.WatchCountSender.VolleyCallback;

public class VolleyRequestTask extends AsyncTask<Void,Void,Void> implements WatchCountSender.VolleyCallback {

    private final int LOCAL_NOTIFY_UPDATED = 1;
    private VolleyCallback mVolleyCallback;
    private String Url;
    public VolleyRequestTask() { }

    @Override
    public void OnErrorResponse(int code) {
        if (mVolleyCallback != null) {
            mVolleyCallback.OnErrorResponse(code);
        }
    }

    @Override
    public void OnSuccessResponse(String request, int code) {
        // Successes reach the caller only when tagged with this task's request code, while errors
        // are forwarded for any code.
        if (mVolleyCallback != null && LOCAL_NOTIFY_UPDATED == code) {
            mVolleyCallback.OnSuccessResponse(request, code);
        }
    }

    public void SetCallbackUrl(String url, VolleyCallback response) {
        this.Url = url;
        this.mVolleyCallback = response;
    }

    public void clearCallbackListener() {
        if (mVolleyCallback != null) {
            mVolleyCallback = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        // Passes this task as the callback, so Volley responses go through its code filter
        // and null check before reaching the stored callback.
        WatchCountSender.getInstance().VolleyGetMethod(Url, this, LOCAL_NOTIFY_UPDATED);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    public int OnTimeOutResponse() {
        // Once the listener is cleared or was never set, the timeout answer falls back to 0.
        return mVolleyCallback != null ? mVolleyCallback.OnTimeOutResponse() : 0;
    }
}
