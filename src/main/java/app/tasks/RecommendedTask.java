/*
 * Computes a recommended video list from two string inputs on a background thread via
 * RecommendedVideo. It then hands the result to an optional callback on the main thread.
 */
package app.tasks;

import android.os.AsyncTask;

import com.syvinor.spanishapp.utility.RecommendedVideo;

import java.util.ArrayList;

public class RecommendedTask extends AsyncTask<String,String, ArrayList<String>> {

    private RecommendedCallback mRecommendedResult;

    public RecommendedTask(RecommendedCallback callBack) {
        this.mRecommendedResult = callBack;

    }

    @Override
    protected ArrayList<String> doInBackground(String... values) {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // Requires at least two parameters; fewer throws ArrayIndexOutOfBoundsException on the
        // worker thread, and the callback is never reached.
        return RecommendedVideo.INSTANCE.watchListConcatenation(values[0], values[1]);
    }


    @Override
    protected void onPostExecute(ArrayList<String> results) {
        if (mRecommendedResult != null)
            mRecommendedResult.RecommendedValues(results);
    }

    public interface RecommendedCallback {
        void RecommendedValues(ArrayList<String> results);
    }

}
