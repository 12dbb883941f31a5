/*
 * A home-screen header layout that sizes and fills a row of menu tabs, a logo and a language
 * drop-down from the header height and the screen metrics. setMenuHeaders is the entry point: it
 * binds the listener, resolves the menu head view, computes the flag and drop-down widths, and
 * then calls setTabChuChuLogoParams before setDropdownMenu, because the drop-down offset uses the
 * logo width. It then builds one clickable tab per menu name. Tab clicks and drop-down callbacks
 * share mLastClickTime as a debounce and are forwarded to the ScreenActionListener. refreshLangDD
 * recolors the drop-down and animates the header background to the language's primary color.
 */
package com.syvinor.spanishapp.customview;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import compat.graphics.colors.ColorHelper;
import lib.common.ui.listener.ScreenActionListener;
import app.log.AppLogger;
import app.resource.ResourceHelper;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.DrawableUtils;
import com.syvinor.spanishapp.utility.ScreenMetrics;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomHomeTabHeader extends RelativeLayout implements View.OnClickListener,
        View.OnTouchListener, CustomDropDownTextView.DropDownCallback {

    private CustomDropDownTextView mCustomDropDownTxt;
    private RelativeLayout mMenuNamesParams, mDropDownLytBg;
    private LinearLayout mMenuTextLayout;

    private ScreenActionListener mHomeTabListener;
    /**
     * Index of the highlighted tab, starting at 0; setMenuHeaders highlights the tab whose name
     * matches the one at this index, and SetSelectedHeader moves it.
     */
    private int mSelectedTag;
    /**
     * Timestamp shared by onClick, with a 100 ms window, and onItemChanged, with a 400 ms window,
     * so a tab click also blocks a language pick that follows within 400 ms.
     */
    private long mLastClickTime = 0;
    public ImageView mChuChuLogo;
    private ArrayList<String> mMenuNames = new ArrayList<>();
    private int mTabTxtSize, mChuChuLogoWidth, mDropDownWidth;
    /**
     * Set by setDropdownMenu; mItemPadding is also read by setMenuHeaders when it computes the
     * width left for the tabs.
     */
    public int mDdBgMargin, mDdBgWidth, mItemPadding;
    private View helpTextView;

    public CustomHomeTabHeader(Context context) {
        super(context);
    }

    public CustomHomeTabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs mChuChuLogoWidth and mDropDownWidth already computed, and mMenuNamesParams resolved,
     * because refreshLangDD runs at the end; setMenuHeaders sets all three before calling this.
     */
    private void setDropdownMenu() {
        int mDdTxtItemWidth = 0;
        int mDdTxtItemHeight = 0;

        // Every branch gives an item width of 27% of the screen width; only the text height
        // differs, 24% of the header height or 26% on screens with a ratio below 1.5 (a 100 px
        // header gives 24 or 26 px text).
        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            mDdTxtItemWidth = (int) (0.27 * ScreenMetrics.Width);
            mDdTxtItemHeight = (int) ((double) AppConstants.mMenuHeaderHeight * 0.24);
        } else {
            mDdTxtItemWidth = (int) (0.27 * ScreenMetrics.Width);
            mDdTxtItemHeight = (int) ((float) AppConstants.mMenuHeaderHeight * 0.24f);

            if (ScreenMetrics.DeviceInch < 4) {
                mDdTxtItemWidth = (int) (0.27 * ScreenMetrics.Width);
                mDdTxtItemHeight = (int) ((double) AppConstants.mMenuHeaderHeight * 0.24);
            }
        }

        if (ScreenMetrics.DeviceRatio < 1.5) {
            mDdTxtItemWidth = (int) (0.27 * ScreenMetrics.Width);
            mDdTxtItemHeight = (int) ((double) AppConstants.mMenuHeaderHeight * 0.26);
        }

        // For example, a 1080 px screen gives an item width of 291 and a padding of 8.
        mItemPadding = (int) ((float) mDdTxtItemWidth * 0.03f);

        mCustomDropDownTxt = findViewById(R.id.id_lang_drop_down_txt);
        mDropDownLytBg = findViewById(R.id.id_cat_lang_drop_down_bg_lyt);

        RelativeLayout mDdTempDummyBg = findViewById(R.id.id_temp_lang_drop_down_bg_lyt);

        // Position of the current language id in languageIdsList, used as the initial selection of
        // the drop-down list.
        int sel_pos = Arrays.asList(LanguageConfig.getInstance().languageIdsList).indexOf(LanguageConfig.getLanguage());

        int factor = 0;

        // Horizontal offset taken from the logo width minus the amount by which the item is wider
        // than the drop-down: a logo of 200, an item of 291 and a drop-down of 100 give 9, times
        // 0.82 is 7 (0.75 on screens taller than 1.78).
        if (ScreenMetrics.DeviceRatio > 1.78) {
            factor = (int) ((mChuChuLogoWidth - (mDdTxtItemWidth - mDropDownWidth)) * 0.75f);
        } else {
            factor = (int) ((mChuChuLogoWidth - (mDdTxtItemWidth - mDropDownWidth)) * 0.82f);
        }

        // The background spans the drop-down plus three paddings, and its margin makes up for its
        // smaller width plus the offset: 100 + 24 = 124 wide, margin 291 - 124 + 7 = 174.
        mDdBgWidth = (int) ((float) mDropDownWidth + ((float) mItemPadding * 3));
        mDdBgMargin = (mDdTxtItemWidth - mDdBgWidth) + factor;

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCustomDropDownTxt, mDdTxtItemWidth, (int) (AppConstants.mMenuHeaderHeight * 0.7), factor);
        // The visible panel and the dummy tap area get the same size and margin, so taps on the
        // dummy, forwarded below, land where the panel shows.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDropDownLytBg, mDdBgWidth, (int) (AppConstants.mMenuHeaderHeight * 0.7), mDdBgMargin);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDdTempDummyBg, mDdBgWidth, (int) (AppConstants.mMenuHeaderHeight * 0.7), mDdBgMargin);

        mCustomDropDownTxt
                .setTag(201826);

        // The item height matches the 70% header height given to the view above; sel_pos indexes
        // languageIdsList but selects from the languageNames array, so the two arrays are read as
        // parallel.
        mCustomDropDownTxt.setCallback(this)
                .setIndicator(ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.ic_show_dropdown_arrow, null))
                .setItemHeight((int) ((float) AppConstants.mMenuHeaderHeight * 0.7f))
                .setIndicatorColor(Color.WHITE)
                .resizeIndicator((int) (((float) AppConstants.mMenuHeaderHeight) * 0.3f))
                .refreshIndicator()
                .setCornerRadius((int) (((float) AppConstants.mMenuHeaderHeight) * 0.3f))
                .setViewTextSize(TypedValue.COMPLEX_UNIT_PX, mDdTxtItemHeight).setItemPadding(mItemPadding)
                .setItemTextColor(Color.WHITE)
                .setItemHighlightColor(Color.WHITE).setItemTextSelColor(Color.WHITE)
                .setViewPadding()
                .setDividerHeight(1)
                .setDDList(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languageNames))), sel_pos);

        // Applies the colors of the current language and sets the header background, which is why
        // mMenuNamesParams must already be resolved.
        refreshLangDD(ContextCompat.getColor(getContext(), LanguageConfig.getInstance().mLangPrimaryColor));

        // Taps on the dummy background open the drop-down as if it had been tapped itself.
        mDdTempDummyBg.setOnClickListener(v -> mCustomDropDownTxt.callOnClick());
    }

    /**
     * No-op when the tag is already selected; otherwise it paints the new tab white and the old
     * one 50% white. It assumes the child layout built by setMenuHeaders: a RelativeLayout per
     * index whose first child is the CustomTextDesign.
     */
    public void SetSelectedHeader(Context context, int tag) {

        AppLogger.logDebug("CustomHomeTabHeader ", "SetSelectedHeader tag = " + tag + ", mSelectedTag = " + mSelectedTag);

        if (mSelectedTag != tag) {
            CustomTextDesign selectedView = (CustomTextDesign) ((RelativeLayout) mMenuTextLayout.getChildAt(tag)).getChildAt(0);
            selectedView.SetSelectedColor(selectedView, mTabTxtSize, mMenuNames.get(tag).toUpperCase(), ContextCompat.getColor(context, android.R.color.white), false);

            CustomTextDesign previousView = (CustomTextDesign) ((RelativeLayout) mMenuTextLayout.getChildAt(mSelectedTag)).getChildAt(0);
            previousView.SetSelectedColor(previousView, mTabTxtSize, mMenuNames.get(mSelectedTag).toUpperCase(), ContextCompat.getColor(context, R.color.white_alpha_50), false);

            mSelectedTag = tag;
        }
    }

    /**
     * Animates the background of v from one color to the other over 500 ms, using ofArgb on API 21
     * and later and an ArgbEvaluator on older versions, both of which interpolate the ARGB
     * channels.
     */
    public void colorChangeAnimation(final View v, int colorFrom, int colorTo) {
        ValueAnimator colorAnimation;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAnimation = ValueAnimator.ofArgb(colorFrom, colorTo);
        } else {
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        }

        colorAnimation.setDuration(500);
        colorAnimation.addUpdateListener(animator -> v.setBackgroundColor((int) animator.getAnimatedValue()));

        colorAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        colorAnimation.start();
    }

    /**
     * The text view of the second tab, captured in setMenuHeaders; null before that has run.
     */
    public View getHeadertHelpView() {
        return helpTextView;
    }

    @Override
    public void onClick(View v) {
        // Tab containers get their index as their id in setMenuHeaders, so only the first four
        // tabs reach the listener; any other id is ignored after the debounce.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        int id = v.getId();
        switch (id) {
            case 0:
            case 1:
            case 2:
            case 3:
                mHomeTabListener.onHeaderTabClick(v);
                break;

            default:
                break;
        }
        AppLogger.logDebug("CustomHomeTabHeader ", "onClick ");
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false so touches are never consumed here.
        return false;
    }

    @Override
    public void onItemChanged(int position, int langIndex, String item) {
        // The analytics event is sent before the timestamp is updated, and the listener is called
        // only when langIndex is below the length of the id list.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 400) {
            return;
        }

        String langvalues = LanguageConfig.getInstance().languageIdsList[langIndex];
        AppController.getInstance().trackFbEvent("Language_Menu", langvalues, langvalues,
                "Home", true);

        mLastClickTime = SystemClock.elapsedRealtime();
        if (langIndex < LanguageConfig.getInstance().languageIdsList.length) {
            mHomeTabListener.onLanguageClick(langIndex);
        }
    }

    @Override
    public void onStateChange(int position, boolean isOpen) {
        // Opening shows the panel behind the list and closing hides it; in both cases the
        // drop-down's own background is cleared to transparent.
        if (isOpen) {
            AppController.getInstance().trackFbEvent("Language_Menu", "DropDown Open", "DropDown Open",
                    "Home", true);
            mDropDownLytBg.setVisibility(VISIBLE);
        } else {
            AppController.getInstance().trackFbEvent("Language_Menu", "DropDown Close", "DropDown Close",
                    "Home", true);
            mDropDownLytBg.setVisibility(GONE);
        }
        mCustomDropDownTxt.setBackgroundColor(0x00);
    }

    /**
     * The guard makes a tap harmless before setMenuHeaders has assigned the listener.
     */
    @Override
    public void onTapped(int position) {
        if (mHomeTabListener != null) {
            mHomeTabListener.onHeaderTabClick(mCustomDropDownTxt);
        }
    }

    /**
     * Recolors the drop-down from the current language's background and primary colors, sets its
     * flag, closes the panel and brings the header background to colorPrimary.
     */
    public void refreshLangDD(int colorPrimary) {
        int sel_pos = Arrays.asList(LanguageConfig.getInstance().languageIdsList).indexOf(LanguageConfig.getLanguage());

        AppLogger.logInfo("refreshLangDD", "LanguageConfig.getLanguage() " + LanguageConfig.getLanguage());
        int m_dd_bg_color = ContextCompat.getColor(getContext(), LanguageConfig.getInstance().mLangDDBgColor);
        mCustomDropDownTxt.setIndicatorColor(Color.WHITE)
                .refreshIndicator()
                .setTextColor(colorPrimary)
                .setDividerColor(ColorHelper.withAlpha(m_dd_bg_color, 30))
                .setItemBgColor(m_dd_bg_color)
                .setItemBgSelColor(colorPrimary)
                .setItemHighlightColor(colorPrimary)
                .refreshIndicator()
                .setDrawableLeft(LanguageConfig
                        .getInstance().getLangFlag(getContext(), LanguageConfig.getInstance().languageIdsList[sel_pos], "oval"))
                .refreshBg()
                .refresh();

        refreshLogo(sel_pos);

        // Leaves the drop-down in its closed look, the same state onStateChange sets for isOpen
        // false.
        mDropDownLytBg.setVisibility(GONE);
        mCustomDropDownTxt.setBackgroundColor(0x00);

        // Rounded top corners only
        mDropDownLytBg.setBackground(DrawableUtils.draw(m_dd_bg_color, 0x00,
                Color.WHITE, new float[]{AppConstants.mMenuHeaderHeight * 0.3f, AppConstants.mMenuHeaderHeight * 0.3f, AppConstants.mMenuHeaderHeight * 0.3f, AppConstants.mMenuHeaderHeight * 0.3f, 0.0f, 0.0f, 0.0f, 0.0f}));

        // On the first call there is no background, so the color is set directly; later calls
        // animate over 500 ms from the color currently shown.
        if (mMenuNamesParams.getBackground() != null) {
            Drawable mMenuBg = mMenuNamesParams.getBackground();
            int mMenuBgColor = ((ColorDrawable) mMenuBg).getColor();
            colorChangeAnimation(mMenuNamesParams, mMenuBgColor, colorPrimary);
        } else {
            mMenuNamesParams.setBackgroundColor(colorPrimary);
        }
    }

    /**
     * Shows the English logo in multi-language mode and the Spanish one otherwise, the same choice
     * made in setTabChuChuLogoParams; it does nothing without a context.
     */
    public void refreshLogo(int sel_pos) {
        if (getContext() == null) {
            return;
        }

        mChuChuLogo.setImageDrawable(ResourceHelper.IconCompoundHelper.getDrawable
                (getContext(), Integer.valueOf(LanguageConfig.IS_MULTIPLE_LANGUAGE ? R.drawable.ic_tab_syvinor_logo_english
                        : R.drawable.ic_tab_syvinor_logo_spanish_es)));
    }

    /**
     * The drop-down shows only if it is requested and multi-language mode is on; the dummy tap
     * area is hidden with it so it cannot open a hidden list, and the null checks let this run
     * before setup.
     */
    public void setDropDownVisibility(boolean b) {
        b = b && LanguageConfig.IS_MULTIPLE_LANGUAGE;
        if (findViewById(R.id.id_temp_lang_drop_down_bg_lyt) != null)
            findViewById(R.id.id_temp_lang_drop_down_bg_lyt).setVisibility(b ? VISIBLE : GONE);

        if (mCustomDropDownTxt != null)
            mCustomDropDownTxt.setVisibility(b ? VISIBLE : GONE);
    }

    /**
     * Resolves menuHead, which refreshLangDD later recolors, and sets its height to the header
     * height.
     */
    public void setMenuHeadParams() {
        mMenuNamesParams = findViewById(R.id.menuHead);
        ViewGroup.LayoutParams headParams = mMenuNamesParams.getLayoutParams();
        headParams.height = AppConstants.mMenuHeaderHeight;
    }

    /**
     * Entry point: the listener must be set and the views sized in this order before any click or
     * drop-down callback can arrive.
     */
    public void setMenuHeaders(Activity activity, ScreenActionListener mListener) {
        setOnClickListener(this);
        mHomeTabListener = mListener;

        setMenuHeadParams();

        mMenuNames.clear();
        mMenuNames.addAll(Arrays.asList(getResources().getStringArray(R.array.video_header_menu_names)));

        Drawable mFlag = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.ic_flag_all_oval);

        // Flag height is 66% and then 87% of the header, width keeps the drawable's aspect ratio:
        // a 100 px header gives 57, and a square flag 57 wide. A missing drawable gives 57/0 =
        // Infinity, times 0 is NaN, cast to 0.
        int mFlagHeight = (int) ((int) ((float) AppConstants.mMenuHeaderHeight * 0.66f) * 0.87f);
        int mFlagWidth;
        mFlagWidth = (int) ((float) mFlagHeight / (mFlag != null ? mFlag.getIntrinsicHeight() : 0) * (mFlag != null ? mFlag.getIntrinsicWidth() : 0));

        // Room for the flag plus the indicator, which is resized to 30% of the header: 57 + 30 =
        // 87.
        mDropDownWidth = mFlagWidth + (int) ((float) AppConstants.mMenuHeaderHeight * 0.3f);

        setTabChuChuLogoParams();
        setDropdownMenu();

        mMenuTextLayout = findViewById(R.id.menuTxtHead);

        // What the flag, padding, indicator and logo leave of the screen width: 1080 - (57 + 8 +
        // 30 + 200 / 1.1) = 803.
        int MenuWidth = (int) (ScreenMetrics.Width - ((float) (mFlagWidth + mItemPadding + (int) ((float) AppConstants.mMenuHeaderHeight * 0.3f) + mChuChuLogoWidth / 1.1f)));

        RelativeLayout.LayoutParams menuLayoutParamsText = (RelativeLayout.LayoutParams) mMenuTextLayout.getLayoutParams();
        menuLayoutParamsText.width = MenuWidth;

        // getChildCount is never negative, so old tabs are always removed and repeated calls
        // rebuild the row instead of appending to it.
        if (mMenuTextLayout.getChildCount() >= 0) {
            mMenuTextLayout.removeAllViews();
        }

        // Margin and text size scale with the menu width: by default 1.3% and 2.97% (803 gives 10
        // and 23); the first two localization codes use 2.5% and 3.3%, and screens with a ratio
        // above 2 override these with 1.1%/2.8% or 2.2%/3.0%.
        int mTabMargin = (int) (0.013f * MenuWidth);
        mTabTxtSize = (int) (0.0297f * MenuWidth);

        if (LanguageConfig.getLocaleLanguage().equals(LanguageConfig.getInstance().LocalizationCode[0])
                || LanguageConfig.getLocaleLanguage().equals(LanguageConfig.getInstance().LocalizationCode[1])) {
            mTabMargin = (int) (0.025f * MenuWidth);
            mTabTxtSize = (int) (0.033f * MenuWidth);
        }

        if (ScreenMetrics.DeviceRatio > 2) {
            mTabMargin = (int) (0.011f * MenuWidth);
            mTabTxtSize = (int) (0.028f * MenuWidth);
            if (LanguageConfig.getLocaleLanguage().equals(LanguageConfig.getInstance().LocalizationCode[0])
                    || LanguageConfig.getLocaleLanguage().equals(LanguageConfig.getInstance().LocalizationCode[1])) {
                mTabMargin = (int) (0.022f * MenuWidth);
                mTabTxtSize = (int) (0.03f * MenuWidth);
            }
        }

        // Each tab's tag and id equal its index, which onClick and SetSelectedHeader rely on; only
        // the last tab gets a right margin.
        for (int i = 0; i < mMenuNames.size(); i++) {
            RelativeLayout rtlp = new RelativeLayout(activity);
            rtlp.setTag(i);
            rtlp.setId(i);

            LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            if ((mMenuNames.size() - 1) == i) {
                relParams.rightMargin = mTabMargin;
            }
            rtlp.setLayoutParams(relParams);
            rtlp.setGravity(Gravity.CENTER_VERTICAL);
            mMenuTextLayout.addView(rtlp);
            rtlp.setOnClickListener(this);

            CustomTextDesign mPlayListNameTxtDesign = new CustomTextDesign(activity);
            AppLogger.logDebug("playlist name", mMenuNames.get(i));
            // The tab whose name equals the selected name is drawn white and becomes mSelectedTag;
            // all others are drawn 50% white.
            if (mMenuNames.get(i).equals(mMenuNames.get(mSelectedTag))) {
                mSelectedTag = i;
                mPlayListNameTxtDesign.SetAttributes(activity, mTabTxtSize, mMenuNames.get(i).toUpperCase(), ContextCompat.getColor
                        (activity, android.R.color.white), false);
            } else {

                mPlayListNameTxtDesign.SetAttributes(activity, mTabTxtSize, mMenuNames.get(i).toUpperCase(), ContextCompat.getColor
                        (activity, R.color.white_alpha_50), false);
            }

            rtlp.addView(mPlayListNameTxtDesign);
            mPlayListNameTxtDesign.setGravity(Gravity.CENTER_VERTICAL);
            mPlayListNameTxtDesign.setPadding(mTabMargin, 0, mTabMargin, 0);

            // The inner view of the second tab is kept as the help view and registered with
            // VideoDataStore.
            if (i == 1) {
                helpTextView = mPlayListNameTxtDesign.getChildAt(0);
                VideoDataStore.getInstance().addHelpView(helpTextView);
            }
        }
    }

    /**
     * Logo height is 90% of the header, or 75% below ratio 1.5, and its width keeps the aspect
     * ratio: 90 / 135 × 300 = 200. That width feeds setDropdownMenu and the menu width, so this
     * must run first.
     */
    public void setTabChuChuLogoParams() {
        mChuChuLogo = findViewById(R.id.imgLogoHead);

        boolean languagemode = LanguageConfig.IS_MULTIPLE_LANGUAGE;
        Drawable logo = ContextCompat.getDrawable(getContext(), languagemode ? R.drawable.ic_tab_syvinor_logo_english
                : R.drawable.ic_tab_syvinor_logo_spanish_es);

        int mLogoHeight = (int) ((float) AppConstants.mMenuHeaderHeight * 0.9f);

        if (ScreenMetrics.DeviceRatio < 1.5) {
            mLogoHeight = (int) ((float) AppConstants.mMenuHeaderHeight * 0.75f);
        }

        mChuChuLogoWidth = (int) (((float) mLogoHeight / logo.getIntrinsicHeight()) * logo.getIntrinsicWidth());
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mChuChuLogo, mChuChuLogoWidth, mLogoHeight);
        mChuChuLogo.setOnClickListener(null);
    }
}
