/*
 * Wraps an edit field so that one callback hears its text changes, touches, focus changes and
 * keyboard events. init sets the listeners and adds a global-layout watcher to the activity's
 * decor view that infers the keyboard from how much of the window is covered; detaching removes
 * that watcher and attaching again adds it back. Closing the keyboard by a done, search or go
 * action, by the back key or by a direct call all goes through hideKeyboardLogic, which drops the
 * focus and reports the action.
 */
package com.syvinor.spanishapp.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit field that reports to one EditTextCallback: text changes, touches, focus, the keyboard
 * coming up (with its height) and going down (with the editor action that closed it, -1 for
 * none). init must run before the callbacks start.
 */
public class CustomEditText extends AppCompatEditText {

    /** Whether the field has the input focus; kept in step by the focus listener. */
    public boolean isFocused;

    private EditTextCallback mCallback;
    private Activity mActivity;
    /**
     * Last keyboard state seen, so a show is reported only on the change from hidden to shown.
     */
    private boolean mKeyboardShown;
    /**
     * Kept so the same listener can be removed on detach or on a repeated init, instead of piling
     * up.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardWatcher;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init(Activity activity, EditTextCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // Removing first means a second init leaves one watcher, not two reporting each change
        // twice.
        removeTextChangedListener(mTextWatcher);
        addTextChangedListener(mTextWatcher);
        setOnFocusChangeListener((v, hasFocus) -> {
            isFocused = hasFocus;
            mCallback.onFocusChange(v, hasFocus);
        });
        setOnTouchListener((v, event) -> {
            // Only the first touch of a gesture is reported; returning false leaves the normal
            // handling, such as cursor placement, in place.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                mCallback.onEditTouched(v);
            return false;
        });
        setOnEditorActionListener((v, actionId, event) -> {
            // These three actions close the keyboard and are consumed; any other action, such as
            // next, goes to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
                hideKeyboardLogic(actionId);
                return true;
            }
            return false;
        });
        watchKeyboard();
    }

    /** Reports the keyboard's height once it has come up while this field has the focus. */
    private void watchKeyboard() {
        final View root = mActivity.getWindow().getDecorView();
        if (mKeyboardWatcher != null)
            root.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardWatcher);
        mKeyboardWatcher = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // Keyboard height is the root height minus the bottom of the visible frame: a 2000 px
            // root with the frame ending at 1200 gives 800, above the 300 px threshold of 15%, so
            // it counts as shown.
            int keyboardHeight = root.getHeight() - visible.bottom;
            boolean shown = keyboardHeight > root.getHeight() * 0.15f;
            // Only the focused field reports, yet every field tracks the state so a keyboard
            // already up is not reported again.
            if (shown && !mKeyboardShown && isFocused)
                mCallback.onKeyboardShow(getId(), keyboardHeight);
            mKeyboardShown = shown;
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardWatcher);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the watcher is null, so a field that had init called is watched again on
        // reattach.
        if (mActivity != null && mKeyboardWatcher == null)
            watchKeyboard();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mKeyboardWatcher != null && mActivity != null)
            mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardWatcher);
        mKeyboardWatcher = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // back while typing closes the keyboard the same way as hideKeyboardLogic
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isFocused && mCallback != null) {
            // -1 is the action reported when back closed the keyboard.
            hideKeyboardLogic(-1);
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void hideKeyboardLogic(int action) {
        hideKeyboardLogic(action, true);
    }

    /**
     * Hides the keyboard and gives up the focus; with notify the callback hears
     * onKeyboardHide(action, id).
     */
    public void hideKeyboardLogic(int action, boolean notify) {
        // The keyboard is hidden before the focus is cleared; clearFocus also runs the focus
        // listener, which reports onFocusChange(false).
        SetHideKeyboard();
        setCursorVisible(false);
        clearFocus();
        isFocused = false;
        if (notify && mCallback != null)
            mCallback.onKeyboardHide(action, getId());
    }

    public void SetShowKeyboard() {
        setCursorVisible(true);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void SetHideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Forwards each text event to the callback with this field as the view.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mCallback.onBeforeTextChanged(CustomEditText.this, s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mCallback.onTextChanged(CustomEditText.this, s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            mCallback.onAfterTextChanged(CustomEditText.this, s);
        }
    };

    public interface EditTextCallback {
        void onAfterTextChanged(View view, Editable s);

        void onBeforeTextChanged(View view, CharSequence s, int start, int count, int after);

        void onTextChanged(View view, CharSequence s, int start, int before, int count);

        void onEditTouched(View view);

        void onFocusChange(View view, boolean hasFocus);

        void onKeyboardShow(int viewId, int keyboardHeight);

        void onKeyboardHide(int action, int viewId);
    }
}
