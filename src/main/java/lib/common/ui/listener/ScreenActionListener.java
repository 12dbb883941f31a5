package lib.common.ui.listener;

import android.view.View;

/**
 * Events of the home tab header: a tab view clicked, a language of its drop-down chosen by
 * position, and the end of its animation.
 */
public interface ScreenActionListener {

    void onHeaderTabClick(View view);

    void onLanguageClick(int position);

    void onAnimationEnd();
}
