/*
 * Builds a full-screen, frameless dialog that shows a panel with a title, an optional plan
 * heading, content text, one or two action buttons, a preference checkbox row and, for a few
 * screen codes, a close button. Before the view is created, the caller sets a screen code and a
 * callback listener and fills the static ActiveInternetText strings. onViewCreated sizes the panel
 * from ScreenMetrics, then derives the size and margins of each panel child from that panel size.
 * A button tap dismisses the dialog (one code per button is excepted) and routes the screen code
 * to the listener's download or cancel callback, or opens a settings screen; the checkbox flips a
 * stored boolean preference.
 */
package activeinternet.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

import lib.core.app.listener.ActivityCallbacks;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The screen code stored in ScreenResultCode drives the layout and the click handling: it decides
 * whether the checkbox row and close button appear, and which callback each button fires.
 */
@SuppressLint("ValidFragment")
public class ActiveInternetDialog extends BaseDialogFragment
{
    /**
     * Set this before the user can tap a button whose code forwards to it, because both
     * action-button handlers call it directly. Only the close button checks it for null.
     */
    private ActivityCallbacks infoDialogListener;
    /**
     * Inflated once per fragment instance and then reused, so the layout and lookup methods always
     * search this same view tree.
     */
    private View rootView;

    public static final String mDialogTag = "Dialog";
    public static final String mInternetDialogTag = "InternetDialog";

    /**
     * Panel size in pixels, written only by SetActiveInternetBgLayout. Every later layout step
     * reads these values, so that method must run first.
     */
    private int mActiveInternetPanelWidth;
    private int mActiveInternetPanelHeight;

    /**
     * Defaults to 0, which matches no case in either button switch. With 0, a button tap only
     * dismisses the dialog and plays the sound.
     */
    private int ScreenResultCode;
    /**
     * Assigned while the button layout is built and read by chkBoxListener to swap the checkbox
     * icon.
     */
    private ImageButton chkBoxImg;
    public int getScreenResultCode()
    {
        return ScreenResultCode;
    }

    /**
     * The background step comes first because it computes mActiveInternetPanelWidth and
     * mActiveInternetPanelHeight. The title, content, button and close steps all size themselves
     * from those fields and would see 0 if run earlier.
     */
    private void InitializeLayoutView()
    {
        SetActiveInternetBgLayout();

        SetActiveInternetTittleLayout();

        SetActiveInternetContentLayout();

        SetActiveInternetConnectNowButtonLayout();

        setCloseBtnParams();
    }

    /**
     * The panel is fitted to one screen side and the other side follows the background drawable's
     * aspect ratio, using the dimensions CommonUtils returns for it. The panel is then centred on
     * the screen.
     */
    private void SetActiveInternetBgLayout()
    {
        Drawable tmpDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_active_internet_panel);

        // If the device ratio exceeds the default ratio, height is the fixed side. Example: with a
        // height of 1080, panel height is 830, and a drawable reported as 400 wide by 300 high
        // gives a width of 830 / 300 * 400 = 1106.
        if(ScreenMetrics.DeviceRatio > ScreenMetrics.mDefaultRatio)
        {
            mActiveInternetPanelHeight = (int)(ScreenMetrics.Height / 1.3f);

            mActiveInternetPanelWidth =
                    (int)((float)mActiveInternetPanelHeight / CommonUtils.setDrawableHeight(tmpDrawable) * CommonUtils.setDrawableWidth(tmpDrawable));
        }else
        {
            // Otherwise width is the fixed side. Example: with a width of 1920, panel width is
            // 1600, and the same 400 by 300 drawable gives a height of 1600 / 400 * 300 = 1200.
            mActiveInternetPanelWidth = (int)(ScreenMetrics.Width / 1.2f);

            mActiveInternetPanelHeight =
                    (int)((float)mActiveInternetPanelWidth / CommonUtils.setDrawableWidth(tmpDrawable) * CommonUtils.setDrawableHeight(tmpDrawable));
        }
        // Half of the leftover space on each axis centres the panel. Example: (1920 - 1600) / 2 =
        // 160 px on the left.
        int LeftMargin   = (int)((ScreenMetrics.Width - mActiveInternetPanelWidth) / 2.0f);
        int TopMargin    = (int)((ScreenMetrics.Height - mActiveInternetPanelHeight) / 2.0f);

        RelativeLayout activeInternet = (RelativeLayout)rootView.findViewById(R.id.id_active_internet_full_lyt);
        activeInternet.setBackground(tmpDrawable);

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(activeInternet,
                mActiveInternetPanelWidth , mActiveInternetPanelHeight, LeftMargin, TopMargin);

    }

    /**
     * The title box is sized and placed as fixed fractions of the panel. Example: for a panel of
     * 1600 by 1200, the box is 1000 by 216, its left margin is (1600 - 1000) / 1.3 = 461, and its
     * top margin is 105.
     */
    private void SetActiveInternetTittleLayout()
    {
        RelativeLayout activeInternetTittleLyt = (RelativeLayout)rootView.findViewById(R.id.id_active_internet_lyt);

        int TittleLytWidth = (int)(mActiveInternetPanelWidth / 1.6f);
        int TittleLytHeight = (int)(mActiveInternetPanelHeight / 5.55f);
        int LeftMargin = (int)((mActiveInternetPanelWidth - mActiveInternetPanelWidth / 1.6f) / 1.3f);
        int TopMargin  = (int)(mActiveInternetPanelHeight / 11.39f);

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(activeInternetTittleLyt,
                TittleLytWidth, TittleLytHeight, LeftMargin, TopMargin);

        CustomTextView tittleTxt = (CustomTextView)rootView.findViewById(R.id.id_active_internet_tittle_txt);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(tittleTxt,
                TittleLytWidth, TittleLytHeight);

        // The text size is 43% of the title box height, in pixels. For a 1200 px panel that gives
        // 216 * 0.43 = 92 px.
        int txtSize = (int)(mActiveInternetPanelHeight / 5.55f * 0.43f);
        tittleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        tittleTxt.setText(ActiveInternetText.mActiveInternetTittle);
    }

    /**
     * Lays out the inner content box with an optional plan heading above the content text. The
     * heading takes 35% and the content 65% of the box height.
     */
    private void SetActiveInternetContentLayout()
    {
        LinearLayout activeInternetContentLyt = (LinearLayout)rootView.findViewById(R.id.id_active_internet_inner_lyt);

        int LytWidth = (int)(mActiveInternetPanelWidth / 1.89f);
        int LytHeight = (int)(mActiveInternetPanelHeight / 1.9f);
        int LeftMargin = (int)((mActiveInternetPanelWidth - mActiveInternetPanelWidth / 1.89f) / 1.4f);
        // Example: for a 1600 by 1200 panel, the box is 846 by 631, placed at left (1600 - 846) /
        // 1.4 = 538 and top 329.
        int TopMargin  = (int)(mActiveInternetPanelHeight / 3.64f);

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(activeInternetContentLyt,
                LytWidth, LytHeight, LeftMargin, TopMargin);

        CustomTextView tittleTxt = (CustomTextView)rootView.findViewById(R.id.id_active_internet_inner_tittle_txt);
        CustomTextView contentTxt = (CustomTextView)rootView.findViewById(R.id.id_active_internet_inner_content_txt);

        //Plan
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(tittleTxt,
                LytWidth, (int)(LytHeight * 0.35f));

        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(contentTxt,
                LytWidth, (int)(LytHeight * 0.65f));

        // The content text size starts at 12.5% of the box height and is handed to setAutoTextSize
        // rather than setTextSize.
        float contentTxtSize = LytHeight * 0.125f;

        //Plan
        contentTxt.setText(ActiveInternetText.mActiveInternetPlanContent);
        contentTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, contentTxtSize);

        // With no plan text, the heading is removed and the content is centred in a shorter box. A
        // non-empty plan shows the heading with white content text below it.
        if(CommonUtils.isNullOrEmpty(ActiveInternetText.mActiveInternetPlan))
        {
            tittleTxt.setVisibility(View.GONE);

            contentTxt.setGravity(Gravity.CENTER);

            // This re-applies the box params with a width argument of 0 and 65% of the original
            // height, which overrides the sizing done just above.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(activeInternetContentLyt,
                    0, (int)(LytHeight * 0.65f));

            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(contentTxt,
                    0, (int)(LytHeight * 0.63f));

            // requireNonNull throws a NullPointerException if the fragment is not attached to an
            // activity at this point.
            contentTxt.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.clr_app_features_dlg_bullet));
        }else
        {
            tittleTxt.setVisibility(View.VISIBLE);

            contentTxt.setGravity(Gravity.CENTER_HORIZONTAL);

            tittleTxt.setText(ActiveInternetText.mActiveInternetPlan);
            tittleTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, LytHeight * 0.13f);

            contentTxt.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), android.R.color.white));
        }
    }


    /**
     * Any exception in here is printed and ends the method early. Steps after the failing one,
     * including the click listeners on both buttons and the checkbox, are then never applied.
     */
    private void SetActiveInternetConnectNowButtonLayout()
    {
        try
        {
            Drawable tmpDrawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.white_plain_button_normal);

            int ButtonHeight = (int)(mActiveInternetPanelHeight / 5.4f);
            int iconHeight   = (int)(ButtonHeight * 0.85f);
            // The icon width follows the button drawable's intrinsic aspect ratio. Example: for a
            // 1200 px panel, ButtonHeight is 222 and iconHeight 188; an intrinsic 250 by 100
            // drawable gives an iconWidth of 470, and BtnInnerMarg is then 47.
            int iconWidth    = (int)((float)iconHeight / tmpDrawable.getIntrinsicHeight() * tmpDrawable.getIntrinsicWidth());
            int BtnInnerMarg = (int)(iconWidth * 0.1f);

            LinearLayout connectButtom = (LinearLayout)rootView.findViewById(R.id.id_active_internet_connect_lyt);
            // The row is wide enough for two icons plus the gap between them, even when only one
            // button is shown. Its top margin is half the icon height.
            LayoutParamsHelper.INSTANCE.initParams(connectButtom,
                    (iconWidth * 2) + BtnInnerMarg, iconHeight,
                    (int)((mActiveInternetPanelWidth - ((iconWidth * 2) + BtnInnerMarg)) / 1.41f),
                    (int)(iconHeight * 0.5f));

            // The checkbox row uses the same width and left position as the content box. It sits
            // ButtonHeight / 1.8 above the panel's bottom edge.
            LinearLayout prefsLyt = rootView.findViewById(R.id.id_prefs_check_box_txt_lyt);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(prefsLyt,
                    (int)(mActiveInternetPanelWidth / 1.89f), ButtonHeight/2,
                    (int)((mActiveInternetPanelWidth - (mActiveInternetPanelWidth / 1.89f)) / 1.4f),
                    (int)(mActiveInternetPanelHeight - (ButtonHeight / 1.8f)));

            prefsLyt.setOnClickListener(chkBoxListener);
            // Only code 22052017 makes the row visible here. For other codes its visibility is
            // whatever the inflated layout declares.
            if (22052017 ==getScreenResultCode())
            {
                prefsLyt.setVisibility(View.VISIBLE);
            }
            // These text-box dimensions are shared by the single-button and two-button branches.
            int buttonMarginBottom = (int)(iconHeight / 23.6f);
            int btnHeight = (int)(iconHeight / 1.3f);
            int btnWidth  = (int)(iconWidth / 1.24f);

            // A null or empty second-button text gives a single-button layout: only the first
            // child is sized and labelled, and the second child is set to GONE.
            if(CommonUtils.isNullOrEmpty(ActiveInternetText.mActiveInternetConnectBtn2Txt))
            {
                RelativeLayout TmpLy = (RelativeLayout)connectButtom.getChildAt(0);
                LayoutParamsHelper.INSTANCE.setLinearLayoutParams(TmpLy, iconWidth, iconHeight);
                // MULTIPLY tints the background drawable with the alert button colour while
                // keeping its shading.
                TmpLy.getBackground().setColorFilter(ContextCompat.getColor(getActivity(),
                        R.color.clr_alert_dialog_button), PorterDuff.Mode.MULTIPLY);

                CustomTextView connectBtnTxt = (CustomTextView)TmpLy.getChildAt(0);

                LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(connectBtnTxt, btnWidth,
                        btnHeight, 0, buttonMarginBottom);

                connectBtnTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, btnHeight * 0.42f);

                connectBtnTxt.setText(ActiveInternetText.mActiveInternetConnectBtn1Txt);

                connectButtom.getChildAt(1).setVisibility(View.GONE);

            }else
            {
                // In the two-button layout, each child gets the same size, and only children after
                // the first get BtnInnerMarg as a leading margin. The first shows Btn1 text and
                // the rest show Btn2 text.
                for(int i = 0; i < connectButtom.getChildCount(); i++)
                {
                    RelativeLayout TmpLy = (RelativeLayout)connectButtom.getChildAt(i);
                    LayoutParamsHelper.INSTANCE.setLinearLayoutParams(TmpLy, iconWidth, iconHeight,
                            i > 0 ? BtnInnerMarg : 0);
                    TmpLy.getBackground().setColorFilter(ContextCompat.getColor(getActivity(),
                            R.color.clr_alert_dialog_button),PorterDuff.Mode.MULTIPLY);

                    CustomTextView connectBtnTxt = (CustomTextView)TmpLy.getChildAt(0);

                    LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(connectBtnTxt, btnWidth,
                            btnHeight, 0, buttonMarginBottom);

                    // Here a fixed size of 38% of the button height is used, whereas the
                    // single-button branch auto-sizes from 42%.
                    connectBtnTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnHeight * 0.38f);

                    if(i == 0)
                    {
                        connectBtnTxt.setText(ActiveInternetText.mActiveInternetConnectBtn1Txt);
                    }else
                    {
                        connectBtnTxt.setText(ActiveInternetText.mActiveInternetConnectBtn2Txt);
                    }
                }
            }

            // Both listeners are attached by view id whether or not the second button is visible.
            rootView.findViewById(R.id.id_active_internet_connect_btn1).setOnClickListener(button1ClickListener);
            rootView.findViewById(R.id.id_active_internet_connect_btn2).setOnClickListener(button2ClickListener);

            chkBoxImg = rootView.findViewById(R.id.id_preference_check_box_img_btn);
            int chkBoxheight = (int)(ButtonHeight / 2.4f);
            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(chkBoxImg, chkBoxheight,
                    chkBoxheight, 0, 0, ButtonHeight / 10);

            // The initial icon mirrors the stored DontShowSubsExpDialog flag, so reopening the
            // dialog shows the last saved choice.
            chkBoxImg.setBackground(ContextCompat.getDrawable(rootView.getContext(), PreferenceData.getInstance().getBooleanData("DontShowSubsExpDialog")
                    ? R.drawable.ic_preference_check_box_active : R.drawable.ic_preference_check_box_normal));
            chkBoxImg.setOnClickListener(chkBoxListener);

            CustomTextView remMyPrefs = rootView.findViewById(R.id.id_remember_my_prefs_txt);
            remMyPrefs.setText(getResources().getString(R.string.dont_show_subs_exp_notify_txt));
            remMyPrefs.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, ButtonHeight / 3.5f);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Attached to both the checkbox row and the checkbox image, so tapping either one toggles the
     * preference.
     */
    private View.OnClickListener chkBoxListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SoundPlayer.playSound(R.raw.gamebuttonclicked);
            // Each click inverts the stored flag. A stored true shows the active icon and a
            // stored false shows the normal one.
            if (PreferenceData.getInstance().getBooleanData("DontShowSubsExpDialog"))
            {
                PreferenceData.getInstance().setBooleanData("DontShowSubsExpDialog", false);
                chkBoxImg.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.ic_preference_check_box_normal));
            }else
            {
                PreferenceData.getInstance().setBooleanData("DontShowSubsExpDialog", true);
                chkBoxImg.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.ic_preference_check_box_active));
            }

        }
    };

    /**
     * The first button dismisses the dialog unless the code is 201827. It then logs, plays the
     * click sound and maps the code to a listener callback or to the Wi-Fi settings screen; codes
     * not listed only dismiss.
     */
    private View.OnClickListener button1ClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // For 201827 the dialog stays open while the listener's download callback receives the
            // code.
            if (201827 != ScreenResultCode)
                getDialog().dismiss();

            AppLogger.logDebug("active_internet ", "ScreenResultCode 1 "+ScreenResultCode);
            SoundPlayer.playSound(R.raw.gamebuttonclicked);
            // The same code can map to opposite callbacks on the two buttons. For example, 1026
            // goes to cancel here but to download on the second button, and 201 goes to download
            // here but to cancel there.
            switch (ScreenResultCode)
            {
                case 200:
                    infoDialogListener.OnDialogDownloadBtnClickListener(ScreenResultCode);
                    break;

                case 109:
                    infoDialogListener.OnDialogDownloadBtnClickListener(109);
                    break;

                case 1026:
                    infoDialogListener.OnCancelBtnClickListener(ScreenResultCode);
                    break;

                case 1027:
                    // Code 1027 opens Wi-Fi settings instead of calling the listener, and the
                    // dialog has already been dismissed.
                    ActivityNavigator.getInstance().setNavigation2wifiSettings(getActivity());
                    break;

                case 1039:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1039);
                    break;

                case 22052017:
                    infoDialogListener.OnDialogDownloadBtnClickListener(22052017);
                    break;

                case 1030:
                    infoDialogListener.OnCancelBtnClickListener(1030);
                    break;

                case 1031:
                    infoDialogListener.OnCancelBtnClickListener(1031);
                    break;

                case 1032:
                    infoDialogListener.OnCancelBtnClickListener(1032);
                    break;

                case 1034:
                    infoDialogListener.OnCancelBtnClickListener(1034);
                    break;

                case 1035:
                    infoDialogListener.OnCancelBtnClickListener(1035);
                    break;

                case 1036:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1036);
                    break;

                case 1037:
                    infoDialogListener.OnCancelBtnClickListener(1037);
                    break;

                case 1045:
                    infoDialogListener.OnCancelBtnClickListener(1045);
                    break;

                case 107:
                    infoDialogListener.OnDialogDownloadBtnClickListener(ScreenResultCode);
                    break;
                case 108:
                    infoDialogListener.OnCancelBtnClickListener(108);
                    break;
                case 110:
                    infoDialogListener.OnDialogDownloadBtnClickListener(ScreenResultCode);
                    break;
                case 201:
                    infoDialogListener.OnDialogDownloadBtnClickListener(201);
                    break;
                case 211:
                    infoDialogListener.OnCancelBtnClickListener(211);
                    break;
                case 29012018:
                    infoDialogListener.OnDialogDownloadBtnClickListener(ScreenResultCode);
                    break;
                case 20202:
                    infoDialogListener.OnCancelBtnClickListener(ScreenResultCode);
                    break;

                case 4000:
                    infoDialogListener.OnCancelBtnClickListener(ScreenResultCode);
                    break;
                case 20203:
                    infoDialogListener.OnCancelBtnClickListener(ScreenResultCode);
                    break;
                case 201810:
                    infoDialogListener.OnCancelBtnClickListener(ScreenResultCode);
                    break;
                case 201811:
                    infoDialogListener.OnCancelBtnClickListener(ScreenResultCode);
                    break;
                case 201815:
                    infoDialogListener.OnCancelBtnClickListener(ScreenResultCode);
                    break;
                case 201827:
                    infoDialogListener.OnDialogDownloadBtnClickListener(ScreenResultCode);
                    break;
                case 8201:
                    infoDialogListener.OnDialogDownloadBtnClickListener(ScreenResultCode);
                    break;
                case 8202:
                    infoDialogListener.OnDialogDownloadBtnClickListener(ScreenResultCode);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The second button dismisses the dialog for every code except 1027, then routes the code in
     * the same way. Codes 1029, 107 and any unlisted code only dismiss and play the sound.
     */
    private View.OnClickListener button2ClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (1027 != ScreenResultCode)
                getDialog().dismiss();

            SoundPlayer.playSound(R.raw.gamebuttonclicked);
            AppLogger.logDebug("active_internet ", "ScreenResultCode 2 "+ScreenResultCode);

            switch (ScreenResultCode)
            {
                case 1026:
                    infoDialogListener.OnDialogDownloadBtnClickListener(ScreenResultCode);
                    break;

                case 1027:
                    // For 1027 the dialog stays open while account settings open. Code 1028 opens
                    // the same screen but dismisses first.
                    ActivityNavigator.getInstance().setNavigation2AccountSettings(getActivity());
                    break;

                case 900:
                    infoDialogListener.OnDialogDownloadBtnClickListener(900);
                    break;

                case 1039:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1039);
                    break;

                case 1028:
                    ActivityNavigator.getInstance().setNavigation2AccountSettings(getActivity());
                    break;

                case 1029:
                    break;

                case 1030:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1030);
                    break;

                case 1031:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1031);
                    break;

                case 1032:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1032);
                    break;

                case 1035:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1035);
                    break;

                case 1037:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1037);
                    break;

                case 1044:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1044);
                    break;

                case 1045:
                    infoDialogListener.OnDialogDownloadBtnClickListener(1045);
                    break;

                case 107:
                    break;
                case 108:
                    infoDialogListener.OnDialogDownloadBtnClickListener(108);
                    break;
                case 211:
                    infoDialogListener.OnDialogDownloadBtnClickListener(211);
                    break;
                case 201 :
                    infoDialogListener.OnCancelBtnClickListener(201);
                    break;
                case 110:
                    infoDialogListener.OnCancelBtnClickListener(110);
                    break;
                case 22052017:
                    infoDialogListener.OnCancelBtnClickListener(22052017);
                    break;
                case 20202:
                    infoDialogListener.OnDialogDownloadBtnClickListener(20202);
                    break;
                case 20203:
                    infoDialogListener.OnDialogDownloadBtnClickListener(20203);
                    break;
                case 8201:
                    infoDialogListener.OnCancelBtnClickListener(8201);
                    break;
                case 8202:
                    infoDialogListener.OnCancelBtnClickListener(8202);
                    break;
                case 201810:
                    infoDialogListener.OnDialogDownloadBtnClickListener(201810);
                    break;
                case 201811:
                    infoDialogListener.OnDialogDownloadBtnClickListener(201811);
                    break;
                case 201812:
                    infoDialogListener.OnDialogDownloadBtnClickListener(201812);
                    break;
                case 201813:
                    infoDialogListener.OnDialogDownloadBtnClickListener(201813);
                    break;
                case 201814:
                    infoDialogListener.OnDialogDownloadBtnClickListener(201814);
                    break;
                case 201815:
                    infoDialogListener.OnDialogDownloadBtnClickListener(201815);
                    break;
                case 201827:
                    infoDialogListener.OnCancelBtnClickListener(201827);
                    break;
                case 40003:
                    infoDialogListener.OnDialogDownloadBtnClickListener(40003);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A frameless style with the custom dialog theme lets the panel drawable act as the only
     * visible frame.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MY_DIALOG);
    }

    @Override
    public View onCreateView (@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated only on the first call. Later calls return the same view, and
        // onViewCreated then re-runs the whole layout on it.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.dialog_active_internet, container, false);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        try
        {
            // The window can be null, so it is checked first. A transparent background shows only
            // the panel, setCancelable(false) blocks back-press and outside-touch dismissal, and
            // setLayout(-1, -1) makes the window MATCH_PARENT on both axes, which the screen-based
            // margin math relies on.
            if (getDialog() != null && getDialog().getWindow() != null)
            {
                getDialog().getWindow().setWindowAnimations(0);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getDialog().setCancelable(false);
                getDialog().getWindow().setLayout(-1, -1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The layout runs here because it needs the inflated rootView and the screen code set
        // beforehand.
        InitializeLayoutView();
    }

    /**
     * Call this before the dialog is shown so that the button handlers have a target.
     */
    public void setInfoDialogButtonClickListener(ActivityCallbacks infoDialogListener )
    {
        this.infoDialogListener = infoDialogListener;
    }

    /**
     * Call this before the view is created, because onViewCreated reads the code to decide the
     * checkbox row, the button routing and the close button.
     */
    public void setScreenCode(int ScreenResultCode)
    {
        this.ScreenResultCode = ScreenResultCode;
    }

    /**
     * Drops the callback reference. The close button checks for null afterwards, but the two
     * action buttons call the listener directly.
     */
    public void unregisterListener() {
        if (infoDialogListener != null) {
            infoDialogListener = null;
        }
    }


    /**
     * Static strings shared by every dialog instance, read when the view is laid out, so fill them
     * before showing. A null or empty plan hides the heading, and a null or empty second-button
     * text gives a single button.
     */
    public static class ActiveInternetText
    {
        public static String mActiveInternetTittle;
        public static String mActiveInternetConnectBtn1Txt;
        public static String mActiveInternetConnectBtn2Txt;
        public static String mActiveInternetPlan;
        public static String mActiveInternetPlanContent;
    }

    /**
     * Places the close button so that its centre lies on the panel's right edge and its top lines
     * up with the panel's top.
     */
    private void setCloseBtnParams()
    {
        // The close button is shown only for these screen codes
        if(getScreenResultCode() == 29012018
                || getScreenResultCode() == 201811
                || getScreenResultCode() == 8202
                || getScreenResultCode() == 109
        ){
            Drawable tmpDrawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(),R.drawable.selector_clear_btn);

            // The button height is 10% of the screen height, or 7% when DeviceRatio is below 1.5.
            // Its width follows the drawable's reported aspect ratio.
            int buttonHeight   = (int)(ScreenMetrics.Height * 0.1f);

            if(ScreenMetrics.DeviceRatio < 1.5f)
            {
                buttonHeight   = (int)(ScreenMetrics.Height * 0.07f);
            }

            int buttonWidth    = (int)(((float) buttonHeight/ CommonUtils.setDrawableHeight(tmpDrawable)) * CommonUtils.setDrawableWidth(tmpDrawable));
            // Panel left margin + panel width - half the button width. Example: a 1920 px width
            // with a 1600 px panel and a 108 px wide button gives 160 + 1600 - 54 = 1706.
            int LeftMargin = (int) (((ScreenMetrics.Width - mActiveInternetPanelWidth) / 2.0f) + mActiveInternetPanelWidth - (buttonWidth / 2.0f));
            int TopMargin      = (int)((ScreenMetrics.Height - mActiveInternetPanelHeight) / 2.0f);


            ImageButton mCloseButton = (ImageButton)rootView.findViewById(R.id.id_close_btn);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCloseButton,
                    buttonWidth, buttonHeight, LeftMargin, TopMargin);
            mCloseButton.setVisibility(View.VISIBLE);
            mCloseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SoundPlayer.playSound(R.raw.gamebuttonclicked);
                    // The dialog is dismissed first. Only code 29012018 then notifies the
                    // listener's cancel callback, so the other close-button codes just dismiss.
                    dismiss();
                    if (infoDialogListener != null)
                    {
                        if(getScreenResultCode() ==29012018)
                        {
                            infoDialogListener.OnCancelBtnClickListener(29012018);
                        }
                    }
                }
            });
        }
    }

}
