/*
 * Base dialog fragment that keeps a dialog in step with the app's chosen language and with the
 * host activity's system UI. On resume it compares a locale-marker string resource with the stored
 * locale language and refreshes the activity's locale when they differ. On start it copies the
 * activity's system UI visibility onto the dialog window and keeps that window unfocusable until
 * the dialog is showing. Once shown, it clears that flag and pushes the window attributes to the
 * window manager. Dismissal errors caused by a bad lifecycle state are printed instead of thrown.
 */
package activeinternet.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.log.AppLogger;
import com.syvinor.spanishapp.model.LanguageConfig;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.manager.LocaleManager;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public abstract class BaseDialogFragment extends DialogFragment {

  @Override
  public void dismiss() {
    // An IllegalStateException from super.dismiss is printed and dropped, so a dismiss that
    // arrives after the fragment's state has been saved does not crash the app.
    try {
      super.dismiss();
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
    }
  }

  @Override
  @Nullable
  public View onCreateView(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onResume() {
    AppLogger.logDebug("LocaleBaseActivity",
        "BaseDialogFragment onResume called " + getString(R.string.lang_ref) + " --Lan-- " + LanguageConfig.getLocaleLanguage());
    // R.string.lang_ref resolves under the resources' current locale, so a mismatch with the
    // stored language means the activity's configuration is stale. The refresh runs before
    // super.onResume so that the resumed fragment reads resources in the right language.
    if (!getString(R.string.lang_ref).equals(LanguageConfig.getLocaleLanguage())) {
      AppLogger.logDebug("LocaleBaseActivity",
          "BaseDialogFragment before called " + getString(R.string.lang_ref) + " --Lan-- " + LanguageConfig.getLocaleLanguage());
      LocaleManager.refreshLocale(Objects.requireNonNull(getActivity()), LanguageConfig.getLocaleLanguage(),2);
      AppLogger.logDebug("LocaleBaseActivity",
          "BaseDialogFragment called after " + getString(R.string.lang_ref) + " --Lan-- " + LanguageConfig.getLocaleLanguage());
    }
    super.onResume();
  }

  @Override
  public void onStart() {
    // This runs before super.onStart because DialogFragment shows the dialog there, and the flag
    // and the show listener must already be in place when it appears.
    if(getDialog() != null && getDialog().getWindow() != null) {
      // Keep the window unfocusable until the dialog is shown
      getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

      // Copy the activity's system UI visibility to the dialog
      getDialog().getWindow().getDecorView().setSystemUiVisibility(Objects.requireNonNull(getActivity()).getWindow().getDecorView().getSystemUiVisibility());

      // Once the dialog is shown, make its window focusable again
      getDialog().setOnShowListener(dialogInterface -> {
        if(getDialog() != null && getDialog().getWindow() != null) {
          if (getDialog().isShowing()) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Notify window manager of changes using a no-op LayoutParams update
            WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
              wm.updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
            }
          }
        }
      });
    }
    super.onStart();
  }
}
