package lib.common.ui.listener;

/**
 * Called when the help overlay has been dismissed.
 */
public interface ButtonClickListener2 {

    void mDoAfterHelpScreen();
}
