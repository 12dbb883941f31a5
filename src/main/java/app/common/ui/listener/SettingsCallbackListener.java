package app.common.ui.listener;

/**
 * A button of a dialog opened from settings was pressed; the int says which (an id or code).
 */
public interface SettingsCallbackListener {

    void onButtonClicked(int buttonId);
}
