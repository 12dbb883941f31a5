/*
 * Shows a full-screen dialog where the user picks either the app language or the video language
 * from a two-column grid; the integer passed to getInstance decides which. onViewCreated sets two
 * preference flags and then calls init, which sizes the panel, header, grid and buttons from the
 * screen height. The inner adapter preselects the current language and keeps a single selected
 * position that taps move. Done applies that position through updateLanguage and then reports to
 * the host's DialogDismissListener. Skip, back and outside taps report without applying anything.
 */
package activeinternet.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.core.common.callback.DialogDismissListener
import app.ui.decoration.LineDividerDecoration
import app.ui.decoration.SpacingDecoration
import app.resource.ResourceHelper
import lib.core.app.listener.ButtonClickListener
import com.syvinor.spanishapp.model.LanguageConfig
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.application.AppController
import com.syvinor.spanishapp.customview.CustomButtonView
import com.syvinor.spanishapp.customview.CustomTextView
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.manager.DrawableFactory
import com.syvinor.spanishapp.manager.LocaleManager
import com.syvinor.spanishapp.utility.PreferenceData
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer
import com.syvinor.spanishapp.utility.ViewUtils

/**
 * The host context must implement DialogDismissListener. Button taps arrive through
 * ButtonClickListener.onButtonClick, because init passes this dialog to both CustomButtonView
 * instances.
 */
class LanguageChooserDialog : BaseDialogFragment(), ButtonClickListener {

    /**
     * Holds APP_LANGUAGE or VIDEO_LANGUAGE from the arguments, and falls back to APP_LANGUAGE when
     * there are none. It picks the header text, how the adapter preselects and how updateLanguage
     * applies the choice. It is also handed back to the listener on every dismissal.
     */
    private var type: Int = 0

    /**
     * Set in onAttach. Every dismissal path reports through it.
     */
    private var mCallback: DialogDismissListener? = null

    private var mAdapter: LanguageAdapter? = null

    /**
     * Every size is derived from bgHeight, so the layout scales with screen height. Example:
     * Height 1080 and DeviceRatio 1.78 give ratio 0.85 and bgHeight 918. That yields headerHeight
     * 137, eSpacing 13, itemHeight 128, langItemGap 2.56, langLytHeight (128+2.56)*4 = 522,
     * btnHeight 119, btnSpacing 27 and btnMargin 64. It must run after the view exists, because it
     * calls requireView throughout.
     */
    private fun init() {
        if (context == null)
            return

        val args = arguments
        type = args?.getInt(LANGUAGE_TYPE)?:0

        // Screens with a DeviceRatio at or below 1.5 use 70% of the height for the panel; taller
        // ratios use 85%.
        val ratio = if (ScreenMetrics.DeviceRatio <= 1.5) 0.7f else 0.85f
        var bgHeight = (ScreenMetrics.Height * ratio).toInt()
        val bgWidth = LayoutParamsHelper.widthProportional(context, R.drawable.common_whats_new_bg, bgHeight)

        val headerHeight = (bgHeight * 0.15f).toInt()
        val headerWidth = LayoutParamsHelper.widthProportional(context, R.drawable.common_whats_new_header, headerHeight)

        val eSpacing = (bgHeight * 0.015f).toInt()

        val itemHeight = (bgHeight * 0.14f).toInt()

        val langItemGap = (itemHeight * 0.020f).toFloat()

        val langLytWidth = (bgWidth * 0.78f).toInt()
        // room for four rows of items
        val langLytHeight = ((itemHeight +  langItemGap) * 4).toInt()

        val btnHeight = (bgHeight * 0.13f).toInt()
        val btnSpacing = (bgHeight * 0.03f).toInt()
        val btnWidth = LayoutParamsHelper.widthProportional(context, R.drawable.ic_pink_add_playlist_normal, btnHeight)
        val btnMargin = (bgHeight * 0.07f).toInt()

        val header = requireView().findViewById<CustomTextView>(R.id.lang_header_txt)
        header?.text = getString(if (type == APP_LANGUAGE) R.string.settings_choose_language else R.string.settings_choose_video_language)
        header?.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, headerHeight * 0.40f)

        val skip_btn  = requireView().findViewById<CustomButtonView>(R.id.skip_btn)
        skip_btn?.setAttributes(context, btnWidth, btnHeight, this, ResourceHelper.getStringFormat(context, R.string.al_skip), R.array.pink1_drawable, (btnHeight * 0.35f))

        val done_btn  = requireView().findViewById<CustomButtonView>(R.id.done_btn)
        done_btn?.setAttributes(context, btnWidth, btnHeight, this, ResourceHelper.getStringFormat(context, R.string.al_done_btn), R.array.pink1_drawable, (btnHeight * 0.35f))

        // The adapter is created here, after type has been read, because its init blocks branch on
        // type.
        mAdapter = LanguageAdapter(itemHeight)

        // Change animations are off, so the two notifyItemChanged calls on a selection swap rebind
        // rows without a cross-fade.
        val preAnim = requireView().findViewById<RecyclerView>(R.id.recycler)
        (preAnim?.itemAnimator as SimpleItemAnimator?)?.setSupportsChangeAnimations(false)

        // Decorations, the layout manager and the adapter are attached only when a context exists.
        // With two columns, the four-row height computed above fits about eight languages before
        // the grid scrolls.
        context?.let {

            requireView().findViewById<RecyclerView>(R.id.recycler)?.addItemDecoration(
                LineDividerDecoration(it, ResourceHelper.getColor(it, R.color.white_alpha_30), langItemGap)
            )

            requireView().findViewById<RecyclerView>(R.id.recycler)?.addItemDecoration(
                SpacingDecoration(0, (bgWidth * 0.03f).toInt())
            )

            requireView().findViewById<RecyclerView>(R.id.recycler)?.layoutManager = GridLayoutManager(it, 2)
            requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
        }

        LayoutParamsHelper.initParams(requireView().findViewById<RelativeLayout>(R.id.lang_panel_lyt), bgWidth, bgHeight, et = (eSpacing * 0.50f).toInt())

        LayoutParamsHelper.initParams(requireView().findViewById<CustomTextView>(R.id.lang_header_txt), el = (headerWidth * 0.15f).toInt(), er = (headerWidth * 0.15f).toInt(), eb = eSpacing)

        LayoutParamsHelper.initParams(requireView().findViewById<RecyclerView>(R.id.recycler), langLytWidth, langLytHeight, et = btnSpacing)

        LayoutParamsHelper.initParams(requireView().findViewById<ImageView>(R.id.lang_header_img), headerWidth, headerHeight, el = 0, et = eSpacing)


        LayoutParamsHelper.initParams(requireView().findViewById<CustomButtonView>(R.id.skip_btn), btnWidth, btnHeight, er = eSpacing, eb = btnMargin)

        LayoutParamsHelper.initParams(requireView().findViewById<CustomButtonView>(R.id.done_btn), btnWidth, btnHeight, el = eSpacing, eb = btnMargin)
    }

    /**
     * Applies the adapter's selected position. It does nothing when there is no adapter or the
     * position is -1, which happens when the preselection found no match and the user tapped
     * nothing. It also does nothing once the activity is finishing or destroyed, since the locale
     * refresh needs a live activity.
     */
    private fun updateLanguage() {
        val pos = mAdapter?.mSelectedItemPos?:-1
        if (pos == -1)
            return

        if (null != activity && activity?.isFinishing != true && activity?.isDestroyed != true) {

            when (type) {
                APP_LANGUAGE -> {
                    // For the app language, pos indexes languageIdsList and LocalizationCode
                    // directly. So those lists are expected to follow the same order as
                    // languageSettings, which fills the grid.
                    val languages = LanguageConfig.getInstance().languageIdsList

                    languages?.getOrNull(pos)?.let { lan ->
                        AppController.getInstance().trackFbEvent("AppLanguage", lan, lan, "Settings", true)
                        LanguageConfig.setLocaleLanguage(LanguageConfig.getInstance().LocalizationCode[pos])
                        LocaleManager.refreshLocale(activity, LanguageConfig.getLocaleLanguage(), 9)
                    }
                }
                VIDEO_LANGUAGE -> {
                    // For the video language, the grid position is first turned into a name from
                    // languageSettings. That name is then found in languageSettingNames, and the
                    // resulting index selects the id. Example: if grid item 3 holds a name stored
                    // at languageSettingNames index 5, setLanguage receives languageIdsList[5]. A
                    // name that isn't found returns early.
                    val keys = LanguageConfig.languageSettingNames
                    val index = keys.indexOf(LanguageConfig.languageSettings[pos])

                    if (index == -1)
                        return

                    LanguageConfig.getInstance().languageIdsList?.getOrNull(index)?.let {
                        AppController.getInstance().trackFbEvent("VideoLanguage", it, it, "Settings", true)
                        LanguageConfig.setLanguage(LanguageConfig.getInstance().languageIdsList[index])
                    }
                }
            }
        }
    }

    /**
     * The cast throws ClassCastException when the host does not implement DialogDismissListener.
     * After it succeeds, mCallback is non-null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mCallback = context as DialogDismissListener
    }

    /**
     * Handles both Skip and Done. WhatsNewVideoShown is cleared because onViewCreated set it while
     * the dialog was visible. For Done, the language is applied before the listener is told, so
     * the listener sees the new setting. The listener receives true only for Done, along with the
     * fragment tag and type, and then the dialog closes.
     */
    override fun onButtonClick(mViewId: Int) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
        PreferenceData.getInstance().setBooleanData("WhatsNewVideoShown", false)
        if (mViewId == requireView().findViewById<CustomButtonView>(R.id.done_btn).id) {
            updateLanguage()
        }

        mCallback?.onDialogDismissed(mViewId == requireView().findViewById<CustomButtonView>(R.id.done_btn).id, tag, type)
        dismiss()
    }

    /**
     * Cancellation never calls updateLanguage, so any grid selection is discarded.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back key or outside tap counts as skip.
        PreferenceData.getInstance().setBooleanData("WhatsNewVideoShown", false)
        mCallback?.onDialogDismissed(false, tag, type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No frame is drawn, so only the inflated panel shows on top of the custom theme.
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_lang_prefs, container, false)
    }

    /**
     * Runs each time the dialog starts. It turns off window animations and makes the window
     * transparent and full-screen, so the panel positioned in init sits over the whole screen.
     * Keeping it cancelable is what lets onCancel fire.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.window?.setWindowAnimations(0)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Both flags are set before init. WhatsNewVideoShown stays true until a button tap or a cancel
     * clears it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PreferenceData.getInstance().setBooleanData("choose_video_lag_home", true)
        PreferenceData.getInstance().setBooleanData("WhatsNewVideoShown", true)
        init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An inner class, so it reads the dialog's type and context. Rows are built in code rather
     * than inflated, and each is exactly itemHeight tall.
     */
    inner class LanguageAdapter(private val itemHeight: Int): RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        /**
         * Holds the single selected grid position. It starts at 0, and the first init block
         * overwrites it. For the app language, indexOf can set it to -1, which leaves nothing
         * ticked. For the video language, it stays 0 when the stored language can't be matched.
         */
        var mSelectedItemPos: Int = 0

        // Preselect the current app or video language
        init {
            when (type) {
                APP_LANGUAGE -> {
                    mSelectedItemPos = LanguageConfig.getInstance().LocalizationCode.indexOf(LanguageConfig.getLocaleLanguage())
                }
                else -> {
                    // Runs the reverse of the video path in updateLanguage: stored id, then its
                    // index in languageIdsList, then the name at that index in
                    // languageSettingNames, then that name's position in languageSettings.
                    val keys = LanguageConfig.getInstance().languageIdsList

                    val lang = LanguageConfig.getLanguage()
                    val index = keys.indexOf(lang)
                    if (index >= 0) {
                        LanguageConfig.languageSettingNames.getOrNull(index)?.let { key ->
                            mSelectedItemPos = LanguageConfig.languageSettings.indexOf(key)
                        }
                    }
                }
            }
        }

        /**
         * Grid rows in languageSettings order. The list stays empty, and so does the grid, when
         * languageSettings is null.
         */
        private val l = mutableListOf<LangObj>()

        init {

            // Each name is paired with the flag at the same index in languageSettingsFlags, so
            // that array needs at least as many entries.
            LanguageConfig.languageSettings?.let {
                var index = 0
                it.forEach { code ->
                    val langObj = LangObj(code, LanguageConfig.languageSettingsFlags[index])
                    l.add(langObj)
                    ++index
                }
            }
        }

        override fun getItemCount(): Int {
            return l.size
        }

        fun isItemSelected(pos: Int): Boolean {
            return mSelectedItemPos ==  pos
        }

        /**
         * Marking itemView as selected drives the background and the other children through their
         * duplicated parent state. The tick is shown only on the selected row. A new listener is
         * attached on each bind so that it captures this row's position.
         */
        override fun onBindViewHolder(holder: LanguageViewHolder, @SuppressLint("RecyclerView") position: Int) {
            val langObj = l[position]

            holder.langName?.text = langObj.langName
            holder.flagIcon?.setImageResource(langObj.flagResId)
            holder.itemView.isSelected = isItemSelected(position)
            ViewUtils.showInvisibleView(holder.tickIcon, isItemSelected(position))

            context?.let {
                // Only the Tamil and Hindi flag entries get a bold style; every other row uses
                // normal weight.
                holder.langName?.setTypeface(ResourcesCompat.getFont(it, R.font.vagroundedblackssibold), if (langObj.flagResId == R.drawable.ic_flag_tamil_oval || langObj.flagResId == R.drawable.ic_flag_hindi_oval) Typeface.BOLD else Typeface.NORMAL)
            }

            holder.itemView.setOnClickListener(ItemClickListener(position))
        }

        @SuppressLint("ResourceType")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val layout = RelativeLayout(context)
            layout.isFocusable = true
            layout.isClickable = true
            layout.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


            val bgView = View(layout.context)
            // Lets the background's state-list drawable follow the row's selected state set in
            // onBindViewHolder.
            bgView.isDuplicateParentStateEnabled = true
            bgView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layout.addView(bgView)


            val flagImg = ImageView(layout.context)
            flagImg.id = 111
            flagImg.isDuplicateParentStateEnabled = true
            val param = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            param.addRule(RelativeLayout.ALIGN_PARENT_START)
            param.addRule(RelativeLayout.CENTER_VERTICAL)
            flagImg.layoutParams = param
            flagImg.adjustViewBounds = true
            layout.addView(flagImg)


            val selectedIcon = ImageView(layout.context)
            selectedIcon.id = 222
            selectedIcon.isDuplicateParentStateEnabled = true
            selectedIcon.setImageResource(R.drawable.language_selected_oval)
            val selecedParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            selecedParam.addRule(RelativeLayout.ALIGN_PARENT_END)
            selecedParam.addRule(RelativeLayout.CENTER_VERTICAL)
            selectedIcon.layoutParams = selecedParam
            selectedIcon.adjustViewBounds = true
            layout.addView(selectedIcon)

            val label = CustomTextView(layout.context)
            label.maxLines = 1
            label.gravity = Gravity.CENTER_VERTICAL
            label.isDuplicateParentStateEnabled = true
            val tParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            tParam.addRule(RelativeLayout.CENTER_VERTICAL)
            tParam.addRule(RelativeLayout.END_OF, 111)
            tParam.addRule(RelativeLayout.START_OF, 222)
            label.layoutParams = tParam
            layout.addView(label)

            return LanguageViewHolder(layout)
        }

        /**
         * Ignores taps on the row that is already selected. Otherwise it moves the selection and
         * rebinds both the new row and the previous one, so only one tick stays visible. When the
         * previous position is -1 there is no old row to clear.
         */
        inner class ItemClickListener(private val position: Int): View.OnClickListener {
            override fun onClick(v: View?) {
                if (isItemSelected(position))
                    return

                SoundPlayer.playSound(R.raw.gamebuttonclicked)
                val prevPos = mSelectedItemPos
                mSelectedItemPos = position

                this@LanguageAdapter.notifyItemChanged(mSelectedItemPos)
                if (prevPos != -1)
                    this@LanguageAdapter.notifyItemChanged(prevPos)
            }
        }

        /**
         * Sizes come from itemHeight. Example: itemHeight 128 gives hPadding 15, flagHeight 70,
         * iconSize 64 and text at 44.8px. Flag and tick widths keep the aspect ratio of their
         * drawables.
         */
        inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val bgView: View?
            val flagIcon: ImageView?
            val tickIcon: ImageView?
            val langName: CustomTextView?

            init {
                // These casts rely on the row built in onCreateViewHolder; a row with a different
                // child order would fail here.
                val layout = itemView as RelativeLayout

                bgView = layout.getChildAt(0)
                flagIcon = layout.getChildAt(1) as ImageView
                tickIcon = layout.getChildAt(2) as ImageView
                langName = layout.getChildAt(3) as CustomTextView

                val hPadding = (itemHeight * 0.12f).toInt()
                val flagHeight = (itemHeight * 0.55f).toInt()
                val flagWidth = LayoutParamsHelper.widthProportional(context, R.drawable.ic_flag_english_in_oval, flagHeight)
                val iconSize = (itemHeight * 0.50f).toInt()
                val iconWidth = LayoutParamsHelper.widthProportional(context, R.drawable.language_selected_oval, iconSize)

                langName?.setTextColor(Color.WHITE)
                langName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight * 0.35f)
                bgView?.background = DrawableFactory.stateListFromColorInt(
                    0,
                    ResourceHelper.getColor(context, R.color.clr_app_language_bg_sel),
                    ResourceHelper.getColor(context, R.color.clr_app_language_bg_sel),
                    null,
                    radius = itemHeight * 0.4f,
                    cornerMode = DrawableFactory.CornerType.ALL)

                LayoutParamsHelper.initParams(itemView, 0, itemHeight)
                LayoutParamsHelper.initParams(bgView, 0, 0, 0, hPadding, 0, hPadding)
                LayoutParamsHelper.initParams(flagIcon, flagWidth, flagHeight, hPadding, 0, hPadding, 0)
                LayoutParamsHelper.initParams(tickIcon, iconWidth, iconSize, hPadding, 0, hPadding, 0)
            }
        }
    }

    /**
     * langName holds the raw entry from languageSettings, shown as the label. The same entry is
     * what updateLanguage looks up for the video language.
     */
    private data class LangObj(val langName: String, val flagResId: Int)

    companion object {
        const val TAG = "LanguageChooserDialog"

        const val APP_LANGUAGE = 0
        const val VIDEO_LANGUAGE = 1

        const val LANGUAGE_TYPE = "lang_type"

        /**
         * The type is stored in the fragment arguments, where init reads it. Show the dialog
         * through this factory rather than the bare constructor, because otherwise type falls back
         * to APP_LANGUAGE.
         */
        fun getInstance(language_type: Int): LanguageChooserDialog {
            return LanguageChooserDialog().apply {
                arguments = Bundle(1).apply {
                    putInt(LANGUAGE_TYPE, language_type)
                }
            }
        }
    }

}
