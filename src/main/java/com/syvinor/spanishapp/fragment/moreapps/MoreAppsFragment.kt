/*
 * Shows a horizontal carousel of other apps, read from a bundled JSON list, with a detail panel
 * and a button that opens or installs the selected app. onViewCreated calls init, which sizes
 * views from the screen metrics, wires clicks and swipe listeners, and attaches an adapter built
 * over the shared apps list. It then calls initData, which parses the list in the background,
 * drops the running package, and on the UI thread fills apps, selects the first entry and draws
 * the panel. Next/prev clicks and swipes all go through scrollTo, while item taps update the
 * selection directly; onDestroyView empties the list and releases both swipe listeners.
 */
package com.syvinor.spanishapp.fragment.moreapps

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.decoration.SpacingDecoration
import app.base.core.listener.ItemClickListener
import base.common.core.listener.swipe.RecyclerSwipeTouchListener
import base.common.core.listener.swipe.RecyclerSwipeTouchListener.SwipeListener
import app.log.AppLogger
import app.resource.ResourceHelper
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.customview.GlideImageView
import com.syvinor.spanishapp.customview.ProgressWheel
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.manager.FileManager
import com.syvinor.spanishapp.service.SoundService
import com.syvinor.spanishapp.utility.LinearSmoothScrollManager
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.ViewUtils
import com.google.gson.Gson
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The fragment is its own item, click and swipe listener, so the adapter, the buttons and both
 * touch listeners all call back into the same selection logic.
 */
class MoreAppsFragment : Fragment(), ItemClickListener<LMoreAppItems>, View.OnClickListener, SwipeListener {


    /**
     * Created in init and nulled in onDestroyView; its selPos is the index that next/prev step
     * from.
     */
    private var mAdapter: MoreAppsAdapter? = null
    /**
     * The same list instance is handed to the adapter in init; initData fills it and onDestroyView
     * clears it.
     */
    private val apps: ArrayList<LMoreAppItems> = arrayListOf<LMoreAppItems>()


    /**
     * Two separate instances: this one is shared by the plain views, and the next one is added as
     * a RecyclerView item touch listener. Both report swipes back to this fragment.
     */
    private var mSwipeListener: RecyclerSwipeTouchListener? = null
    private var mRecyclerSwipeListener: RecyclerSwipeTouchListener? = null

    /**
     * The app shown in the detail panel, and the one the action button opens or installs.
     */
    private var mSelectedApp: LMoreAppItems? = null

    private fun init() {
        // Without an activity there is no context for the resources, the adapter or the file
        // access below.
        if (activity == null) return

        (activity?.findViewById<View>(R.id.id_settings_btn_panel) as RelativeLayout?)?.visibility =
            View.GONE
        // Sizes derive from screen metrics. For example, Height 1080 and header 120 give totalH
        // 960 and rowH 192, so the title text is 53.76px and the description 34.56px. Width 1920
        // gives panelW 384 and panelH 125.
        val totalH = ScreenMetrics.Height - AppConstants.mMenuHeaderHeight
        val rowH = (totalH * .20).toInt()
        val panelW = (ScreenMetrics.Width * .20).toInt()
        val panelH = (panelW * .3265).toInt()
        LayoutParamsHelper.initParams(requireView().findViewById(R.id.root), 0, 0, 0, AppConstants.mMenuHeaderHeight)
        LayoutParamsHelper.initParams(requireView().findViewById(R.id.id_apps_desc), 0, 0, 0, (rowH * .058).toInt())
        // With iconSize 100, btn2Icon is 175 and btnW is 175 - 76 = 99, so each arrow is 175px
        // square with 49px padding.
        val btn2Icon = (LayoutParamsHelper.iconSize() * 1.75f).toInt()
        val btnW = (btn2Icon - LayoutParamsHelper.iconSize() * .76f).toInt()
        LayoutParamsHelper.initParams(requireView().findViewById(R.id.next), btn2Icon, btn2Icon)
        LayoutParamsHelper.padding(requireView().findViewById(R.id.next), btnW / 2)
        LayoutParamsHelper.initParams(requireView().findViewById(R.id.prev), btn2Icon, btn2Icon)
        LayoutParamsHelper.padding(requireView().findViewById(R.id.prev), btnW / 2)
        LayoutParamsHelper.initParams(requireView().findViewById(R.id.action_btn), panelW, panelH, 0)
        requireView().findViewById<TextView>(R.id.action_btn)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowH * .20f)
        requireView().findViewById<TextView>(R.id.id_apps_brand_name)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowH * .28f)
        requireView().findViewById<TextView>(R.id.id_apps_title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowH * .28f)
        requireView().findViewById<TextView>(R.id.id_apps_desc)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowH * .18f)
        // Lets a long description scroll inside its TextView; the same view also gets the swipe
        // listener below.
        requireView().findViewById<TextView>(R.id.id_apps_desc)?.movementMethod = ScrollingMovementMethod()
        requireView().findViewById<TextView>(R.id.action_btn)?.background = ResourceHelper.getDrawable(activity, R.drawable.pink_btn)
        requireView().findViewById<GlideImageView>(R.id.thumb)?.setLoaderView(requireView().findViewById<ProgressWheel>(R.id.download_progress))
        requireView().findViewById<ImageView>(R.id.next)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.prev)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.action_btn)?.setOnClickListener(this)

        mSwipeListener = RecyclerSwipeTouchListener(activity, this)
        mRecyclerSwipeListener = RecyclerSwipeTouchListener(activity, this)
        requireView().findViewById<ConstraintLayout>(R.id.root)?.setOnTouchListener(mSwipeListener)
        requireView().findViewById<TextView>(R.id.id_apps_title)?.setOnTouchListener(mSwipeListener)
        requireView().findViewById<TextView>(R.id.id_apps_desc)?.setOnTouchListener(mSwipeListener)
        mRecyclerSwipeListener?.let { l -> requireView().findViewById<RecyclerView>(R.id.recycler)?.addOnItemTouchListener(l) }

        // The first app is selected at start, so prev starts hidden.
        updatePrevIconVisibility(0)
        mAdapter = MoreAppsAdapter(activity!!, apps, this)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.apply {
            // With no item animator, notifyDataSetChanged and selection changes redraw without
            // change animations.
            this.itemAnimator = null
            layoutManager = LinearSmoothScrollManager(activity!!, RecyclerView.HORIZONTAL, false)
            val dividerHalf = resources.getDimensionPixelSize(R.dimen.space_4dp)
            val perp = resources.getDimensionPixelSize(R.dimen.space_2dp)
            val whole = resources.getDimensionPixelSize(R.dimen.space_4dp)
            this.addItemDecoration(SpacingDecoration(dividerHalf, perp, whole, 0))
            this.setHasFixedSize(true)
            adapter = mAdapter
        }

        // Runs last, so the adapter and the recycler are in place before the loaded items are
        // added.
        initData()
    }

    // Loads the bundled app list in the background, leaving out this app itself
    private fun initData() {
        // Reading the file and parsing JSON happen off the main thread; only the uiThread block
        // touches views.
        doAsync {
            val data: String
            // On first run the raw resource is copied to a file and its returned content is used.
            // Later runs read that file, and a null read ends the load without showing anything.
            if (!FileManager.getInstance().checkPlistIsAvailable(activity, FileManager.getInstance().mMoreAppsFileName))
                data = FileManager.getInstance().writePlistFile(activity, R.raw.more_apps, FileManager.getInstance().mMoreAppsFileName)
            else {
                val d = FileManager.getInstance().readPlistDataFromFile(activity, FileManager.getInstance().mMoreAppsFileName)
                d ?: return@doAsync
                data = d
            }
            // Parses the JSON array and removes the entry whose bundle identifier matches this
            // app's package, so the app never lists itself.
            val items = (Gson().fromJson(data, Array<LMoreAppItems>::class.java).toMutableList() as ArrayList<LMoreAppItems>).apply {
                this.removeAll { it.app_bundle_identifier == activity?.packageName }
            }
            uiThread {
                // The view may already be gone when the background work finishes. An empty result
                // leaves the panel and the arrows as they are.
                if (view == null || items.isNullOrEmpty()) return@uiThread
                apps.addAll(items)
                mSelectedApp = apps[0]
                mAdapter?.notifyDataSetChanged()
                updateUI(apps.first())
                // Next stays hidden until there is data to step through.
                ViewUtils.showHideView(requireView().findViewById<ImageView>(R.id.next), true)

                // Posted so it runs after layout, when the first holder has measured heights. The
                // container is then sized to 90% of the item height and 90% of its indicator
                // height.
                requireView().findViewById<RecyclerView>(R.id.recycler)?.post {
                    if (activity == null || this@MoreAppsFragment.isRemoving || isDetached) return@post
                    requireView().findViewById<RecyclerView>(R.id.recycler)?.let { recycler ->
                        recycler.findViewHolderForAdapterPosition(0)?.let { holder ->
                            LayoutParamsHelper.initParams(requireView().findViewById<View>(R.id.id_recyclerview), 0, (holder.itemView.height * .9).toInt(), 0, (holder.itemView.findViewById<ImageView>(R.id.panel_indicator)?.height!! * .9).toInt())
                        }
                    }
                }
            }
        }
    }

    /**
     * The smooth scroll starts at once, while the selection, prev visibility and panel update are
     * posted to run on a later pass of the main loop. pos must be a valid index into apps.
     */
    private fun scrollTo(pos: Int) {
        requireView().findViewById<RecyclerView>(R.id.recycler)?.smoothScrollToPosition(pos)
        AppLogger.logInfo("MoreAppsDialog", "scrollTo:: $pos ")
        requireView().findViewById<RecyclerView>(R.id.recycler)?.post {
            // The callers always pass an index in 0..apps.size-1.
            mSelectedApp = apps[pos]
            mAdapter?.selPos = pos
            updatePrevIconVisibility(pos)
            updateUI(mSelectedApp)
        }
    }

    /**
     * Prev is hidden only on the first item.
     */
    private fun updatePrevIconVisibility(pos: Int) {
        ViewUtils.showHideView(requireView().findViewById<ImageView>(R.id.prev), pos != 0)
    }

    private fun fbAnalyticsEventTracking(itemVar: String, label: String?) {
    }

    /**
     * The progress wheel was set as the thumb's loader view in init and is shown here before the
     * icon loads. The button reads open or install depending on whether the package is installed.
     */
    fun updateUI(mAppItems: LMoreAppItems?) {
        mAppItems ?: return
        ViewUtils.showHideView(requireView().findViewById<ProgressWheel>(R.id.download_progress), true)
        ViewUtils.showHideView(requireView().findViewById<TextView>(R.id.action_btn), true)
        requireView().findViewById<GlideImageView>(R.id.thumb)?.load(mAppItems.app_icon_url)
        requireView().findViewById<TextView>(R.id.id_apps_brand_name)?.text = mAppItems.brand_name.toUpperCase()
        requireView().findViewById<TextView>(R.id.id_apps_title)?.text = mAppItems.app_name.toUpperCase()
        requireView().findViewById<TextView>(R.id.id_apps_desc)?.text = mAppItems.app_desc
        val openNotInstall = AppNavigationHelper.appInstalledOrNot(mAppItems.app_bundle_identifier, activity)
        requireView().findViewById<TextView>(R.id.action_btn)?.text = if (openNotInstall) ResourceHelper.getString(activity, R.string.welcome_open) else ResourceHelper.getString(activity, R.string.welcome_install)
    }

    /**
     * Ignores taps on any view without a branch below.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.action_btn -> {
                // Does nothing until an app is selected. The label for s is decided after
                // navigation, from the install state at that moment.
                mSelectedApp?.app_bundle_identifier?.let {
                    SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
                    AppNavigationHelper.openOrDownloadOtherAppNavigation(activity!!, mSelectedApp?.app_bundle_identifier ?: "")
                    val s = if (AppNavigationHelper.appInstalledOrNot(mSelectedApp?.app_bundle_identifier
                                    ?: "", activity)) "Open App" else "Open Play Store"
                    fbAnalyticsEventTracking(s, mSelectedApp?.app_name)
                }
            }
            R.id.next -> {
                // With one app or none there is nothing to step to.
                if (apps.size <= 1) return
                SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
                // wraps around to the first app after the last one
                var pos = 0
                // Wraps from the last app to the first. With 5 apps, selPos 4 gives 0 and selPos 2
                // gives 3.
                if (mAdapter?.selPos != apps.size - 1) pos = mAdapter?.selPos!! + 1
                scrollTo(pos)
            }
            R.id.prev -> {
                if (apps.size <= 1) return
                // Prev does nothing on the first item; otherwise, for example, selPos 3 gives 2.
                if ((mAdapter?.selPos ?: 0) == 0) return
                SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
                var pos = 0
                mAdapter?.selPos?.let { pos = if (it == 0) apps.size - 1 else it - 1 }
                scrollTo(pos)
            }
            // Leaves through the activity's back handling.
            R.id.id_close_btn -> {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * A tapped item replaces the selection directly, without a scroll, and pos drives prev
     * visibility.
     */
    override fun onItemClick(id: Int, pos: Int, t: LMoreAppItems) {
        SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
        mSelectedApp = t
        updatePrevIconVisibility(pos)
        updateUI(mSelectedApp)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.moreapps_items, container, false)
    }

    companion object {
        const val TAG = "MoreAppsDialog"
        /**
         * Builds the fragment with no arguments; it needs no state passed in.
         */
        fun newInstance(): MoreAppsFragment {
            return MoreAppsFragment()
        }
    }

    /**
     * A swipe right acts as a prev tap and a swipe left as a next tap, so swipes pass through the
     * same guards and sound as the buttons.
     */
    override fun onSwipeRight() {
        requireView().findViewById<ImageView>(R.id.prev)?.performClick()
    }

    override fun onSwipeLeft() {
        requireView().findViewById<ImageView>(R.id.next)?.performClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }


    /**
     * Clearing the list and dropping the adapter and selection lets the next view start from an
     * empty state. The swipe listeners are released and dropped after that.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        apps.clear()
        mAdapter = null
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = null
        mSelectedApp = null

        mSwipeListener?.release()
        mRecyclerSwipeListener?.release()
        mSwipeListener = null
        mRecyclerSwipeListener = null
    }
}
