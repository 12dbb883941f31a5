/*
 * Shows a full-screen, frameless "what's new" dialog whose background, header, title, close button
 * and three feature buttons are all sized from one background size. onViewCreated fixes the call
 * order: setParentBg sets mViewsBgWidth and mViewsBgHeight, which the later steps use, and
 * setCommonHeader sets the header size that InitializeViews and setTextParams read. Any tap plays
 * a sound, updates two preference entries, reports one of the four public constants to the
 * NewReleaseCallback, and dismisses the dialog. setWhatsNewReleaseListener must be called before
 * the dialog can be tapped.
 */
package activeinternet.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class WhatsNewDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * These are the values handed to NewReleaseCallback, one for each clickable view.
     */
    public final static int NEW_MANAGE_VIDEOS = 0;
    public final static int NEW_CHOOSE_LANGUAGE = 1;
    public final static int NEW_CHOOSE_DOWNLOAD_QUALITY = 2;
    public final static int CLOSE_BTN_CLICKED = 3;
    public final String mDialogTag = "WhatsNewReleaseDialogFragment";
    private NewReleaseCallback newReleaseCallbackResult;
    private int mCommonHeaderWidth;
    private int mCommonHeaderHeight;
    private int mViewsBgHeight;
    private View rootView;
    private int mViewsBgWidth;

    private void InitializeViews() {
        RelativeLayout textLyt = (RelativeLayout) rootView.findViewById(R.id.id_Whats_new_text_lyt);
        // Sizes the text area to match the header image, so it must run after setCommonHeader.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(textLyt, mCommonHeaderWidth, mCommonHeaderHeight);
    }

    private void setButtonsParams() {
        LinearLayout mPlayBtn = (LinearLayout) rootView.findViewById(R.id.id_whats_new_playlist_btn);
        // The row is the background width divided by 1.106 (a 1000 px background gives 904 px) and
        // sits at the background height divided by 1.22 from the top.
        int mPlayBtnWidth = (int) (((float) mViewsBgWidth) / 1.106f);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mPlayBtn, mPlayBtnWidth, 0, 0, (int) (((float) mViewsBgHeight) / 1.22f));

    }

    private void setCloseBtnParams() {
        Drawable mContinueSrc = ResourcesCompat.getDrawable(Objects.requireNonNull(getActivity()).getResources(), R.drawable.selector_clear_btn, null);

                /*setting height based on how much percent the drable with respect to screen height */
        int mCloseBtnHeight = (int) (ScreenMetrics.Height * 0.1f);

        // Same rule as the share panel: 10% of screen height, or 7% when DeviceRatio is below 1.5.
        if(ScreenMetrics.DeviceRatio<1.5f)
            mCloseBtnHeight = (int) (ScreenMetrics.Height * 0.07f);

        int mCloseBtnWidth = (int) ((((float) mCloseBtnHeight) / CommonUtils.setDrawableHeight(mContinueSrc)) * CommonUtils.setDrawableWidth(mContinueSrc));

        //left margin places the button half outside the background's corner
        int mContinueBtnLeftMrg = (int) (-((mViewsBgWidth / 61) + (mCloseBtnWidth / 2)));

        // Half of the screen height left over beside the background. The button is then raised by
        // 35% of its own height so that it overlaps the top edge.
        int mContinueBtnTopMrg = (int) ((ScreenMetrics.Height - mViewsBgHeight) / 2f);

        ImageButton mCloseBtn = (ImageButton) rootView.findViewById(R.id.id_close_btn);
        mCloseBtn.setBackground(mContinueSrc);

        mCloseBtn.setOnClickListener(this);

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCloseBtn, mCloseBtnWidth, mCloseBtnHeight, mContinueBtnLeftMrg, (int) (mContinueBtnTopMrg - (mCloseBtnHeight * 0.35f)));
    }

    private void setCommonHeader() {

        ImageView commonHeaderParent = (ImageView) rootView.findViewById(R.id.id_whats_mew_common_header);
        Drawable mHeaderDrable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.common_whats_new_header);
        mCommonHeaderWidth = (int) (mViewsBgWidth * 0.5);
        // The header is half as wide as the background, with its height set by the drawable's
        // aspect ratio. It sits 1% of the background height from the top.
        mCommonHeaderHeight = (int) ((((float) mCommonHeaderWidth) / mHeaderDrable.getIntrinsicWidth()) * mHeaderDrable.getIntrinsicHeight());
        commonHeaderParent.setBackground(mHeaderDrable);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(commonHeaderParent, mCommonHeaderWidth, mCommonHeaderHeight, 0, (int) (mViewsBgHeight * 0.01));

    }

    private void setCommonImg() {
        RelativeLayout mCommonImgLyt = (RelativeLayout) rootView.findViewById(R.id.id_Whats_new_common_img);
        // Only a width is given, the background width divided by 1.12.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCommonImgLyt, (int) (mViewsBgWidth / 1.12));
    }

    private void setDownloadQuality() {
        ImageView mDownloadQuality = (ImageView) rootView.findViewById(R.id.id_whats_new_download_quality);
        Drawable mBtnDrable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.selector_whatsnew_download);
        // Width is a quarter of the background and height keeps the drawable's aspect ratio.
        // setBrineNor uses the same rule, and the language button uses 0.42.
        int mBtnWidth = (int) (mViewsBgWidth * 0.25);
        int mBtnHeight = (int) ((((float) mBtnWidth) / mBtnDrable.getIntrinsicWidth()) * mBtnDrable.getIntrinsicHeight());
        mDownloadQuality.setBackground(mBtnDrable);
        mDownloadQuality.setOnClickListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDownloadQuality, mBtnWidth, mBtnHeight);
    }

    private void setLanguage() {

        ImageView mLanguage = (ImageView) rootView.findViewById(R.id.id_whats_new_choose_language);
        Drawable mBtnDrable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.selector_whatnew_language);
        int mBtnWidth = (int) (mViewsBgWidth * 0.42);
        int mBtnHeight = (int) ((((float) mBtnWidth) / mBtnDrable.getIntrinsicWidth()) * mBtnDrable.getIntrinsicHeight());
        mLanguage.setBackground(mBtnDrable);
        mLanguage.setOnClickListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLanguage, mBtnWidth, mBtnHeight);
    }

    private void setBrineNor() {
        // Tapping this view reports NEW_MANAGE_VIDEOS through onClick.
        ImageView mBrineNor = (ImageView) rootView.findViewById(R.id.id_whats_new_manage_videos);
        Drawable mBtnDrable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.selector_whatsnew_manage_videos);
        int mBtnWidth = (int) (mViewsBgWidth * 0.25);
        int mBtnHeight = (int) ((((float) mBtnWidth) / mBtnDrable.getIntrinsicWidth()) * mBtnDrable.getIntrinsicHeight());
        mBrineNor.setBackground(mBtnDrable);
        mBrineNor.setOnClickListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mBrineNor, mBtnWidth, mBtnHeight);
    }

    private void setParentBg() {
        RelativeLayout parentLyt = (RelativeLayout) rootView.findViewById(R.id.id_Whats_new_bg_lyt);
        Drawable mBGDrawble = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.common_whats_new_bg);
        // Wider-than-default screens are limited by height and take 85% of it. Others take 85% of
        // the width. On a 2340×1080 screen with a 1600×1000 drawable the result is 918 px tall and
        // 1468 px wide.
        if (ScreenMetrics.mDefaultRatio < ScreenMetrics.DeviceRatio) {
            mViewsBgHeight = (int) (ScreenMetrics.Height * 0.85);
            // If the drawable is missing, requireNonNull throws a NullPointerException here, so no
            // size is produced.
            mViewsBgWidth = (int) (((float) mViewsBgHeight) / ((mBGDrawble != null) ? mBGDrawble.getIntrinsicHeight() : 0) * Objects.requireNonNull(mBGDrawble).getIntrinsicWidth());
        } else {
            mViewsBgWidth = (int) (ScreenMetrics.Width * 0.85);
            mViewsBgHeight = (int) (((float) mViewsBgWidth) / ((mBGDrawble != null) ? mBGDrawble.getIntrinsicWidth() : 0) * Objects.requireNonNull(mBGDrawble).getIntrinsicHeight());
        }
        parentLyt.setBackground(mBGDrawble);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(parentLyt, mViewsBgWidth, mViewsBgHeight);
    }

    private void setTextParams() {
        CustomTextView whatsnewText = (CustomTextView) rootView.findViewById(R.id.id_Whats_new_Text);
        whatsnewText.setText(getString(R.string.whats_new_title));
        // Text is 55% of the header height, with a 3 px shadow offset 3 px downward.
        whatsnewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonHeaderHeight * 0.55f);
        whatsnewText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.jukebox_text_color));
        whatsnewText.setShadowLayer(3, 0, 3, ContextCompat.getColor(getActivity(), R.color.whats_new_shadow_color));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the app's dialog theme, so the layout supplies the entire look.
        this.setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_whatsnew_common, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        try {
            // Window animations are cleared before super.onStart shows the dialog, so it appears
            // without an animation.
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(0);
            super.onStart();
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog cannot be cancelled, so back presses and outside taps do not close it.
            // Only a tap through onClick dismisses it.
            getDialog().setCancelable(false);
            if (getDialog() != null)
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            // Any failure is printed and the remaining window setup is skipped.
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setParentBg must stay first because every later step reads the background size it
        // computes.
        setParentBg();
        setCommonHeader();
        InitializeViews();
        setTextParams();
        setCloseBtnParams();
        setCommonImg();
        setBrineNor();
        setLanguage();
        setDownloadQuality();
        setButtonsParams();
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        // These preference updates run on every tap, whichever view was tapped.
        PreferenceData.getInstance().setBooleanData("WhatsNew_lang_manage_list", false);
        if (PreferenceData.getInstance().IsKeyContains("WhatsNew_create_play_list"))
            PreferenceData.getInstance().removeKey("WhatsNew_create_play_list");

        switch (v.getId()) {
            case R.id.id_whats_new_manage_videos:
                // Throws if setWhatsNewReleaseListener was never called, and in that case the
                // dismiss below is never reached.
                newReleaseCallbackResult.newReleaseCallbackResult(NEW_MANAGE_VIDEOS);
                break;

            case R.id.id_whats_new_choose_language:
                newReleaseCallbackResult.newReleaseCallbackResult(NEW_CHOOSE_LANGUAGE);
                break;


            case R.id.id_whats_new_download_quality:
                newReleaseCallbackResult.newReleaseCallbackResult(NEW_CHOOSE_DOWNLOAD_QUALITY);
                break;

            case R.id.id_close_btn:
                newReleaseCallbackResult.newReleaseCallbackResult(CLOSE_BTN_CLICKED);
                break;

            default:

                break;
        }
        // The dialog closes after every tap, including ids that reach the default branch.
        this.dismiss();
    }

    public void setWhatsNewReleaseListener(WhatsNewDialogFragment.NewReleaseCallback newReleaseCallbackResult) {
        this.newReleaseCallbackResult = newReleaseCallbackResult;
    }

    /**
     * Receives exactly one of the four constants for each tap, just before the dialog is
     * dismissed.
     */
    public interface NewReleaseCallback {
        void newReleaseCallbackResult(int buttonID);
    }
}
