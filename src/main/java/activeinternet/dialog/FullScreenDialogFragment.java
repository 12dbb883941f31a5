package activeinternet.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.customview.CustomTextView;

/**
 * Base of the dialogs that draw their own panel: no frame, and a transparent window that fills
 * the screen, dimmed around the panel.
 */
public abstract class FullScreenDialogFragment extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MY_DIALOG);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** A white rounded vertical panel, centred in a dimmed frame (its parent) that fills the window. */
    protected static LinearLayout panel(Context context, int unit, int width) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(unit / 3, unit / 3, unit / 3, unit / 3);
        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setColor(Color.WHITE);
        panelBg.setCornerRadius(unit / 3f);
        panel.setBackground(panelBg);
        root.addView(panel, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return panel;
    }

    /** Adds a centred line of text to the panel. */
    protected static CustomTextView addText(LinearLayout panel, CharSequence text, int color, float size) {
        CustomTextView view = new CustomTextView(panel.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        panel.addView(view);
        return view;
    }
}
