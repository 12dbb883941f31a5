/*
 * Shows a share panel and four share buttons, all sized and placed in code from screen metrics and
 * drawable aspect ratios. onCreate runs initDrawable to compute the panel, margin and button sizes
 * into fields, and onViewCreated then applies them, so those fields must be filled before any
 * layout method runs. Tapping a share button reaches onButtonClick with one of the FACEBOOK to
 * MAIL ids, which logs an event and starts a send intent or mail. The close button reports to the
 * SettingsCallbackListener, which setCloseButtonClickedListener must supply before the first tap.
 */
package activeinternet.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import lib.core.app.listener.ButtonClickListener;
import app.common.ui.listener.SettingsCallbackListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.SettingsActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.customview.CustomButtonView2;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.MailUtility;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ShareDialogFragment extends Fragment implements View.OnClickListener, ButtonClickListener {

    private int mShareBtnHeight;
    private int mShareBtnWidth;
    private SettingsCallbackListener mSettingsCallbackListener;
    private RelativeLayout mShareLyt;
    private int mPanelTopMrg;
    private int mPanelLeftMrg;
    private int mSharePanelWidth;
    private int mSharePanelHeight;
    private int mSharePanelMargin;
    private RelativeLayout mBtnViewLyt;
    private int mSharePanelTMargin;
    /**
     * These ids are given to each created button and come back through onButtonClick, so they must
     * stay distinct from one another.
     */
    private final int FACEBOOK = 1101;
    private final int TWITTER = 1102;
    private final int WHATSUP = 1103;
    private final int MAIL = 1104;


    public static ShareDialogFragment newInstance(){
        return new ShareDialogFragment();
    }

    private void SetTittleTxtLayoutParam(View view)
    {
        // The title's width, height and text size are all derived from the panel size computed in
        // initDrawable.
        TextView mShareTtl = view.findViewById(R.id.id_share_tittle_txt);
        mShareTtl.setText(mShareTtl.getText().toString().toUpperCase());
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mShareTtl,
                (int)(mSharePanelWidth / 1.19F), (int) (mSharePanelHeight / 7.8F),
                mPanelLeftMrg + mSharePanelMargin,
                mPanelTopMrg + mSharePanelTMargin, 0, 0, 0, 0, 0, 0);
        // Text size is half of the title height: an 780 px panel gives a 100 px title and 50 px
        // text.
        mShareTtl.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(mSharePanelHeight / 7.8F)*0.5f);

    }

    private void setCloseBtnLytParam(View view)
    {
        Drawable mContinueSrc = ResourcesCompat.getDrawable(Objects.requireNonNull(getActivity()).getResources(),
                R.drawable.selector_clear_btn, null);


        /*setting height based on how much percent the drable with respect to screen height */
        int mCloseBtnHeight = (int) (ScreenMetrics.Height * 0.1f);

        // Narrower screens use 7% of the height instead of 10%. On a 1080 px tall screen the
        // height is 108 px, or 75 px when the ratio is below 1.5.
        if(ScreenMetrics.DeviceRatio<1.5f)
            mCloseBtnHeight = (int) (ScreenMetrics.Height * 0.07f);

        // Width keeps the drawable's aspect ratio, scaled from the chosen height.
        int mCloseBtnWidth = (int) ((((float) mCloseBtnHeight) / CommonUtils.setDrawableHeight(mContinueSrc)) * CommonUtils.setDrawableWidth(mContinueSrc));

        //left margin places the button half outside the panel's corner
        int mContinueBtnLeftMrg = (int) (-((mSharePanelWidth/8.95f) + (mCloseBtnWidth/2f)));

        // Lifting the button by height/2.4 above the title's top edge makes it overlap the top
        // border of the panel.
        int mContinueBtnTopMrg = (int) (mPanelTopMrg + mSharePanelTMargin - (mCloseBtnHeight/2.4f));

        ImageButton btnCloseBtn = (ImageButton) view.findViewById(R.id.id_close_btn);
        (view.findViewById(R.id.id_close_btn)).setOnClickListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(btnCloseBtn,
                mCloseBtnWidth,
                mCloseBtnHeight,
                mContinueBtnLeftMrg,
                mContinueBtnTopMrg);

    }


    private void setPanelLytParams() {
        // Uses mShareLyt, which setUpView assigns, so it must not run before setUpView.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(this.mShareLyt, this.mSharePanelWidth, this.mSharePanelHeight, this.mPanelLeftMrg, this.mPanelTopMrg);
    }

    private void setBtnLayoutParam()
    {

        // The container is panelWidth/1.19 wide and panelHeight/1.27 tall, and starts
        // panelHeight/6.9 from the top. mShareBtnHeight is derived from the same panelHeight/1.27.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(this.mBtnViewLyt, (int) (mSharePanelWidth / 1.19F), (int) (mSharePanelHeight / 1.27F), mSharePanelMargin, (int) (mSharePanelHeight / 6.9F), 0, 0, 0, 0, 0, 0);
    }

    private void setRestoreLayoutParam(View view)
    {
        RelativeLayout mBtnViewLyt = (RelativeLayout) view.findViewById(R.id.id_btn_view_lyt);
        // In each row, index 0 is the id that onButtonClick later switches on, and index 2 is the
        // icon passed to the button.
        int[][] mChildBtnDrawablesOnParent = new int[][]{
                new int[]{FACEBOOK, R.drawable.selector_settings_blue, R.drawable.ic_share_fb},
                new int[]{TWITTER, R.drawable.selector_settings_blue, R.drawable.ic_share_twitter},
                new int[]{WHATSUP, R.drawable.selector_settings_blue, R.drawable.ic_share_whatsapp},
                new int[]{MAIL, R.drawable.selector_settings_blue, R.drawable.ic_share_mail}
        };
        ArrayList<String> buttonNames = getButtonNames();

        // The button count comes from the string array, and rows are read by the same index. More
        // than four names would overrun the table and throw.
        int totalChildInParent = buttonNames.size();
        LinearLayout mViewOnParent = new LinearLayout(getActivity());
        mViewOnParent.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        mViewOnParent.setOrientation(LinearLayout.VERTICAL);
        mViewOnParent.setGravity(Gravity.CENTER);
        mBtnViewLyt.addView(mViewOnParent);
        for (int i = 0; i < totalChildInParent; i++) {
            CustomButtonView2 mChildBtn = new CustomButtonView2(getActivity());
            mChildBtn.setOnClickListener(this);
            mViewOnParent.addView(mChildBtn);
            mChildBtn.setAttributes(getActivity(), mShareBtnWidth, mShareBtnHeight, this, mChildBtnDrawablesOnParent[i][2], mChildBtnDrawablesOnParent[i][0], buttonNames.get(i),
                    R.array.settings_blue_drawable, 0, i > 0 ? (int) (mSharePanelHeight / 40.52f) : 0, 0, 0);
        }
    }

    private void setUpView(View view)
    {
        (view.findViewById(R.id.id_close_btn)).setOnClickListener(this);
        // Both containers are cached in fields for the layout methods that follow.
        this.mShareLyt = (RelativeLayout) view.findViewById(R.id.id_share_full_lyt);
        this.mBtnViewLyt = (RelativeLayout) view.findViewById(R.id.id_btn_view_lyt);
        // A tap anywhere on the panel goes to onClick, where it triggers the internet check.
        this.mShareLyt.setOnClickListener(this);

    }

    private void initDrawable()
    {
        try {
            Drawable mSharePanel = ResourcesCompat.getDrawable(Objects.requireNonNull(getActivity()).getResources(), R.drawable.ic_settings_bg, null);
            // Wide screens are limited by height and the rest by width. A 2340×1080 screen above
            // the default ratio gets a panel 900 px tall, and its width follows from the
            // background drawable's aspect ratio.
            if (ScreenMetrics.DeviceRatio > ScreenMetrics.mDefaultRatio) {
                this.mSharePanelHeight = (int) (((float) ScreenMetrics.Height) / 1.2f);
                this.mSharePanelWidth = (int) (((float) this.mSharePanelHeight) / CommonUtils.setDrawableHeight(mSharePanel) * CommonUtils.setDrawableWidth(mSharePanel));
            } else {
                this.mSharePanelWidth = (int) (((float) ScreenMetrics.Width) / 2.23f);
                this.mSharePanelHeight = (int) (((float) this.mSharePanelWidth) / CommonUtils.setDrawableWidth(mSharePanel) * CommonUtils.setDrawableHeight(mSharePanel));
            }
            // The side margin is width/21.9 and the top margin height/168. The left and top
            // offsets then centre the panel on the screen.
            this.mSharePanelMargin = (int) (((float) this.mSharePanelWidth) / 21.9f);
            this.mSharePanelTMargin = (int) (((float) this.mSharePanelHeight) / 168.0f);
            this.mPanelLeftMrg = (ScreenMetrics.Width - this.mSharePanelWidth) / 2;
            this.mPanelTopMrg = (ScreenMetrics.Height - this.mSharePanelHeight) / 2;


            Drawable mBtnDrawble = ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.ic_settings_btn_blue, null);
            // Button height is a 4.5th of the button container's height, reduced by 15%. A 900 px
            // panel gives 708.66 / 4.5 = 157, then 133 px.
            this.mShareBtnHeight = (int) (((this.mSharePanelHeight / 1.27f) / 4.5f));
            this.mShareBtnHeight = (int) (this.mShareBtnHeight * 0.85f);
            this.mShareBtnWidth = (int) ((((float) this.mShareBtnHeight) / CommonUtils.setDrawableHeight(mBtnDrawble) * CommonUtils.setDrawableWidth(mBtnDrawble)));
        }catch (Exception e)
        {
            // If any lookup fails, the exception is only printed, and the fields not yet assigned
            // stay 0 for the layout steps.
            e.printStackTrace();
        }

    }

    private ArrayList<String> getButtonNames()
    {
        String[] mBtnNameCommon = getResources().getStringArray(R.array.settings_share_button_names);
        // Copies the resource array into a resizable list. Its order fixes which row of the
        // drawable table each label pairs with.
        return new ArrayList<>(Arrays.asList(mBtnNameCommon));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes are computed here, before the view exists, because every layout step in
        // onViewCreated reads them.
        initDrawable();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.share_dialog_fragment, container, false);
        // A null listener still makes the root clickable, so taps on empty areas are consumed
        // here.
        mView.setOnClickListener(null);
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpView comes first because setPanelLytParams and setBtnLayoutParam read the layouts
        // it stores.
        setUpView(view);
        setPanelLytParams();
        setBtnLayoutParam();
        setCloseBtnLytParam(view);
        setRestoreLayoutParam(view);
        SetTittleTxtLayoutParam(view);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_close_btn:
                // Throws if setCloseButtonClickedListener was never called.
                mSettingsCallbackListener.onButtonClicked(SettingsActivity.CLOSE);
                break;

            case R.id.id_share_full_lyt:
               /*
                * if result is false that means we does't have internet connection
                * so showing that common alert dialog here
                * */
                if (!NetworkUtils.getInstance().checkInternetConnection(getActivity())) {
                    // Only the offline case does anything: an alert is shown and the method
                    // returns. When online, the case falls through to default and nothing happens.
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_act_internet_req_title),"",
                   getString(R.string.al_internet_req_try_again_msg),getString(R.string.al_ok_btn),"",null,1029);
                    return;
                }
            default:
                break;
        }
    }

    /*Handling button clicks of the share views */
    @Override
    public void onButtonClick(int viewID) {
        switch (viewID) {

            // Each case logs a UI event first and then shares. Ids outside the four constants are
            // ignored.
            case FACEBOOK:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Share Facebook","Settings Share Facebook","Settings Share",true);
                // The second argument only picks which "not installed" message shareUrl shows.
                shareUrl("com.facebook.katana",1);
                break;

            case TWITTER:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Share Twitter","Settings Share Twitter","Settings Share",true);
                shareUrl("com.twitter.android",2);
                break;


            case WHATSUP:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Share WhatsApp","Settings Share WhatsApp","Settings Share",true);
                shareUrl("com.whatsapp",3);
                break;

            case MAIL:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Share Mail","Settings Share Mail","Settings Share",true);
                shareWithMail();
                break;
        }
    }

    /*Setting setCloseButtonClickedListener for settings in main layout*/
    public void setCloseButtonClickedListener(SettingsCallbackListener mSettingsCallbackListener) {
        // The stored listener is required by the close-button branch of onClick.
        this.mSettingsCallbackListener = mSettingsCallbackListener;
    }


    /*
     * private method to check app is installed or not
     * packageName is the package name of app
     * example : packageName of FB ="com.facebook.katana"
     * */

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = Objects.requireNonNull(getActivity()).getPackageManager();
        // An app counts as installed only if it has a launch intent, so an installed app without a
        // launcher entry counts as missing.
        Intent appLogin = pm.getLaunchIntentForPackage(packageName);
        if (appLogin != null)
            return true;
        return false;
    }


    /*
     * private method to share the content with respect to selection of item
     * param 1 : packageName of app
     * param 2 : viewId
     * mean identifier for the button which is clicked
     * 1 is facebook, 2 is twitter and 3 is whats up
     * for mail there is a separate sharemail method
     * */



    private void shareUrl(String packageName, int viewId){
        /* Play button sound */
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        if (isAppInstalled(packageName)) {
            // Sends this app's store link as plain text, restricted to the target package through
            // setPackage and wrapped in a chooser.
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=" + Objects.requireNonNull(getActivity()).getPackageName();
            myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            myIntent.setPackage(packageName);
            startActivity(Intent.createChooser(myIntent, getString(R.string.txt_share_link)));
        }else {
            // Only ids 1 to 3 show a message. Any other id leaves the tap without feedback.
            switch (viewId) {
                case 1:
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_configuration_title),"",
                            getString(R.string.fb_not_installed_msg),getString(R.string.al_ok_btn),"",null,1029);
                    break;
                case 2:
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_configuration_title),"",
                            getString(R.string.twitter_not_installed_msg),getString(R.string.al_ok_btn),"",null,1029);
                    break;
                case 3:
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_configuration_title),"",
                            getString(R.string.whats_app_not_installed_msg),getString(R.string.al_ok_btn),"",null,1029);
                    break;
            }
        }
    }


    /*private method for sharingWith mail*/
    private void shareWithMail() {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        String subject = getString(R.string.support_mail_subject);
        // The body is the same store link as shareUrl. The last two arguments are passed as null.
        MailUtility.Companion.sendMail(getActivity(), subject, "https://play.google.com/store/apps/details?id=" +
                Objects.requireNonNull(getActivity()).getPackageName(), null, null);
    }
}
