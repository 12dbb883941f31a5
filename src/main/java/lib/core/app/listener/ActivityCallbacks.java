package lib.core.app.listener;

/**
 * Button callbacks of the app's dialogs; the int is the request code the dialog was opened with.
 */
public interface ActivityCallbacks {

    void OnDialogDownloadBtnClickListener(int requestCode);

    void OnCancelBtnClickListener(int requestCode);
}
