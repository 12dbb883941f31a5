/*
 * Shows a searchable list of videos for the current app language and filters it from typed text or
 * from speech recognition. onCreate sizes the header, builds the adapter from video ids through
 * getItemList, then sizes the search bar and wires the mic button. Typed text reaches the adapter
 * filter through a debounce: onAfterTextChanged posts inputFinishChecker 600 ms ahead, and
 * onTextChanged removes any pending post, so the filter runs once typing pauses. The mic button
 * switches between voice and keyboard mode. Voice mode pauses background music, disables the edit
 * box, recreates the SpeechRecognizer and starts listening, and SpeechListener writes the
 * recognized text into the edit box, which feeds the same debounce. The flags mVoiceMode,
 * mKeyBoardMode and mSearchOnOff are shared by the click, touch, text and recognizer callbacks.
 */
package com.syvinor.spanishapp.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Editable
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.AppLogger
import app.resource.ResourceHelper
import app.ui.category.CategoryAdapter2
import base.core.shared.config.ConfigFileManager
import app.network.WatchCountSender
import lib.core.app.listener.ActivityCallbacks
import app.core.main.listener.SubmitActionListener
import app.notification.SearchResultListener
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.customview.CustomEditText
import com.syvinor.spanishapp.customview.RippleBackground
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.manager.ActivityNavigator
import com.syvinor.spanishapp.manager.AppManager
import com.syvinor.spanishapp.model.ConfigModel
import com.syvinor.spanishapp.model.LanguageConfig
import com.syvinor.spanishapp.model.VideoDataClass
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer
import com.syvinor.spanishapp.utility.CategoryNameUtils
import com.syvinor.spanishapp.utility.LinearSmoothScrollManager
import com.syvinor.spanishapp.utility.NetworkUtils
import com.syvinor.spanishapp.utility.PreferenceData
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer
import com.syvinor.spanishapp.utility.ViewUtils
import java.util.Locale

class YTSearchActivity : AppBaseActivity(), SubmitActionListener, View.OnClickListener, CustomEditText.EditTextCallback, ActivityCallbacks, RippleBackground.RippleListener, SearchResultListener {
    // Views of activity_yt_search, looked up by id on each use.
    private val yt_search_root_parent get() = findViewById<RelativeLayout>(R.id.yt_search_root_parent)
    private val id_yt_search_lyt get() = findViewById<RelativeLayout>(R.id.id_yt_search_lyt)
    private val search_back get() = findViewById<ImageView>(R.id.search_back)
    private val id_yt_edit_text_lyt get() = findViewById<RelativeLayout>(R.id.id_yt_edit_text_lyt)
    private val id_yt_search_edit get() = findViewById<CustomEditText>(R.id.id_yt_search_edit)
    private val id_yt_search_clear_img_btn get() = findViewById<ImageButton>(R.id.id_yt_search_clear_img_btn)
    private val id_yt_mic_img_btn get() = findViewById<ImageButton>(R.id.id_yt_mic_img_btn)
    private val id_my_recycler_view_lyt get() = findViewById<RelativeLayout>(R.id.id_my_recycler_view_lyt)
    private val my_recycler_view get() = findViewById<RecyclerView>(R.id.my_recycler_view)
    private val id_no_result_found get() = findViewById<TextView>(R.id.id_no_result_found)
    private val id_speakView get() = findViewById<RippleBackground>(R.id.id_speakView)
    /**
     * Null until the mic button first turns on voice mode. Each switch into voice mode destroys
     * the old instance and creates a new one, so the ?. calls do nothing before that.
     */
    private var speechRecognizer: SpeechRecognizer? = null

    /**
     * Built in setAdapter and attached to the RecyclerView 10 ms later. inputFinishChecker drives
     * its filter, and its myPlaylistId list supplies the video ids when an item is clicked.
     */
    var catAdapter: CategoryAdapter2? = null
    /**
     * Video ids for the current language. setAdapter appends to this list rather than replacing
     * it.
     */
    var catVideoList: ArrayList<String>? = ArrayList()
    /**
     * Set to 18% of the screen height in setMenuHeaders. setCategorySearchParams uses it to centre
     * the edit box vertically, so setMenuHeaders must run first.
     */
    var headerHeight = 0
    /**
     * True while speech input is active. A mic click reads it to choose between starting to listen
     * and going back to keyboard mode.
     */
    var mVoiceMode = false

    /**
     * True while the clear button is hidden and false while it is shown, so setSearchIcon only
     * changes visibility when the state really flips.
     */
    private var mSearchOnOff = true
    /**
     * Cleared when voice mode starts. Focus, a touch on the edit box or a mic toggle back to
     * keyboard sets it again. upScrollEnd requests focus only while it is true.
     */
    private var mKeyBoardMode = true
    private var lastTextEdit: Long = 0
    /**
     * Handler() binds to the looper of the thread that constructs the activity, which is the main
     * thread, so the runnables it posts can touch views.
     */
    private val handler = Handler()
    private val delay: Long = 600

    /**
     * Each edit posts this runnable 600 ms ahead and onTextChanged removes the pending one, so
     * only the last post of a typing burst runs. The time test passes once now > lastTextEdit +
     * 300. For example, an edit at t=1000 fires at t=1600, and 1600 > 1300, so the filter runs.
     */
    private val inputFinishChecker = Runnable {
        if (System.currentTimeMillis() > lastTextEdit + delay - 300) {
            if (catAdapter != null) {
                val str = id_yt_search_edit.text.toString()

                // Trimming drops leading and trailing spaces and control characters, so "  cat "
                // is filtered as "cat".
                val inputString = str.trim { it <= ' ' }

                catAdapter?.filter?.filter(inputString)
            }
            return@Runnable
        }
    }

    /**
     * Called when the back button or the root layout is clicked.
     */
    private fun hideKeyBoard() {

        id_yt_search_edit.hideKeyboardLogic(-1, false)
    }

    /**
     * A new instance is registered on each newly created recognizer. Only the error, result,
     * partial-result and event callbacks have bodies.
     */
    inner class SpeechListener : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle) {

        }

        override fun onBeginningOfSpeech() {

        }

        override fun onRmsChanged(rmsdB: Float) {

        }

        override fun onBufferReceived(buffer: ByteArray) {

        }

        override fun onEndOfSpeech() {

        }

        /**
         * Restores the speak view's label, stops the ripple and re-enables typing. mVoiceMode
         * stays true, so the next mic click takes the branch that returns to keyboard mode.
         */
        override fun onError(error: Int) {
            if (partialResult)
                partialResult = false
            id_speakView.setText(true)
            id_speakView.stopRippleAnimation()
            enableSearch(true)
        }

        /**
         * Uses only the first match, since EXTRA_MAX_RESULTS is 1. Writing it into the edit box
         * triggers the debounced filter, and one second later KeyboardModeRunnable leaves voice
         * mode. A missing or empty result leaves voice mode on.
         */
        override fun onResults(results: Bundle) {
            val matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            var text = ""
            if (matches != null && matches.size > 0) {
                if (matches[0].isNotEmpty()) {
                    partialResult = false
                    // The text is lowercased so that the all-lowercase replacements in
                    // setStringFromVoice can match.
                    text = matches[0].toLowerCase()
                    setStringFromVoice(text)

                    handler.postDelayed(KeyboardModeRunnable(), 1000)
                }
            }
        }

        /**
         * Each replace works on substrings anywhere in the text. Both "johnny" and "jaani" end up
         * as "johny", and "formula" would become "farmula". setText then fires the text watcher
         * callbacks.
         */
        private fun setStringFromVoice(speechString: String) {
            var speechString = speechString
            if (speechString.contains("johnny")) {
                speechString = speechString.replace("johnny", "johny")
            }
            if (speechString.contains("jaani")) {
                speechString = speechString.replace("jaani", "johny")
            }

            if (speechString.contains("form")) {
                speechString = speechString.replace("form", "farm")
            }
            if (speechString.contains("spyder")) {
                speechString = speechString.replace("spyder", "spider")
            }
            if (speechString.contains("mcdonald")) {
                speechString = speechString.replace("mcdonald", "macdonald")
            }
            id_yt_search_edit.setText(speechString)
        }

        /**
         * keyboardMode(true) keeps the recognized text because voiceEnd skips the clearing, and
         * setSearchIcon(false) shows the clear button for it.
         */
        internal inner class KeyboardModeRunnable : Runnable {


            override fun run() {
                keyboardMode(true)
                setSearchIcon(false)
            }
        }

        /**
         * Writes each interim hypothesis into the edit box so the text follows the speaker, and
         * marks partialResult until onResults or onError clears it.
         */
        override fun onPartialResults(partialResults: Bundle) {
            val matches = partialResults
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            var text = ""
            if (matches != null && matches.size > 0) {
                if (matches[0].isNotEmpty()) {
                    partialResult = true

                    text = matches[0].toLowerCase()
                    setStringFromVoice(text)
                }
            }
        }

        override fun onEvent(eventType: Int, params: Bundle) {
            AppLogger.logDebug(TAG, "onEvent $eventType")
        }
    }

    private var partialResult = false

    /**
     * Checks whether all the given permissions are granted.
     *
     * @param permissions Permissions to check.
     * @return `true` if granted, `false` otherwise.
     */
    fun arePermissionsGranted(vararg permissions: String): Boolean {
        // Below Android 6.0 permissions are granted at install time, so the method returns true.
        // An empty permission list also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val iterator: Iterator<String> = permissions.iterator()
            while (iterator.hasNext()) {
                val permission = iterator.next()
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) return false
            }
        }
        return true
    }

    /**
     * Invoked when the activity wants to request permissions.
     *  Does nothing if the permissions are granted.
     * @param requestCode Request code for the permissions.
     * @param permissions Permissions to request.
     */
    fun requestPermissions(requestCode: Int, vararg permissions: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The inner call takes an array and a request code, so it resolves to the framework's
            // Activity.requestPermissions, not to this vararg method.
            if (!arePermissionsGranted(*permissions)) requestPermissions(arrayOf(*permissions), requestCode)
        }
    }

    /**
     * Builds a free-form recognition intent with partial results on and a single result. langCode
     * is the index of the current language in languageIdsList and stays 0 when the language is not
     * found.
     */
    private fun callSpeechMethod() {
        ViewUtils.showHideView(id_no_result_found, false)
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(
                RecognizerIntent.EXTRA_CALLING_PACKAGE,
                YTSearchActivity::class.java.getPackage()?.getName())
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        var langCode = 0
        val length = LanguageConfig.getInstance().languageIdsList.size
        val language = LanguageConfig.getLanguage()
        for (i in 0 until length) {
            if (language == LanguageConfig.getInstance().languageIdsList[i]) {
                langCode = i
                break
            }
        }
        val country = Locale.getDefault().language
        // This needs a speech code of at least two characters. If the device language equals the
        // code's prefix, the device's full tag is used so that its region is kept. For example,
        // with a device set to en-GB and the code "en-US", "en" matches and "en-GB" is sent.
        val speechLanguageLower = LanguageConfig.getInstance().languageSpeechCode[langCode].substring(0, 2)
        if (country == speechLanguageLower) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
        } else {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LanguageConfig.getInstance().languageSpeechCode[langCode])
        }
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 3000)
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 3000)
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)

        // When MicClicked reaches this point, it uses whichever recognizer the last switch into
        // voice mode created.
        speechRecognizer?.startListening(intent)
        id_speakView?.setText(false)
        id_speakView?.startRippleAnimation()
    }

    /**
     * Disabling also clears focus and hides the clear button. Enabling does not show the clear
     * button again, because setSearchIcon decides that.
     */
    private fun enableSearch(enable: Boolean) {
        if (enable) {
            id_yt_search_edit.isEnabled = true
            id_yt_search_edit.isFocusable = true
            id_yt_search_edit.isFocusableInTouchMode = true
        } else {
            id_yt_search_edit.isEnabled = false
            id_yt_search_edit.isFocusable = false
            id_yt_search_edit.clearFocus()
            ViewUtils.showHideView(id_yt_search_clear_img_btn, false)
        }
    }

    /**
     * Maps each id to a VideoDataClass in playlist order and skips ids without valid property
     * data. Download progress is read from AppConstants.mVideoDownloadProgressMap, which is filled
     * from PreferenceData on first lookup; for example, id "abc" uses the key "abc-%-original".
     * Ids without a stored key get 0%.
     */
    private fun getItemList(playList: ArrayList<String>): ArrayList<Any> {
        val itemList = ArrayList<Any>()
        if (itemList.size > 0) {
            itemList.clear()
        }
        for (id in playList) {
            if (VideoDataStore.getInstance().getVideoPropertyKeyValid(id)) {
                val videoPropertyVO = VideoDataStore.getInstance().getVideoPropertyList(id)
                val mIsOnlyForRegisteredUser = VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().contains(id)
                val mIsNewContent = ConfigFileManager.getInstance().latest_Video.contains(id)
                var downloadProgressPercentage = 0
                val mNativeKey = "$id-%-original"
                if (PreferenceData.getInstance().IsKeyContains(mNativeKey)) {
                    if (!AppConstants.mVideoDownloadProgressMap.containsKey(mNativeKey)) {
                        AppConstants.mVideoDownloadProgressMap[mNativeKey] = PreferenceData.getInstance().getData(mNativeKey)
                    }
                    // The key is inserted just above when it is absent, which is what the !!
                    // depends on.
                    downloadProgressPercentage = AppConstants.mVideoDownloadProgressMap[mNativeKey]!!
                }
                itemList.add(VideoDataClass(id, videoPropertyVO.getmDisplayName(),
                        videoPropertyVO.getVideoCategoryName(), videoPropertyVO.getmThumbnailName(),
                        videoPropertyVO.getVideoSizes(), videoPropertyVO.getmCompilationYoutubeId(),
                        videoPropertyVO.getSearchTag(), downloadProgressPercentage,
                        mIsOnlyForRegisteredUser, mIsNewContent))
            }
        }
        AppLogger.logDebug(TAG, "itemList:: " + itemList.size)

        return itemList
    }

    /**
     * Leaves voice mode: resumes background music, restores the mic icon, stops and destroys the
     * recognizer, hides the speak view and shows the list. With voiceEnd false the typed text is
     * also cleared.
     */
    private fun keyboardMode(voiceEnd: Boolean) {
        mVoiceMode = false
        AppConstants.IsStartBgMusic = true
        BackgroundMusicPlayer.getInstance().resumeMusic(this)
        enableSearch(true)
        id_yt_mic_img_btn.background = ContextCompat.getDrawable(this, R.drawable.ic_mic)
        stopSpeech(true)
        id_speakView.visibility = View.GONE

        if (!voiceEnd) {
            id_yt_search_edit.isFocusable = true
            id_yt_search_edit.setText("")
        }
        id_my_recycler_view_lyt.visibility = View.VISIBLE
    }

    fun setMenuHeaders() {
        // For example, a height of 1080 gives headerHeight 194. With a width of 1920, leftMargin
        // is 0.022 × 1920 = 42, and the back button's top margin centres it in the header.
        headerHeight = (0.18f * ScreenMetrics.Height).toInt()

        val imgBtnSize = (LayoutParamsHelper.iconSize() * 0.81f).toInt()
        val leftMargin = (0.22f * ScreenMetrics.Width * 0.10f).toInt()

        LayoutParamsHelper.initParams(search_back, imgBtnSize, imgBtnSize, leftMargin, ((headerHeight - imgBtnSize) / 2f).toInt())
        search_back.setOnClickListener(this)

        // On mobile the list starts 1.25 header heights from the top, for example 194 × 1.25 =
        // 242.
        val highHPX = if (resources.getBoolean(R.bool.is_mobile)) 1.25f else 1.0f
        LayoutParamsHelper.initParams(id_my_recycler_view_lyt, 0, ScreenMetrics.Height - headerHeight, 0, (headerHeight * highHPX).toInt())

        LayoutParamsHelper.initParams(id_speakView, 0, ScreenMetrics.Height - headerHeight, 0, headerHeight)
        // The mic button sits at the right edge, so the side margin is applied on the right
        LayoutParamsHelper.initParams(id_yt_mic_img_btn, imgBtnSize, imgBtnSize, 0, ((headerHeight - imgBtnSize) / 2f).toInt(), leftMargin)

        id_no_result_found.text = "${getString(R.string.search_no_results_msg)}!"
        id_no_result_found.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.Height * 0.05f)

        LayoutParamsHelper.setRelativeParams(id_no_result_found, 0, 0, 0, (ScreenMetrics.Height * 0.5f).toInt())

        yt_search_root_parent.setOnClickListener(this)
        id_my_recycler_view_lyt.setOnClickListener(this)
    }

    /**
     * The search bar is 13% of the screen height. The edit box is 60% of the width, centred, and
     * 60% of the bar's height, or 55% when DeviceRatio < 1.5. With 1920×1080 this gives a bar of
     * 140, a box of 1152×84, a left margin of 384 and a top margin of (194 − 84) / 2 = 55, centred
     * against headerHeight.
     */
    private fun setCategorySearchParams() {
        val editTextWidth = (ScreenMetrics.Width * 0.6f).toInt()
        val searchLayoutHeight = (ScreenMetrics.Height * 0.13).toInt()

        // Without an available recognition service, the mic button is hidden and its click
        // listener removed.
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            id_yt_mic_img_btn.visibility = View.GONE
            id_yt_mic_img_btn.setOnClickListener(null)
        }

        var editTextHeight = (searchLayoutHeight * 0.6f).toInt()

        if (ScreenMetrics.DeviceRatio < 1.5) {
            editTextHeight = (searchLayoutHeight * 0.55f).toInt()
        }
        LayoutParamsHelper.setRelativeParams(id_yt_search_lyt, -1, searchLayoutHeight)
        val editTxtLeftMargin = ((ScreenMetrics.Width - editTextWidth) / 2f).toInt()
        val editTxtTopMargin = ((headerHeight - editTextHeight) / 2f).toInt()

        LayoutParamsHelper.setRelativeParams(id_yt_edit_text_lyt, editTextWidth, editTextHeight, editTxtLeftMargin, editTxtTopMargin)
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_category_search_new)

        // The clear button keeps the search drawable's aspect ratio at the edit box's height. This
        // requires the drawable resource to load.
        val ratio = editTextHeight.toFloat() / drawable!!.intrinsicHeight
        val drawableWidth = (ratio * drawable.intrinsicWidth).toInt()

        id_yt_search_edit.setPadding((editTextWidth * 0.02f).toInt(), 0, 0, 0)
        LayoutParamsHelper.setRelativeParams(id_yt_search_clear_img_btn, drawableWidth, editTextHeight)

        id_yt_search_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.52f * editTextHeight)
        if (ScreenMetrics.DeviceRatio < 1.5) {
            id_yt_search_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextHeight * 0.40f)
        }

        id_yt_mic_img_btn.background = ResourceHelper.loadDrawable(this, R.drawable.ic_mic)
        id_yt_search_clear_img_btn.setOnClickListener(this)
        // Registers this activity for the text, focus and touch callbacks that drive the debounce
        // and the mode switching.
        id_yt_search_edit.init(this, this)
    }

    /**
     * Passing true hides the clear button (no text), and passing false shows it. Nothing happens
     * when mSearchOnOff already matches.
     */
    private fun setSearchIcon(enable: Boolean) {
        if (enable) {
            if (!mSearchOnOff) {
                mSearchOnOff = true
                ViewUtils.showHideView(id_yt_search_clear_img_btn, false)
            }
        } else {
            if (mSearchOnOff) {
                mSearchOnOff = false
                ViewUtils.showHideView(id_yt_search_clear_img_btn, true)
            }
        }
    }

    private fun setVoiceSearchParam() {
        id_speakView.setListener(this)
        id_yt_mic_img_btn.setOnClickListener(this)
    }

    /**
     * Acts only while the ripple animation is running, so after onError has stopped the ripple
     * this call neither stops nor destroys the recognizer. Exceptions from the recognizer are
     * printed and ignored.
     */
    private fun stopSpeech(isDestroy: Boolean) {
        if (speechRecognizer != null && id_speakView != null && id_speakView.isRippleAnimationRunning) {
            try {
                id_speakView.stopRippleAnimation()
                speechRecognizer?.stopListening()
                if (isDestroy)
                    speechRecognizer?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * In voice mode, shows the speak view, hides the list with INVISIBLE so it keeps its layout,
     * and starts listening. In keyboard mode, it focuses the edit box.
     */
    private fun upScrollEnd() {
        if (mVoiceMode) {
            ViewUtils.showHideView(id_speakView, true)

            id_my_recycler_view_lyt.visibility = View.INVISIBLE
            callSpeechMethod()
        }
        if (mKeyBoardMode) {
            id_yt_search_edit.requestFocus()
        }

        val value = id_yt_search_edit.text.toString()
        val string = value.trim { it <= ' ' }
        val length = string.length
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_back -> {
                SoundPlayer.playSound(R.raw.gamebuttonclicked)
                hideKeyBoard()
                finish()
            }

            R.id.yt_search_root_parent -> {
                hideKeyBoard()
            }

            // Both the RECORD_AUDIO permission and a network connection are checked first, and
            // failing either returns without changing mode. Any typed text is cleared before
            // toggling.
            R.id.id_yt_mic_img_btn -> {
                SoundPlayer.playSound(R.raw.gamebuttonclicked)
                if (!arePermissionsGranted(Manifest.permission.RECORD_AUDIO)) {
                    requestPermissions(900, Manifest.permission.RECORD_AUDIO)
                    return
                }
                if (!NetworkUtils.getInstance().checkInternetConnection(this)) {
                    AppManager.getInstance().subscriptionValidation.setActiveInternetView(
                            this,
                            getString(R.string.al_act_internet_req_title),
                            "",
                            getString(R.string.al_internet_req_msg),
                            getString(R.string.al_ok_btn),
                            "", this, 8201
                    )

                    return
                }
                if (id_yt_search_edit.length() > 0) {
                    id_yt_search_edit.setText("")
                    setSearchIcon(true)
                }
                if (mVoiceMode) {
                    stopSpeech(true)
                    AppConstants.IsStartBgMusic = true
                    BackgroundMusicPlayer.getInstance().resumeMusic(this)
                    mKeyBoardMode = true
                    keyboardMode(false)
                } else {
                    AppConstants.IsStartBgMusic = false
                    BackgroundMusicPlayer.getInstance().pauseMusic()
                    mKeyBoardMode = false
                    id_yt_mic_img_btn.background = ResourceHelper.loadDrawable(this, R.drawable.ic_keyboard)

                    mVoiceMode = true
                    enableSearch(false)

                    // The previous recognizer is destroyed before a new one is created with a new
                    // SpeechListener, so only one instance is live at a time.
                    speechRecognizer?.destroy()
                    speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)
                    speechRecognizer?.setRecognitionListener(SpeechListener())
                    upScrollEnd()
                }
            }

            // With an empty box, the click focuses it and opens the keyboard. Otherwise it clears
            // the text, and the text watcher then updates the icon. If the speak view is visible,
            // the screen also returns to keyboard mode.
            R.id.id_yt_search_clear_img_btn -> {


                SoundPlayer.playSound(R.raw.gamebuttonclicked)

                val length = id_yt_search_edit.text.toString().length
                if (length == 0) {
                    id_yt_search_edit.requestFocus()
                    id_yt_search_edit.isCursorVisible = true

                    id_yt_search_edit.SetShowKeyboard()
                } else {
                    id_yt_search_edit.setText("")
                }
                if (ViewUtils.WidgetVisible(id_speakView))
                    keyboardMode(false)
            }
        }
    }

    /**
     * Dialog button callbacks; no action is taken for any button id.
     */
    override fun OnDialogDownloadBtnClickListener(nBtnIdentifyID: Int) {

    }

    override fun OnCancelBtnClickListener(nBtnIdentifyID: Int) {

    }

    override fun onResume() {
        // The flag is set before super.onResume so that it already holds when
        // AppBaseActivity.onResume runs.
        AppConstants.IsStartBgMusic = true
        super.onResume()
    }

    override fun onDestroy() {
        // Releases the recognizer before the activity is torn down, and nulls it so later ?. calls
        // do nothing.
        speechRecognizer?.destroy()
        speechRecognizer = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only for this result code when PreferenceData holds "LocalStockUpload". In
        // per-session mode, the AppConstants flag limits sending to once while it stays set.
        if (resultCode == 20193 && PreferenceData.getInstance()
                        .IsKeyContains("LocalStockUpload")
        ) {
            if (ConfigModel.getInstance().isVideoAnanlyticsBySession) {
                if (!AppConstants.mEverySessionWatchCountUpdated) {
                    AppConstants.mEverySessionWatchCountUpdated = true
                    WatchCountSender.getInstance().sendWatchCountToServer()

                }
            } else {
                if (PreferenceData.getInstance().IsKeyContains("***viewedcounttimestamkey*&&&*")) {
                    val t2: Long = System.currentTimeMillis()
                    val t1 = PreferenceData.getInstance().getTimeStamp("***viewedcounttimestamkey*&&&*")
                    // Whole days since the stored timestamp, using 86,400,000 ms per day. For
                    // example, 30 hours gives 1 and sends, while 23 hours gives 0 and does not.
                    val numberOfDays = (t2 - t1) / 86400000
                    if (numberOfDays > 0) {
                        WatchCountSender.getInstance().sendWatchCountToServer()
                    }
                }
            }
        }
    }

    /**
     * Called through SearchResultListener. A true value hides the speak view and shows the
     * no-results text, and false only hides the text.
     */
    override fun showNoResultFound(flag: Boolean) {
        if (flag)
            id_speakView.visibility = View.GONE
        ViewUtils.showHideView(id_no_result_found, flag)
    }

    /**
     * Requires a network connection. The player receives the adapter's whole playlist plus the id
     * at the clicked position, marked as not a recommended list.
     */
    override fun onListItemClicked(position: Int) {
        if (!NetworkUtils.getInstance().checkInternetConnection(this)) {
            AppManager.getInstance().subscriptionValidation.setActiveInternetView(
                    this,
                    getString(R.string.al_act_internet_req_title),
                    "",
                    getString(R.string.al_internet_req_try_again_msg),
                    getString(R.string.al_ok_btn),
                    "", null, 1029
            )

            return
        }

        val bundle = Bundle()
        bundle.putStringArrayList("myPlaylist", catAdapter?.myPlaylistId)
        bundle.putString("videoId", catAdapter?.myPlaylistId?.get(position))
        bundle.putBoolean("isRecommendedList", false)
        bundle.putString("player_language", LanguageConfig.getLanguage())
        ActivityNavigator.getInstance().setVideoPlayerActivity(this@YTSearchActivity, bundle, true)
    }

    public override fun onBeforeTextChanged(view: View?, charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * A leading space clears the field, and that setText re-enters these callbacks. An empty field
     * hides the clear button. Any pending filter run is cancelled here so that onAfterTextChanged
     * can post a new one.
     */
    override fun onTextChanged(view: View?, charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        val inputString = charSequence.toString()
        if (inputString.startsWith(" ")) {
            id_yt_search_edit.setText("")
        }
        if (charSequence!!.length == 0) {
            setSearchIcon(true)
        }
        handler.removeCallbacks(inputFinishChecker)
    }

    override fun onAfterTextChanged(view: View?, editable: Editable?) {

        val inputString = editable.toString()
        // Text with a leading space returns before the filter is posted, so no search runs for it.
        if (inputString.startsWith(" ")) {
            return
        }
        // The clear button follows the text only in keyboard mode. During voice input,
        // KeyboardModeRunnable shows it instead.
        if (mKeyBoardMode) {
            if (editable != null && editable.isNotEmpty()) {
                setSearchIcon(false)
            } else {
                setSearchIcon(true)
            }
        }

        lastTextEdit = System.currentTimeMillis()
        // Together with the removal in onTextChanged, this keeps at most one pending filter run.
        handler.postDelayed(inputFinishChecker, delay)
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            this.mKeyBoardMode = true
        }
    }

    /**
     * Touches are ignored while the recognizer is listening in voice mode. Otherwise the touch
     * switches to keyboard mode and closes the speak view if it is shown.
     */
    override fun onEditTouched(view: View?) {
        if (id_speakView != null && id_speakView.isRippleAnimationRunning && mVoiceMode) {
            return
        }
        this.mKeyBoardMode = true
        mVoiceMode = false
        if (ViewUtils.WidgetVisible(id_speakView)) {
            keyboardMode(false)
        }
    }

    /**
     * set Adapt
     */
    fun setAdapter() {
        // Uses a horizontal linear list on mobile and a two-row horizontal grid otherwise. The
        // margin offset is 8.25% of the width, for example 158 at 1920.
        val catVideoList1 = CategoryNameUtils.getVideosId(LanguageConfig.getLanguage())
        if (catVideoList1 != null) {
            catVideoList?.addAll(catVideoList1)
        }
        if (resources.getBoolean(R.bool.is_mobile)) {
            my_recycler_view?.layoutManager = LinearSmoothScrollManager(this, RecyclerView.HORIZONTAL, false)
        } else {
            val mLayoutManager = GridLayoutManager(this@YTSearchActivity, 2, GridLayoutManager.HORIZONTAL, false)
            my_recycler_view?.layoutManager = mLayoutManager

        }
        catAdapter = catVideoList?.let {
            CategoryAdapter2(
                    this@YTSearchActivity,
                    this@YTSearchActivity,
                    getItemList(it),
                            this@YTSearchActivity)
        }
        val offset = (ScreenMetrics.Width * 0.0825f).toInt()
        catAdapter?.marginOffset = offset
        // The adapter is attached 10 ms later, with its item height set to the space below the
        // header.
        Handler().postDelayed({
            catAdapter?.adapViewHeight = ScreenMetrics.Height - headerHeight
            my_recycler_view?.adapter = catAdapter
        }, 10)
    }

    override fun onKeyboardShow(keyboardGarbageVIewId: Int, mKeyPadHeight: Int) {

    }

    override fun onKeyboardHide(keyboardGarbageVIewId: Int, recyclerViewVisibility: Int) {

    }

    /**
     * Called from RippleListener. After the network check it disables typing and listens again
     * with the existing recognizer.
     */
    override fun MicClicked() {
        if (!NetworkUtils.getInstance().checkInternetConnection(this)) {
            AppManager.getInstance().subscriptionValidation.setActiveInternetView(
                    this,
                    getString(R.string.al_act_internet_req_title),
                    "",
                    getString(R.string.offline_check_your_internet),
                    getString(R.string.al_ok_btn),
                    "", this, 8201
            )

            return
        }
        enableSearch(false)
        callSpeechMethod()
    }

    companion object {
        val TAG = "YTSearchActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yt_search)
        // finish() only schedules closing, so the setup calls below still run. setMenuHeaders has
        // to come before setCategorySearchParams because the latter reads headerHeight.
        if (VideoDataStore.getInstance().getPlistData() == null) {
            finish()
        }
        setMenuHeaders()
        setAdapter()
        setCategorySearchParams()
        setVoiceSearchParam()
    }
}
