/*
 * Builds the whole gate in code: onCreateView makes a random code with createCode, shows it
 * through codeInWords, and lays out four entry slots above a three-column keypad whose digit keys
 * carry their digit as the view tag. Each press goes to onClick, which edits mEntered and redraws
 * the slots through showEntered. Once four digits are in, checkEntered either dismisses and
 * notifies the listener or clears the entry. mCode, mSlots and mSlotRow are only set in
 * onCreateView, so onClick depends on the view having been built.
 */
package activeinternet.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

/**
 * Parental gate shown as a dialog ("ParentalControlFragment"). Four random digits are written
 * out as words; only typing those digits on the keypad passes, and then the listener gets
 * OnSubmitBtnClickListener with the code given to setDialogListener. A wrong entry is cleared
 * with a shake; closing the dialog reports nothing, so whatever it guards stays shut.
 */
public class DropDownMenuView extends FullScreenDialogFragment implements View.OnClickListener {

    /**
     * Sets the length of the generated code, the number of slots, and the entry length at which
     * checkEntered runs.
     */
    private static final int CODE_LENGTH = 4;

    private DropDownListener mListener;
    private int mRequestCode;
    private String mCode;
    /**
     * Digits typed so far, never more than CODE_LENGTH; a wrong full entry empties it.
     */
    private final StringBuilder mEntered = new StringBuilder();
    private CustomTextView[] mSlots;
    private LinearLayout mSlotRow;

    public DropDownMenuView() {
        // Not cancelable, so the back button does not close the gate; the only ways out are the
        // close button or the right code.
        setCancelable(false);
    }

    /** The code comes back through OnSubmitBtnClickListener when the right digits are typed. */
    public void setDialogListener(DropDownListener listener, int requestCode) {
        mListener = listener;
        mRequestCode = requestCode;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // One tenth of the shorter screen side, so every size scales with the screen; for
        // 1080x1920 the unit is 108 px, which gives 108 px keys, 10 px margins and 54 px key text.
        int unit = Math.min(metrics.widthPixels, metrics.heightPixels) / 10;

        // The width wraps the content, so the widest row sets it; the keypad rows and the slot row
        // each take about 1.2 units per key.
        LinearLayout panel = panel(inflater.getContext(), unit, ViewGroup.LayoutParams.WRAP_CONTENT);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        // panel() puts the panel inside a full-screen dimmed FrameLayout, and that frame is the
        // dialog's content view.
        FrameLayout root = (FrameLayout) panel.getParent();
        // touches outside the panel do nothing
        root.setClickable(true);

        RelativeLayout top = new RelativeLayout(inflater.getContext());
        ImageButton close = new ImageButton(inflater.getContext());
        close.setId(R.id.id_close_btn);
        close.setBackground(ContextCompat.getDrawable(inflater.getContext(), R.drawable.selector_clear_btn));
        close.setOnClickListener(this);
        // The close button is a square of two thirds of a unit, 72 px when the unit is 108 px.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(unit * 2 / 3, unit * 2 / 3);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        top.addView(close, closeParams);
        panel.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addText(panel, getString(R.string.parent_login), Color.BLACK, unit * 0.55f);

        // A fresh code is drawn every time the view is built.
        mCode = createCode(new Random());
        // The string array is indexed by digit value, so it needs ten entries in order from zero
        // to nine.
        addText(panel, codeInWords(mCode, getResources().getStringArray(R.array.zero_to_nine_num_text)), Color.DKGRAY, unit * 0.45f)
                .setId(R.id.id_numbers_txt);

        mSlotRow = new LinearLayout(inflater.getContext());
        mSlots = new CustomTextView[CODE_LENGTH];
        // The slots only display digits; they get no click listener.
        for (int i = 0; i < CODE_LENGTH; i++) {
            mSlots[i] = key(inflater, "", unit, Color.LTGRAY, Color.BLACK);
            mSlotRow.addView(mSlots[i], keyParams(unit));
        }
        panel.addView(mSlotRow);

        // keypad 1-9, then delete and 0; the tag of a key is its digit
        LinearLayout row = null;
        // The null entry marks the delete key. Eleven entries fill rows of 3, 3, 3 and 2, so the
        // last row holds delete and then 0.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", null, "0"};
        for (int i = 0; i < keys.length; i++) {
            // New rows start at indexes 0, 3, 6 and 9; index 0 always creates one, so row is never
            // null when a key is added.
            if (i % 3 == 0) {
                row = new LinearLayout(inflater.getContext());
                panel.addView(row);
            }
            CustomTextView keyView = key(inflater, keys[i] != null ? keys[i] : "⌫", unit, 0xFF3F51B5, Color.WHITE);
            // onClick appends this tag. The delete key's tag is null, so it is recognised by its
            // id instead.
            keyView.setTag(keys[i]);
            if (keys[i] == null)
                keyView.setId(R.id.id_delete_digits_img_btn);
            keyView.setOnClickListener(this);
            row.addView(keyView, keyParams(unit));
        }
        return root;
    }

    private CustomTextView key(LayoutInflater inflater, String text, int unit, int bgColor, int textColor) {
        CustomTextView view = new CustomTextView(inflater.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.5f);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(unit / 5f);
        view.setBackground(bg);
        return view;
    }

    private LinearLayout.LayoutParams keyParams(int unit) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unit, unit);
        // A margin of a tenth of a unit on each side puts 0.2 units between neighbouring keys.
        params.setMargins(unit / 10, unit / 10, unit / 10, unit / 10);
        return params;
    }

    @Override
    public void onClick(View v) {
        // The sound plays for every press, including close and delete.
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        // The id checks come first because neither the close button nor the delete key has a digit
        // tag.
        if (v.getId() == R.id.id_close_btn) {
            dismiss();
        } else if (v.getId() == R.id.id_delete_digits_img_btn) {
            // Delete on an empty entry changes nothing but still redraws.
            if (mEntered.length() > 0)
                mEntered.deleteCharAt(mEntered.length() - 1);
            showEntered();
        } else if (v.getTag() != null && mEntered.length() < CODE_LENGTH) {
            mEntered.append(v.getTag());
            showEntered();
            if (mEntered.length() == CODE_LENGTH)
                checkEntered();
        }
    }

    private void showEntered() {
        for (int i = 0; i < CODE_LENGTH; i++)
            mSlots[i].setText(i < mEntered.length() ? String.valueOf(mEntered.charAt(i)) : "");
    }

    private void checkEntered() {
        // Compares the String with the builder's characters; for the code "0472", only typing 0,
        // 4, 7 and 2 in that order passes.
        if (mCode.contentEquals(mEntered)) {
            // The dialog is dismissed before the listener hears the request code.
            dismiss();
            if (mListener != null)
                mListener.OnSubmitBtnClickListener(mRequestCode);
        } else {
            // A wrong entry wipes all four slots, not just the last digit, and the slot row
            // shakes.
            mEntered.setLength(0);
            showEntered();
            mSlotRow.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.anim_shake));
        }
    }

    /**
     * Each of the four digits is drawn on its own from 0 to 9 and appended as text, so leading
     * zeros stay, e.g. 0, 4, 7, 2 gives "0472". A seeded Random gives a repeatable code.
     */
    static String createCode(Random random) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++)
            code.append(random.nextInt(10));
        return code.toString();
    }

    /**
     * Subtracting '0' from each character gives the array index, so "0472" becomes words 0, 4, 7
     * and 2 joined by ", ". The code must hold only digits.
     */
    static String codeInWords(String code, String[] digitWords) {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (i > 0)
                words.append(", ");
            words.append(digitWords[code.charAt(i) - '0']);
        }
        return words.toString();
    }

    /** Hears that the gate was passed; the int is the code the dialog was opened with. */
    public interface DropDownListener {
        void OnSubmitBtnClickListener(int requestCode);
    }
}
