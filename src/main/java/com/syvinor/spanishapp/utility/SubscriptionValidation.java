package com.syvinor.spanishapp.utility;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import activeinternet.dialog.ActiveInternetDialog;
import lib.core.app.listener.ActivityCallbacks;

/**
 * Shows and closes the app's alert panel (ActiveInternetDialog) over an activity. One alert is
 * shown at a time: a new one replaces the one open. Its buttons answer to the listener with the
 * screen code it was shown with.
 */
public class SubscriptionValidation {

    private int mScreenCode;

    /** Whether any dialog fragment of the activity is on screen. */
    public static boolean checkIsDialogShowing(Activity activity) {
        FragmentManager fm = fragmentManager(activity);
        if (fm == null)
            return false;
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing())
                return true;
        }
        return false;
    }

    private static FragmentManager fragmentManager(Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing())
            return null;
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    /**
     * An empty plan or second-button text gives the panel's reduced forms. Nothing is shown over
     * an activity that is finishing or has saved its state.
     */
    public void setActiveInternetView(Activity activity, String title, String plan, String planContent,
                                      String button1Text, String button2Text, ActivityCallbacks listener, int screenCode) {
        FragmentManager fm = fragmentManager(activity);
        if (fm == null || fm.isStateSaved())
            return;
        closeActiveInternetView(activity);
        ActiveInternetDialog.ActiveInternetText.mActiveInternetTittle = title;
        ActiveInternetDialog.ActiveInternetText.mActiveInternetPlan = plan;
        ActiveInternetDialog.ActiveInternetText.mActiveInternetPlanContent = planContent;
        ActiveInternetDialog.ActiveInternetText.mActiveInternetConnectBtn1Txt = button1Text;
        ActiveInternetDialog.ActiveInternetText.mActiveInternetConnectBtn2Txt = button2Text;
        ActiveInternetDialog dialog = new ActiveInternetDialog();
        dialog.setScreenCode(screenCode);
        dialog.setInfoDialogButtonClickListener(listener);
        dialog.show(fm, ActiveInternetDialog.mInternetDialogTag);
        mScreenCode = screenCode;
    }

    /** The screen code of the alert shown last. */
    public int getScreenCode() {
        return mScreenCode;
    }

    public boolean checkActiveInternetViewShown(Activity activity) {
        FragmentManager fm = fragmentManager(activity);
        if (fm == null)
            return false;
        Fragment dialog = fm.findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        return dialog != null && dialog.isAdded() && !dialog.isRemoving();
    }

    public void closeActiveInternetView(Activity activity) {
        FragmentManager fm = fragmentManager(activity);
        if (fm == null)
            return;
        Fragment dialog = fm.findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        if (dialog instanceof ActiveInternetDialog)
            ((ActiveInternetDialog) dialog).dismiss();
    }

    /** Whether any alert panel is in the activity, whatever its tag. */
    public boolean checkAlertDialogFragmentInLayout(Activity activity) {
        FragmentManager fm = fragmentManager(activity);
        if (fm == null)
            return false;
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof ActiveInternetDialog && !fragment.isRemoving())
                return true;
        }
        return false;
    }

    /** Closes every alert panel of the activity. */
    public void closeActiveDialogView(Activity activity) {
        FragmentManager fm = fragmentManager(activity);
        if (fm == null)
            return;
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof ActiveInternetDialog)
                ((ActiveInternetDialog) fragment).dismiss();
        }
    }
}
