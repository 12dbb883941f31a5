/*
 * Shows a step-by-step help tour over the screen. Each step highlights one target view from a list
 * and shows the help string at the same index beside it. The constructor copies both lists, builds
 * the overlay children and starts step 0 through getMargin. getMargin waits for a layout pass of
 * the current target, reads its window position and size, and hands off to setPanel. setPanel
 * sizes the text panel, places it and an arrow above or below the target, and draws a snapshot of
 * the target. Tapping the panel or its button calls check, which moves mCount forward or, after
 * the last step, hides the overlay and notifies the listener.
 */
package com.syvinor.spanishapp.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.log.AppLogger;

import lib.core.app.listener.ButtonClickListener;
import lib.common.ui.listener.ButtonClickListener2;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class HelpOverlay extends RelativeLayout implements View.OnClickListener, ButtonClickListener {
    /**
     * Copies of the caller's lists, indexed together by mCount: the view highlighted at a step and
     * the text shown for it.
     */
    private final ArrayList<View> mViewList = new ArrayList<>();
    private final ArrayList<String> mHelpContentList = new ArrayList<>();
    /**
     * Index of the current step, shared by getMargin, setPanel, the snapshot callback and check;
     * it is reset to 0 when the tour ends.
     */
    private int mCount = 0;
    private final ButtonClickListener2 mListener;
    private final Context mContext;
    private ImageView mArrowImage, mDummyView;
    private CustomTextView mContentTextView;
    private LinearLayout mParent;
    private RelativeLayout.LayoutParams mArrowParams;
    private int mArrowHeight, mArrowWidth, mBtnWidth, mBtnHeight;
    private int x, y, viewWidth, viewHeight;
    /**
     * Upper limit for the panel width before its 1.2 widening: 70% of the screen width, e.g. 756
     * px on a 1080 px screen.
     */
    private final int mMaxBgWidth;

    public HelpOverlay(Context context, ArrayList<View> mFinalViewList, ButtonClickListener2 mHelpListener, ArrayList<String> finalStringList) {
        super(context);
        mViewList.addAll(mFinalViewList);
        mHelpContentList.addAll(finalStringList);
        mListener = mHelpListener;
        mContext = context;
        mMaxBgWidth = (int) (ScreenMetrics.Width * 0.7f);
        mCreateHelpPanel();
    }

    private void DisableView() {
        setVisibility(GONE);
    }

    /**
     * Intentionally empty: registering the overlay as its own click listener makes it clickable,
     * so taps on the dimmed area are consumed without moving the tour forward.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onButtonClick(int btnId) {
        check();
    }

    /**
     * Each tap plays a sound. On the last index (size - 1) it ends the tour; otherwise it clears
     * the previous snapshot and measures the next target.
     */
    private void check() {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        if (mCount >= mViewList.size() - 1) {
            mFinishHelpScreen();
        } else {
            mCount++;
            mDummyView.setBackground(null);
            getMargin();
        }
    }

    /**
     * Position and size are reset before waiting. When the current step cannot be shown, the else
     * branch skips to the next one or ends the tour; with an empty view list, size - 1 is -1, so
     * it ends right away.
     */
    private void getMargin() {
        x = 0;
        y = 0;
        if (mViewList.size() > 0 && mViewList.get(mCount) != null && mCount < mHelpContentList.size() && mCount < mViewList.size()) {
            mViewList.get(mCount).getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed after its first call, so each step is
                            // measured once, on the first layout pass after it was registered.
                            if (mViewList.get(mCount).getVisibility() == VISIBLE) {
                                int[] location = new int[2];
                                mViewList.get(mCount).getLocationInWindow(location);
                                x = location[0];
                                y = location[1];
                                viewWidth = mViewList.get(mCount).getWidth();
                                viewHeight = mViewList.get(mCount).getHeight();
                                // A target with no size cannot be highlighted or snapshotted, so
                                // the whole tour ends here instead of skipping the step.
                                if (viewWidth <= 0 || viewHeight <= 0) {
                                    mViewList.get(mCount).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    mFinishHelpScreen();
                                    return;
                                }
                                setPanel();
                                mViewList.get(mCount).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mViewList.get(mCount).setVisibility(VISIBLE);
                                mViewList.get(mCount).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                getMargin();
                            }
                        }
                    });
        } else {
            if (mCount >= mViewList.size() - 1) {
                mFinishHelpScreen();
            }else{
                mCount++;
                getMargin();
            }
        }
    }

    /**
     * Children are added in drawing order: snapshot first, then the panel holding text and button,
     * then the arrow on top. The panel and arrow start hidden until setPanel places them.
     */
    private void initializeView() {
        setOnClickListener(this);
        // -1 is MATCH_PARENT for both dimensions, so the overlay covers its parent.
        setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        setBackground(ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.bg_transparent, null));

        mDummyView = new ImageView(mContext);
        addView(mDummyView);

        mParent = new LinearLayout(mContext);
        addView(mParent);
        mParent.setGravity(Gravity.CENTER);
        mParent.setOrientation(LinearLayout.VERTICAL);

        mArrowImage = new ImageView(mContext);
        Drawable arrowDrawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.triangle_top, null);
        mArrowWidth = (int) ((float) ScreenMetrics.Width / 36.9F);
        // Arrow width is the screen width / 36.9 (29 px on a 1080 px screen), and its height keeps
        // the triangle drawable's aspect ratio.
        mArrowHeight = (int) (((float) mArrowWidth / (arrowDrawable != null ? arrowDrawable.getIntrinsicWidth() : 0)) * (arrowDrawable != null ? arrowDrawable.getIntrinsicHeight() : 0));
        addView(mArrowImage);
        mArrowParams = new RelativeLayout.LayoutParams(mArrowWidth, mArrowHeight);
        mArrowImage.setLayoutParams(mArrowParams);
        mParent.setVisibility(GONE);
        mArrowImage.setVisibility(GONE);

        mContentTextView = new CustomTextView(mContext);
        mParent.addView(mContentTextView);

        // Tapping anywhere on the panel has the same effect as the button.
        mParent.setOnClickListener(v -> check());

        mContentTextView.setTextColor(ContextCompat.getColor(mContext, R.color.id_help_screen_indicator));
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.Width * 0.025f);

        CustomButtonView mBtnView = new CustomButtonView(mContext);
        mParent.addView(mBtnView);


        Drawable btnDrawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.btn_download_normal, null);
        mBtnWidth = (int) ((float) ScreenMetrics.Width / 9.0F);
        // The button's width is a ninth of the screen (120 px at 1080), and its height follows the
        // aspect ratio of the normal download button drawable.
        mBtnHeight = (int) (((float) mBtnWidth / (btnDrawable != null ? btnDrawable.getIntrinsicWidth() : 0)) * (btnDrawable != null ? btnDrawable.getIntrinsicHeight() : 0));
        mBtnView.setAttributes(
                mContext,
                mBtnWidth,
                mBtnHeight,
                this,
                mContext.getResources().getString(R.string.al_got_it_btn),
                R.array.drawable_small_pink,
                (int) (mBtnHeight * 0.45f));

        // Measures the label's width in the button's text child (child 1).
        int fitWidth = CommonUtils.getWidthOfText((TextView) mBtnView.getChildAt(1), mContext.getResources().getString(R.string.al_got_it_btn));

        // widen the button when its label does not fit
        if (fitWidth > mBtnWidth) {
            Drawable iconDrawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.ic_pink_normal, null);
            mBtnWidth = fitWidth;
            mBtnHeight = (int) (((float) mBtnWidth / (iconDrawable != null ? iconDrawable.getIntrinsicWidth() : 0)) * (iconDrawable != null ? iconDrawable.getIntrinsicHeight() : 0));
            int size = (int) CommonUtils.getFitTextSize(new TextPaint(Paint.ANTI_ALIAS_FLAG), mBtnWidth, mContext.getResources().getString(R.string.al_got_it_btn), (int) (mBtnHeight * 0.25f));

            // Switches to the pink drawables and passes a text size fitted to the new width and to
            // a quarter of the new height. The height now follows the pink icon's aspect ratio.
            mBtnView.setViewParams(mBtnWidth, mBtnHeight, R.array.pink_drawable, size);
        }

        // -2 is WRAP_CONTENT; the top and bottom margins are the button height / 4.1.
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(mBtnView, -2, -2, 0, (int) (mBtnHeight / 4.1f), 0, (int) (mBtnHeight / 4.1f));
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap sized from the stored viewWidth/viewHeight. If
     * those are not positive, it re-reads them from the current target and ends the tour before
     * creating the bitmap.
     */
    private Bitmap loadBitmapFromView(View v) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = mViewList.get(mCount).getWidth();
            viewHeight = mViewList.get(mCount).getHeight();
            mFinishHelpScreen();
        }
        Bitmap b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }


    private void mCreateHelpPanel() {
        bringToFront();
        initializeView();
        getMargin();
    }

    /**
     * Resets the step index, hides the overlay, clears the help view list held by VideoDataStore,
     * then calls back the listener.
     */
    private void mFinishHelpScreen() {
        mCount = 0;
        DisableView();
        VideoDataStore.getInstance().getmHelpView().clear();
        mListener.mDoAfterHelpScreen();
    }

    /**
     * The text is measured as a single line. Its width, raised to at least the button width and
     * capped at mMaxBgWidth, is widened by 1.2. On a 1080 px screen, 500 px of text gives 600; 900
     * px is capped to 756 and becomes 907.
     */
    private void setPanel() {
        Rect bounds = new Rect();
        int mBgWidth;

        mContentTextView.setText(mHelpContentList.get(mCount));
        mContentTextView.setGravity(Gravity.CENTER);
        mContentTextView.getPaint().
                getTextBounds(mContentTextView.getText().toString(),
                        0, mContentTextView.getText().length(), bounds);
        if (bounds.width() <= mMaxBgWidth) {
            mBgWidth = bounds.width() >= mBtnWidth ? bounds.width() : mBtnWidth;
        } else {
            mBgWidth = mMaxBgWidth;
        }

        mBgWidth *= 1.2f;

        // The text takes 95% of the panel width and sits button height / 4.1 below the panel top.
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(
                mContentTextView, (int) ((double) mBgWidth * 0.95D), -2, 0,
                (int) (mBtnHeight / 4.1f));
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(
                mParent, mBgWidth, -2);

        int childArrowX, childArrowY, childParentX, childParentY;

        // Targets whose top is in the lower half of the screen get the panel above them with a
        // down-pointing arrow. If the panel has not been laid out yet, its height is estimated as
        // 1.9 arrow heights plus the target height.
        if (y > ScreenMetrics.Height / 2) {// panel above the target view
            mArrowImage.setBackground(ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.triangle_bottom, null));
            childArrowX = this.x + ((int) (this.viewWidth / 2) - (int) (mArrowWidth / 2));
            childArrowY = y - mArrowHeight;
            int parentHeight = mParent.getHeight();
            if (parentHeight == 0)
                parentHeight = (int) (1.9f * mArrowHeight + this.viewHeight);
            childParentY = (int) (childArrowY - parentHeight + (.1f * mArrowHeight));
        } else {// panel below the target view
            mArrowImage.setBackground(ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.triangle_top, null));
            // The arrow is centred on the target, e.g. x 400 and width 230 with a 29 px arrow
            // gives 400 + 115 - 14 = 501; below the target the panel starts 0.9 arrow heights
            // under the arrow's top.
            childArrowX = this.x + ((int) (this.viewWidth / 2) - (int) (mArrowWidth / 2));
            childArrowY = y + viewHeight;
            childParentY = (int) (childArrowY + mArrowHeight - (.1f * mArrowHeight));
        }
        // If the panel is wider than the space on either side of the arrow, it is centred on the
        // arrow and clamped at the left edge. With room on both sides it is simply centred, e.g.
        // arrow 500, width 29, panel 300 gives 514 - 150 = 364.
        if (childArrowX - mBgWidth < 0 && childArrowX + mBgWidth > ScreenMetrics.Width) {
            childParentX = (int) ((int) ((int) (childArrowX + (mArrowWidth / 2)) - (int) (mBgWidth / 2)));
            if (childParentX < 0)
                childParentX = 0;
        } else if (childArrowX - mBgWidth > 0 && childArrowX + mBgWidth < ScreenMetrics.Width) {
            childParentX = (int) ((int) ((int) (childArrowX + (mArrowWidth / 2)) - (int) (mBgWidth / 2)));
        } else if (childArrowX + mBgWidth > ScreenMetrics.Width) {
            // Overflow on the right: the panel's right edge is aligned with the target's right
            // edge, pulled in by a tenth of the button height.
            childParentX = (int) (this.x + (this.viewWidth) - mBgWidth - (0.1f * mBtnHeight));
        } else {
            // Overflow on the left: wide targets start the panel half a panel width left of the
            // arrow; narrow ones align it with the target's left edge plus a tenth of the button
            // height.
            if (this.viewWidth > mBgWidth) {
                childParentX = (int) (childArrowX - (int) (mBgWidth / 2));
            } else {
                childParentX = (int) (this.x + (0.1f * mBtnHeight));
            }
        }

        // The first shown step places the panel and arrow directly and reveals them. Later steps
        // slide them over 300 ms with overshoot from the previous position.
        if (mCount == 0 || mParent.getVisibility() != VISIBLE) {
            mArrowParams.leftMargin = childArrowX;
            mArrowParams.topMargin = (int) childArrowY;
            mArrowImage.setLayoutParams(mArrowParams);
            mParent.setX(childParentX);
            mParent.setY(childParentY);
            mParent.setVisibility(VISIBLE);
            mArrowImage.setVisibility(VISIBLE);
        } else {
            mArrowImage.animate().x(childArrowX).y(childArrowY).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
            mParent.animate().x(childParentX).y(childParentY).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
        }
        mArrowImage.setVisibility(VISIBLE);

        AppLogger.logDebug("Help", "mArrowWidth Left " + childArrowX + ", " + childArrowY + ", " + mArrowWidth + ", " + mArrowHeight);

        // snapshot of the highlighted view, drawn over the dimmed background
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDummyView, viewWidth, viewHeight, x == 0 ? 1 : x, y);

        // The snapshot is taken 50 ms later on a handler, and it reads mCount at that time rather
        // than at posting time.
        new Handler().postDelayed(() -> {
            BitmapDrawable mBitmapDrawable = new BitmapDrawable(mContext.getResources(), loadBitmapFromView(mViewList.get(mCount)));
            mDummyView.setBackground(mBitmapDrawable);
        }, 50);
        // The rounded background is set again on every step, after the panel's size and position
        // are set.
        mParent.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.drawable_rounded_corner_help, null));
    }
}
