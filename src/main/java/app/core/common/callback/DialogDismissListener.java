package app.core.common.callback;

/**
 * A dialog closed: whether by its positive action, the dialog's tag and the value it returns.
 */
public interface DialogDismissListener {

    void onDialogDismissed(boolean isPositive, String tag, Object data);
}
