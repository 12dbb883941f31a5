package app.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.utility.NetworkUtils;

/**
 * Started when a server host could not be reached (unknown host). On the main thread it checks
 * the connection: online, the listener is told to refresh against the servers
 * (OnBaseAPIUpdated); offline, the "check your internet" alert is shown instead.
 */
public class HostErrorDialog {

    public HostErrorDialog(final Activity activity, final NetworkErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || activity.isFinishing())
                return;
            if (NetworkUtils.getInstance().checkInternetConnection(activity)) {
                listener.OnBaseAPIUpdated();
            } else {
                AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(activity,
                        activity.getString(R.string.al_act_internet_req_title), "",
                        activity.getString(R.string.offline_check_your_internet),
                        activity.getString(R.string.al_ok_btn), "", null, 1029);
            }
        });
    }

    /** Told about unreachable hosts and about the retry against the servers. */
    public interface NetworkErrorListener {
        void OnBaseAPIUpdated();

        void OnGlideImageLoadUnKnownHostError();
    }
}
