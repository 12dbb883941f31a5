/*
 * Shows a full-screen, frameless dialog fragment with one of three ad variants, chosen by an
 * integer flag from its arguments: a Spotify connect screen, a pro app install/open panel, or an
 * ad image loaded from a server. onCreate reads the flag, onCreateView inflates the matching
 * layout, and onViewCreated sizes and wires that variant from ScreenMetrics and the intrinsic
 * sizes of bundled drawables. For the server image, final frame sizing waits until the image has
 * loaded and the width callback fires; that callback also updates a stored Spotify follow
 * preference. Every tap, close or back press is reported to the hosting activity through
 * CallBackListener, with a flag that tells closing apart from acting on the ad.
 */
package activeinternet.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.log.AppLogger
import app.resource.ResourceHelper
import lib.core.app.listener.ButtonClickListener
import com.syvinor.spanishapp.model.LanguageConfig
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.application.AppController
import com.syvinor.spanishapp.customview.CustomButtonView
import com.syvinor.spanishapp.customview.CustomTextView
import com.syvinor.spanishapp.customview.GlideImageView
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.manager.ApplicationManager
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper
import com.syvinor.spanishapp.utility.CustomAdHolder
import com.syvinor.spanishapp.utility.NetworkUtils
import com.syvinor.spanishapp.utility.PreferenceData
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer
import com.spotify.android.appremote.api.SpotifyAppRemote

/**
 * Implements three listener roles: View.OnClickListener for plain views, ButtonClickListener for
 * taps routed through CustomButtonView, and GlideImageView.ImageWidthCallback to learn the loaded
 * ad image's size.
 */
class CustomAdsDisplayDialog : BaseDialogFragment(), View.OnClickListener, ButtonClickListener,
    GlideImageView.ImageWidthCallback {

    /**
     * Set once in onCreate from the "isSpotifyAdFlag" argument and 0 when it is absent. Both the
     * layout chosen in onCreateView and the branch taken in onViewCreated read it, so it must be
     * set before the view is created.
     */
    private var isSpotifyAdFlag = 0
    private var callBackListener: CallBackListener? = null
    /**
     * Implemented by the host activity; isClose is true for the close button and for back, and
     * false for taps on the ad or its buttons, which leave dismissing to the host.
     */
    interface CallBackListener {
        fun OnCustomAdsBtnClicked(isClose: Boolean, dialog: CustomAdsDisplayDialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement CallBackListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        callBackListener = context as CallBackListener
    }

    private var hostActivity: Activity? = null
    /**
     * Read from the shared CustomAdHolder on every access, so it reflects whatever ad details are
     * current and is null when none are set.
     */
    private val getType: String?
        get() = CustomAdHolder.customadDetails?.type
    private val imageFromServer: String?
        get() =  CustomAdHolder.customadDetails?.imageName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the dialog frame; onStart then stretches the window to the full
        // screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MY_DIALOG)
        hostActivity = activity
        if (arguments != null) {
            val bundle = arguments
            isSpotifyAdFlag = bundle?.getInt("isSpotifyAdFlag", 0) ?: 0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only flag 2 gets the Spotify layout; flags 1 and 0 share one layout, which must hold
        // frame, id_download_app, id_close_btn and id_kinder_app_panel for both setup paths.
        return inflater.inflate(if (isSpotifyAdFlag == 2) R.layout.dialog_spotify_view else R.layout.dialog_custom_ads_display, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs once the dialog window exists: cancelable lets back trigger onCancel, and a
        // transparent background with MATCH_PARENT makes the inflated layout fill the screen with
        // no animation.
        dialog?.setCancelable(true)
        dialog?.window?.setWindowAnimations(0)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 2: Spotify connect ad, 1: pro app ad, otherwise the ad image loaded from the server
        if (isSpotifyAdFlag == 2) {
            setConnectBtn()
        } else if (isSpotifyAdFlag == 1) {
            setDownloadCustomBtn()
        } else {
            setDownloadBtn()
        }
    }


    fun setConnectBtn() {
        val mTempDrawable =
            if (hostActivity != null) ContextCompat.getDrawable(hostActivity!!, R.drawable.bg1_spotify) else null
        val mBtnBgDrawable = if (hostActivity != null) ContextCompat.getDrawable(
            hostActivity!!,
            if (LanguageConfig.IS_MULTIPLE_LANGUAGE) R.drawable.ic_spotify_connect_normal else R.drawable.ic_spotify_es_connect_normal
        ) else null
        AppLogger.logDebug(
            TAG,
            "height:: " + mTempDrawable?.intrinsicHeight + "  width:: " + mTempDrawable?.intrinsicWidth
        )
        var mViewsBgHeight = ScreenMetrics.Height
        // Scales bg1_spotify to the full screen height while keeping its aspect ratio, e.g. height
        // 1000 with a 500-tall, 800-wide drawable gives a width of 1000 / 500 * 800 = 1600.
        var mViewsBgWidth = (ScreenMetrics.Height.toFloat() / (mTempDrawable?.intrinsicHeight ?: 0) * (mTempDrawable?.intrinsicWidth ?: 0)).toInt()
        AppLogger.logDebug(
            TAG,
            "Device Metrics Width:" + ScreenMetrics.Width + ", Height:" + ScreenMetrics.Height + ", mViewsBgWidth: " + mViewsBgWidth + ", mViewsBgHeight:" + mViewsBgHeight
        )
        // The button is 24.1% of screen height for the multi-language build and 18% otherwise, and
        // its width follows the button drawable's aspect ratio, e.g. height 241 on a 100-tall,
        // 300-wide drawable gives width 723.
        var mButtonHeight = (ScreenMetrics.Height * if (LanguageConfig.IS_MULTIPLE_LANGUAGE) 0.241 else 0.18).toInt()
        var mButtonWidth =
            (mButtonHeight.toFloat() / mBtnBgDrawable!!.intrinsicHeight.toFloat() * mBtnBgDrawable.intrinsicWidth).toInt()
        AppLogger.logDebug(TAG, "mButtonWidth $mButtonWidth, $mButtonHeight")
        // When Spotify is installed, the button is fully opaque, reports taps to onButtonClick and
        // hides the install message. Otherwise it is dimmed to 0.4, gets no ButtonClickListener
        // and shows the message; onClick has no branch for id_app_btn, so a tap on the dimmed
        // button reports nothing.
        if (SpotifyAppRemote.isSpotifyInstalled(hostActivity)) {
            val customInstallBtn = requireView().findViewById<CustomTextView>(R.id.id_app_install_msg)
            if (customInstallBtn != null) {
                customInstallBtn.visibility = View.GONE
            }
            requireView().findViewById<View>(R.id.id_app_btn).alpha = 1.0f
            requireView().findViewById<CustomButtonView>(R.id.id_app_btn)
                ?.setAttributes(
                    hostActivity, mButtonWidth, mButtonHeight, this, "",
                    if (LanguageConfig.IS_MULTIPLE_LANGUAGE) R.array.spotify_drawable else R.array.spotify_es_drawable,
                    mButtonWidth * 0.075f
                )
        } else {
            requireView().findViewById<View>(R.id.id_app_btn).alpha = 0.4f
            val customInstallBtn = requireView().findViewById<CustomTextView>(R.id.id_app_install_msg)
            if (customInstallBtn != null) {
                customInstallBtn.visibility = View.VISIBLE
            }
            requireView().findViewById<CustomButtonView>(R.id.id_app_btn)
                ?.setAttributes(
                    hostActivity, mButtonWidth, mButtonHeight, null, "",
                    if (LanguageConfig.IS_MULTIPLE_LANGUAGE) R.array.spotify_drawable else R.array.spotify_es_drawable,
                    mButtonWidth * 0.075f
                )
        }
        // The bottom band starts at 41.2% of the height and is 58.79% of it tall, e.g. height 1000
        // gives 412 and 587.
        val mBottomBgHeight = (0.412f * mViewsBgHeight).toInt()
        val bottomBgTotalHeight = (0.5879f * mViewsBgHeight).toInt()
        AppLogger.logDebug(TAG, "bottomBgHeight $mBottomBgHeight, $bottomBgTotalHeight")
        // Passes an inset of 5% of screen width, since (W − 0.9W) / 2 = 0.05W, e.g. 30 for a
        // 600-wide screen.
        LayoutParamsHelper.initParams(
            requireView().findViewById(R.id.id_spotify_top),
            0,
            0,
            ((ScreenMetrics.Width - ScreenMetrics.Width * 0.9f) / 2f).toInt()
        )
        // Places the logo 10% of the way into the bottom band, e.g. 587 * 0.1 + 412 = 470 for a
        // height of 1000.
        val spotifyImageHeight = (bottomBgTotalHeight * 0.1f + mBottomBgHeight).toInt()

        LayoutParamsHelper.initParams(
            requireView().findViewById(R.id.id_center_logo),
            0,
            0,
            (ScreenMetrics.Width * 0.16f).toInt(),
            spotifyImageHeight,
            (ScreenMetrics.Width * 0.16f).toInt(),
            0
        )
        var mLogoTemp =
            ResourceHelper.getDrawable(hostActivity, if (LanguageConfig.IS_MULTIPLE_LANGUAGE) R.drawable.bg_logo_spotify else R.drawable.bg_logo_spotify_es)
        requireView().findViewById<View>(R.id.id_center_logo).background = mLogoTemp
        // Centres the button horizontally and places it in the band, e.g. W 600 and button width
        // 400 give 100, and (587 − 241) / 1.75 + 412 gives a top margin of about 609.
        val mLeftMargin = ((ScreenMetrics.Width - mButtonWidth) / 2f).toInt()
        val mTopMargin = ((bottomBgTotalHeight - mButtonHeight) / 1.75f + mBottomBgHeight).toInt()
        LayoutParamsHelper.initParams(
            requireView().findViewById(R.id.id_app_btn),
            0,
            0,
            mLeftMargin,
            mTopMargin
        )
        // Measures from the top of the band to 85% (multi-language) or 80% of its height, e.g. 412
        // + 587 * 0.85 ≈ 910.
        val mBottomMargin = (mBottomBgHeight + bottomBgTotalHeight * if (LanguageConfig.IS_MULTIPLE_LANGUAGE) 0.85f else 0.8f).toInt()

        // The install message begins just below the button, at its top margin plus its height.
        LayoutParamsHelper.initParams(
            requireView().findViewById(R.id.id_app_install_msg),
            0,
            0,
            0,
            mTopMargin + mButtonHeight,
            0,
            mBottomMargin
        )
        val customInstallMsg = requireView().findViewById<CustomTextView>(R.id.id_app_install_msg)
        // Text size follows button width, so it keeps its proportion on any screen.
        customInstallMsg.textSize = 0.02f * mButtonWidth
        LayoutParamsHelper.initParams(
            requireView().findViewById(R.id.id_spotify_bottom_bg),
            ScreenMetrics.Width,
            bottomBgTotalHeight,
            0,
            mBottomBgHeight
        )
        // The bottom strip is drawn at 98.4% of the scaled background width; in the multi-language
        // build its leftover space is divided by 1.5 rather than 2, so it is not centred.
        mViewsBgWidth = (mViewsBgWidth * 0.984f).toInt()
        LayoutParamsHelper.initParams(
            requireView().findViewById(R.id.id_spotify_bottom),
            mViewsBgWidth, (mViewsBgHeight * if (LanguageConfig.IS_MULTIPLE_LANGUAGE) 0.066f else 0.0989f).toInt(),
            ((ScreenMetrics.Width - mViewsBgWidth) / if (LanguageConfig.IS_MULTIPLE_LANGUAGE) 1.5f else 2f).toInt(), mBottomMargin
        )
        mLogoTemp =
            ResourceHelper.getDrawable(hostActivity, if (LanguageConfig.IS_MULTIPLE_LANGUAGE) R.drawable.bg3_spotify else R.drawable.bg3_spotify_es)
        requireView().findViewById<View>(R.id.id_spotify_bottom).background = mLogoTemp
        // Both views also go to onClick, where only the close button has a branch.
        requireView().findViewById<View>(R.id.id_close_btn)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.id_app_btn)?.setOnClickListener(this)
        // The close button is a little larger than the standard icon size, 1.05 times, with small
        // insets of 10% of icon size.
        LayoutParamsHelper.initParams(
            requireView().findViewById(R.id.id_close_btn),
            (LayoutParamsHelper.iconSize() * 1.05f).toInt(),
            (LayoutParamsHelper.iconSize() * 1.05f).toInt(),
            0,
            (LayoutParamsHelper.iconSize() * 0.1f).toInt(),
            (LayoutParamsHelper.iconSize() * 0.1f).toInt()
        )
    }

    /**
     * Prepares the server-image variant: it starts the image load and sizes the action and close
     * buttons, while the frame itself is sized later in imgWidth.
     */
    fun setDownloadBtn() {
        val mTempDrawable =
            if (hostActivity != null) ContextCompat.getDrawable(hostActivity!!, R.drawable.dig_peek_and_play) else null
        val mBtnBgDrawable =
            if (hostActivity != null) ContextCompat.getDrawable(hostActivity!!, R.drawable.btn_peek_play_normal) else null
        AppLogger.logDebug(
            TAG,
            "height:: " + mTempDrawable?.intrinsicHeight + "  width:: " + mTempDrawable?.intrinsicWidth
        )
        var mViewsBgHeight = 0
        var mViewsBgWidth = 0
        // On screens with a greater ratio than the default, the background is fitted to 96% of
        // screen height; otherwise it is fitted to 94% of screen width, and the other side follows
        // the drawable's aspect ratio.
        if (ScreenMetrics.mDefaultRatio < ScreenMetrics.DeviceRatio) {
            mViewsBgHeight = (ScreenMetrics.Height * 0.96).toInt()
            mViewsBgWidth = (mViewsBgHeight.toFloat() / (mTempDrawable?.intrinsicHeight ?: 0) * (mTempDrawable?.intrinsicWidth ?: 0)).toInt()
        } else {
            mViewsBgWidth = (ScreenMetrics.Width * 0.94f).toInt()
            mViewsBgHeight = (mViewsBgWidth.toFloat() / (mTempDrawable?.intrinsicWidth ?: 0) * (mTempDrawable?.intrinsicHeight ?: 0)).toInt()
        }
        // The callback is registered before the load starts, so imgWidth receives the drawable
        // once the image is ready.
        requireView().findViewById<GlideImageView>(R.id.frame)?.callBack(this)
        requireView().findViewById<GlideImageView>(R.id.frame)?.load(imageFromServer)

        requireView().findViewById<View>(R.id.frame)?.setOnClickListener(this)
        // The button is an eighth of the fitted background height, e.g. a 960-tall background
        // gives a 120-tall button.
        var mButtonHeight = (mViewsBgHeight / 8.0f).toInt()
        var mButtonWidth =
            (mButtonHeight.toFloat() / (mBtnBgDrawable?.intrinsicHeight ?: 0) * (mBtnBgDrawable?.intrinsicWidth ?: 0)).toInt()
        AppLogger.logDebug(TAG, "mButtonWidth $mButtonWidth, $mButtonHeight")
        val customInstallBtn = requireView().findViewById<CustomButtonView>(R.id.id_download_app)
        customInstallBtn?.setAttributes(hostActivity!!, mButtonWidth, mButtonHeight, this, "click here",
                R.array.drawable_peek_play,
                (mButtonWidth * 0.075f))

        val customInstallBtnMar = requireView().findViewById<CustomButtonView>(R.id.id_download_app)
        // The button's layout params are changed in place, sized to the computed button, with a
        // bottom margin of half its height, then set back on the view.
        var params = customInstallBtnMar?.layoutParams as ConstraintLayout.LayoutParams
        params.width = mButtonWidth
        params.height = mButtonHeight
        params.bottomMargin = (mButtonHeight * 0.5f).toInt()
        requireView().findViewById<CustomButtonView>(R.id.id_download_app)
            ?.setLayoutParams(params)
        requireView().findViewById<View>(R.id.id_close_btn)?.setOnClickListener(this)
        // Only the close button's size is changed here, to 70% of the standard icon size.
        params = requireView().findViewById<View>(R.id.id_close_btn)?.layoutParams as ConstraintLayout.LayoutParams
        params.width = (LayoutParamsHelper.iconSize() * 0.7f).toInt()
        params.height = (LayoutParamsHelper.iconSize() * 0.7f).toInt()
    }

    /**
     * Prepares the pro app variant from the bundled proapp_ad_es drawable, which becomes the frame
     * background before the frame is sized to it.
     */
    @SuppressLint("DefaultLocale")
    fun setDownloadCustomBtn() {
        var mTempDrawable =
            ContextCompat.getDrawable(hostActivity!!, R.drawable.proapp_ad_es)
        var mBtnBgDrawable =
            ContextCompat.getDrawable(hostActivity!!, R.drawable.btn_install_open_normal)
        AppLogger.logDebug(
            TAG,
            "height:: " + mTempDrawable?.intrinsicHeight + "  width:: " + mTempDrawable?.intrinsicWidth
        )
        requireView().findViewById<View>(R.id.frame)?.background = mTempDrawable
        var imgWidth: Float
        var imgHeight: Float
        if (mTempDrawable != null) {
            imgWidth = mTempDrawable.intrinsicWidth.toFloat()
            imgHeight = mTempDrawable.intrinsicHeight.toFloat()
        } else {
            imgWidth = (0).toFloat()
            imgHeight = (0).toFloat()
        }
        var mViewsBgHeight = 0
        var mViewsBgWidth = 0
        AppLogger.logDebug(
            TAG,
            "imgWidth $imgWidth, $imgHeight, mViewsBgHeight::mViewsBgHeight, mViewsBgWidth::mViewsBgWidth"
        )
        val mParams = requireView().findViewById<View>(R.id.frame).layoutParams as? ConstraintLayout.LayoutParams
        // The frame is fitted to 80% of screen height with the drawable's aspect ratio. If that is
        // wider than the screen, the width becomes 80% of the computed width and the height
        // follows. For example, with height 1000 and a 500-wide, 400-tall image the width is 1000;
        // on a 600-wide screen that gives 800 by 800 / 500 * 400 = 640.
        mViewsBgHeight = (ScreenMetrics.Height * 0.8).toInt()
        mViewsBgWidth = (ScreenMetrics.Height * 0.8 / imgHeight * imgWidth).toInt()
        if (mViewsBgWidth > ScreenMetrics.Width) {
            mParams?.width = ((mViewsBgWidth * 0.8).toInt())
            mParams?.height = ((((mViewsBgWidth * 0.8).toInt() / imgWidth) * imgHeight).toInt())
        } else {
            mParams?.height = (mViewsBgHeight)
            mParams?.width = (mViewsBgWidth)
        }
        requireView().findViewById<View>(R.id.id_kinder_app_panel).visibility = View.VISIBLE
        // The button is 17.1% of the frame height that was just chosen, so it scales with
        // whichever branch applied.
        var mButtonHeight = (mParams!!.height * 0.171).toInt()
        var mButtonWidth =
            (mButtonHeight.toFloat() / mBtnBgDrawable!!.intrinsicHeight.toFloat() * mBtnBgDrawable.intrinsicWidth).toInt()
        AppLogger.logDebug(TAG, "mButtonWidth " + mButtonWidth + ", " + mButtonHeight+ ", mFrameHeight::"+ mViewsBgHeight +", mFrameWidth::"+ mViewsBgWidth)
        // The label is "open" when the pro app package is installed and "download now" otherwise;
        // the tap reported is the same in both cases.
        val installedOrNot = AppNavigationHelper.appInstalledOrNot(
            getString(R.string.pro_app_package_name),
            hostActivity
        )
        val s =
            if (installedOrNot) ResourceHelper.getString(
                hostActivity,
                R.string.al_open_btn
            ) else ResourceHelper.getString(
                hostActivity,
                R.string.al_download_now_btn
            )
        val customBtn = requireView().findViewById<CustomButtonView>(R.id.id_download_app)
        customBtn?.setAttributes(hostActivity!!, mButtonWidth, mButtonHeight, this, s,
                R.array.install_open_drawable,
                (mButtonWidth * 0.0935f))

        val custominstallBtn = requireView().findViewById<CustomButtonView>(R.id.id_download_app)
        var params = custominstallBtn?.layoutParams as ConstraintLayout.LayoutParams
        params.width = mButtonWidth
        params.height = mButtonHeight
        // A smaller bottom margin than in the server-image variant: 10% of button height instead
        // of 50%.
        params.bottomMargin = (mButtonHeight * 0.1f).toInt()
        requireView().findViewById<CustomButtonView>(R.id.id_download_app)?.setLayoutParams(params)
        requireView().findViewById<View>(R.id.id_download_app).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.id_download_app)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.id_close_btn)?.setOnClickListener(this)
        params = requireView().findViewById<View>(R.id.id_close_btn)?.layoutParams as ConstraintLayout.LayoutParams
        params.width = (LayoutParamsHelper.iconSize() * 0.7f).toInt()
        params.height = (LayoutParamsHelper.iconSize() * 0.7f).toInt()
    }

    /**
     * Handles taps from CustomButtonView, playing the click sound first.
     */
    override fun onButtonClick(mViewId: Int) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
        if (mViewId == R.id.id_app_btn) {
            // Without a connection, the internet-required prompt is shown instead
            if (NetworkUtils.getInstance().checkInternetConnection(
                    AppController.getInstance()
                )
            ) callBackListener?.OnCustomAdsBtnClicked(
                false,
                this
            ) else ApplicationManager.getInstance().subscriptionValidation.setActiveInternetView(
                hostActivity as? FragmentActivity,
                getString(R.string.al_act_internet_req_title),
                "",
                getString(R.string.al_spotify_internet_required_msg),
                getString(R.string.al_temp_ok_btn),
                "", null, 1029
            )
        } else if (mViewId == R.id.id_download_app) {
            // The pro app button reports without any connection check, unlike the Spotify button.
            callBackListener?.OnCustomAdsBtnClicked(
                false,
                this
            )
        }
    }

    /**
     * Handles plain view clicks; each branch plays the sound and reports to the host.
     */
    override fun onClick(view: View) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
        if (view.id == R.id.id_close_btn) {
            callBackListener?.OnCustomAdsBtnClicked(
                true,
                this
            )
            // Only the close branch dismisses itself, and only after reporting. The frame and
            // download branches leave the dialog open for the host.
            dialog?.dismiss()
        } else if (view.id == R.id.frame) {
            callBackListener?.OnCustomAdsBtnClicked(
                false,
                this
            )
        } else if (view.id == R.id.id_download_app) {
            callBackListener?.OnCustomAdsBtnClicked(
                false,
                this
            )
        }
    }

    // Back (the dialog is cancelable) closes it as the close button does.
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // dismiss() does not run onCancel, so the close button reports isClose once through
        // onClick, and back reports it here.
        callBackListener?.OnCustomAdsBtnClicked(true, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called with the loaded server image. It repeats the 80%-of-height fit used in
     * setDownloadCustomBtn, then shows the panel only after the frame has a size.
     */
    override fun imgWidth(resource: Drawable?) {
        var imgWidth: Float
        var imgHeight: Float
        if (resource != null) {
            imgWidth = resource.intrinsicWidth.toFloat()
            imgHeight = resource.intrinsicHeight.toFloat()
        } else {
            imgWidth = (0).toFloat()
            imgHeight = (0).toFloat()
        }
        var mViewsBgHeight = 0
        var mViewsBgWidth = 0
        AppLogger.logDebug(TAG, "imgWidth $imgWidth, $imgHeight")
        val mParams = requireView().findViewById<View>(R.id.frame).layoutParams as? ConstraintLayout.LayoutParams
        mViewsBgHeight = (ScreenMetrics.Height * 0.8).toInt()
        mViewsBgWidth = (ScreenMetrics.Height * 0.8 / imgHeight * imgWidth).toInt()
        if (mViewsBgWidth > ScreenMetrics.Width) {
            mParams?.width = (mViewsBgWidth * 0.8).toInt()
            mParams?.height = ((mViewsBgWidth * 0.8).toInt() / imgWidth * imgHeight).toInt()
        } else {
            mParams?.height = mViewsBgHeight
            mParams?.width = mViewsBgWidth
        }
        requireView().findViewById<ConstraintLayout>(R.id.id_kinder_app_panel).visibility =View.VISIBLE
        // && binds tighter than ||, so the type is stored when it is "artist" and no key is saved
        // yet, or when it is "playlist" and "artist" is saved. A playlist seen first therefore
        // stores nothing, and once "playlist" is stored neither case matches again. A null type
        // fails both equals checks.
        if (getType.equals(
                "artist",
                ignoreCase = true
            ) && PreferenceData.getInstance()
                .getStringData("spotify_follow_key") == null || getType.equals(
                "playlist",
                ignoreCase = true
            ) && PreferenceData.getInstance().getStringData("spotify_follow_key")
                .equals("artist", ignoreCase = true)
        ) {
            PreferenceData.getInstance().setStringData("spotify_follow_key", getType)
        }
    }

    companion object {
        /**
         * Tag used for every AppLogger call in this dialog.
         */
        val TAG = "CustomAdsDisplayDialog"
    }
}
