package com.syvinor.spanishapp.fragment;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

import app.notification.VideoListUpdater;
import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import activeinternet.dialog.DropDownMenuView;
import app.listener.ButtonClickListener;
import app.listener.DownloadListener;
import app.listener.ListRefreshListener;
import app.listener.PlayListListener;
import app.listener.ActivityCallbacks;
import app.config.LanguageConfig;
import app.network.WatchCountSender;
import app.network.HostErrorDialog;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.AppBaseActivity;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.DeviceHelper;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.manager.LocaleManager;
import com.syvinor.spanishapp.model.LanguageListModel;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.StorageHelper;
import com.syvinor.spanishapp.utility.ViewUtils;

import app.log.AppLogger;

public class CategoryFragment extends AppBaseFragment implements
        PlayListListener, DownloadListener , ActivityCallbacks, View.OnClickListener , View.OnTouchListener,
        WatchCountSender.VolleyCallback, ListRefreshListener, HostErrorDialog.NetworkErrorListener,
        SearchViewAdapter.UserSearchClick, RippleBackground.RippleCallback,
        CustomEditText.EditTextCallback,
        DownloadSizeDialogFragment.PlaylistListener, ButtonClickListener, 
        DropDownMenuView.DropDownMenuCallback, CustomDropDownTextView.DropDownCallback {

	public  CategoryAdapter mAdapter ;
	private boolean isVideoDownloading;

	private String mDownloadingVideoId;
	private CategoryAdapter.CategoryViewHolder viewHolder;
	public  boolean isSwipe;
	public  boolean mInprogressChoosed;
	private boolean myDownloadSelected;
	private boolean keyboardShown;
    private CategoryActivity categoryActivity;
    private PopupWindow popupWindow;
	private boolean isGlideImageLoadError;
	private long mLastClickTime;
	private int languageSelectedPos;

	private String playVideoId;
	private boolean isDeviceBasedDownloadVideoFetching;

	@Override
	public void OnDownloadBtnClickedListener(
			CategoryAdapter.CategoryViewHolder holder,
			String videoId) {

		int mPersentage ;
		AppLogger.logDebug("CategoryFragment",
				"mVideoIdmVideoId OnDownloadBtnClickedListener stream play button " + videoId + ", isDeviceBasedDownloadVideoFetching = " +
						isDeviceBasedDownloadVideoFetching);
		// While a device based download list fetch is pending, download clicks are ignored.
		// OnErrorResponse clears this flag.
		if(isDeviceBasedDownloadVideoFetching){
			return;
		}
        viewHolder = holder;
		if(holder.getVideoTittleTxt().getText() == null && CommonUtils.isNullOrEmpty(videoId)){
			return;
		}
		if(AppConstants.isDownloadVideoEncryption)
			return;
        // Clicks closer together than 200 ms are dropped. The timestamp is stored only after the
        // earlier guards pass, so a click rejected by those guards does not restart the window.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 200){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
		SoundPlayer.playSound(R.raw.gamebuttonclicked);
		if (isSearchCat() && !isSwipe && keyboardShown) {
			return;
		}
		mDownloadingVideoId = videoId;
		playVideoId = videoId;
		AppLogger.logDebug("CategoryFragment",
				"mVideoId " + videoId+", freeid... Name "+VideoDataStore.getInstance().getmOnlyForFreeUserVideoList());
		AppLogger.logDebug("CategoryFragment",
				"mVideoId " + videoId);
		// Seed the "<id>-%-original" progress entry from preferences, or 0 if none is saved, so
		// the unboxing get below never reads a missing key.
		if(!AppConstants.mVideoDownloadProgressMap.containsKey(videoId+"-%-original")){
			if(PreferenceData.getInstance().IsKeyContains(videoId+"-%-original")) {
				AppConstants.mVideoDownloadProgressMap.put(videoId+"-%-original", PreferenceData.getInstance().getData(videoId+"-%-original"));
			}else{
				AppConstants.mVideoDownloadProgressMap.put(videoId+"-%-original", 0);
			}
		}
		mPersentage = AppConstants.mVideoDownloadProgressMap.get(videoId+"-%-original");
		AppLogger.logDebug("CategoryFragment",
				"mPercentageVal  "+mPersentage+", "+videoId+", "+AppConstants.cicularProgressBarKeyMap.get(videoId));
		// Progress bar state per video: 0 means idle and a click starts the download, 1 means
		// downloading and a click pauses it, and 2 is set when a finished video is played.
		if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId)) {
			// A video counts as downloading when it is the recorded original download or when it
			// has an async task. Otherwise it is treated as idle.
			if( AppConstants.OriginalVideoCurrentlyDownloading.equals(videoId)  &&
					AppConstants.cicularProgressBarKeyMap.get(videoId)==0){
				AppConstants.cicularProgressBarKeyMap.put(videoId, 1);
				
			}else{
				if (AppConstants.mDownloadVideoTaskAsync.containsKey(videoId)) {
					AppConstants.cicularProgressBarKeyMap.put(videoId, 1);
				} else {
					AppConstants.cicularProgressBarKeyMap.put(videoId, 0);
				}
			}
			if (AppConstants.cicularProgressBarKeyMap.get(videoId) == 0) {
				if(!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
					AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
							getString(R.string.al_act_internet_req_title),
							"",
							getString(R.string.al_internet_req_try_again_msg),
							getString(R.string.al_ok_btn),
							"",
							null,
							1029);
				}else {

					// The device based list and limit checks run only in single-language builds.
					if(!LanguageConfig.IS_MULTIPLE_LANGUAGE &&
							checkDeviceBasedDownloadListIsEmpty(mDownloadingVideoId))
						return ;

					//Check download limit reached for current video.
					if(!LanguageConfig.IS_MULTIPLE_LANGUAGE &&
							checkDownloadLimitReached(mDownloadingVideoId)) {
						String freeLimitReachedBtnMsg;
						if(AppNavigationHelper.INSTANCE.appInstalledOrNot(categoryActivity.getString(R.string.pro_app_package_name),categoryActivity)){
							freeLimitReachedBtnMsg = getResources().getString(R.string.open_pro_app);
						} else {
							freeLimitReachedBtnMsg = getResources().getString(R.string.download_pro_app);
						}
						AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
								getString(R.string.download_exceed_title),
								getString(R.string.al_limit_exceed_title), getString(R.string.download_exceed_message),
								freeLimitReachedBtnMsg,
								"",
								this,
								109);
						return;
					}

					if(StorageHelper.getInstance().checkForStorageLocation(categoryActivity)){
						// Bytes are converted to whole MB by integer division, for example
						// 1,572,864 bytes becomes 1 MB. Anything under 1 MB rounds to 0 and is
						// treated as no space.
						int availableSpaceInMB = (int) (StorageHelper.getInstance().getAvailableMemory()/(1024L * 1024L));
                        if(availableSpaceInMB <= 0){
                            String errorMsg = String.format(getString(R.string.al_low_storage_msg), availableSpaceInMB);
                            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
                                    getString(R.string.al_low_space_title),
                                    "",
                                    errorMsg,
                                    getString(R.string.al_ok_btn),
                                    "",
                                    null,
                                    1029);
                            return;
                        }
						// The download is not started here. The user's choice on this dialog, code
						// 1044, comes back to this fragment as the listener.
						String errorMsg = String.format(getString(R.string.al_low_storage_msg), availableSpaceInMB);
						AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
								getString(R.string.al_low_space_title),
								"",
								errorMsg,
								getString(R.string.cancel_btn),
								getString(R.string.al_continue_btn),
								this,
								1044);
					} else {
				       /* Set Download quality options. */
				        String mVideoQualityKey = mDownloadingVideoId + "@selected_video_quality";
				        AppLogger.logDebug("CategoryFragment", "OnDownloadBtnClickedListener mVideoQualityKey  " + mVideoQualityKey);
                        // The quality dialog appears only when no quality is saved for this video
                        // and the preference flag is on. Otherwise the download starts straight
                        // away.
                        if(!PreferenceData.getInstance().IsKeyContains(mVideoQualityKey) &&
                                PreferenceData.getInstance().getBooleanData("show_download_dialog_preference_key")){
                            showDownloadDialog(mDownloadingVideoId,
                                    VideoDataStore.getInstance().getVideoPropertyList(mDownloadingVideoId).getmDisplayName());
                            return;
                        }
						setDownloadInitiate(holder, 40002, mDownloadingVideoId, mPersentage);
						insertSearchText();
					}
				}
			} else if(AppConstants.cicularProgressBarKeyMap.get(videoId) == 1){
				if (AppConstants.mDownloadVideoTaskAsync.containsKey(videoId)
						&& AppConstants.mDownloadVideoTaskAsync.get(videoId) != null) {
					AppConstants.mDownloadVideoTaskAsync.get(videoId).cancel(true);
					AppConstants.mDownloadVideoTaskAsync.remove(videoId);
				}
				// On pause, the video is removed and appended again, which moves it to the end of
				// the in-progress list.
				mDownloadingVideoId = "";
				VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
				VideoDataStore.getInstance().addInProgressVideoList(VideoDataStore.getInstance().getInProgressVideoList().size(),
						videoId);
				try {
					VideoListUpdater.INSTANCE.updateInProgressVideoList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				AppLogger.logDebug("CategoryFragment",
						"Download video paused, mAdapter.mMyPlaylistId.indexOf(mVideoId) "+videoId+", Adapter Pos "+holder.getAdapterPosition());
				// The in-progress list in My Downloads has changed order, so the whole visible
				// range is redrawn. languageSelectedPos 0 covers all languages; any other position
				// indexes languageIdsList at pos - 1.
				if(myDownloadSelected && mInprogressChoosed){
					if(languageSelectedPos==0)
						mAdapter.notifyItemRangeChanged(0, VideoDataStore.getInstance().getInProgressVideoList().size());
					else
						mAdapter.notifyItemRangeChanged(0, VideoDataStore.getInstance().getCurrentInProgressVideos(LanguageListModel.getInstance().languageIdsList[languageSelectedPos-1]).size());
				}
				else
					mAdapter.notifyItemChanged(holder.getAdapterPosition());
				AppConstants.cicularProgressBarKeyMap.put(videoId, 0);

				// The shared holder is matched by title text. When it matches, the recorded
				// original download is cleared.
				if(holder.getVideoTittleTxt() != null && AppConstants.mSingletonViewHolder != null &&
						holder.getVideoTittleTxt().getText().toString().equals(AppConstants.mSingletonViewHolder.getVideoTittleTxt().getText().toString())){
					AppConstants.OriginalVideoCurrentlyDownloading = "";
					AppConstants.mSingletonViewHolder = null;
				}

				// isVideoDownloading drops only when no original download is recorded, and the
				// next queued download is then scheduled.
				if(CommonUtils.isNullOrEmpty(AppConstants.OriginalVideoCurrentlyDownloading))
					isVideoDownloading = false;
				scheduleNext();                
			} else {
				VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);

			}
		} else {
			// A downloaded video plays only at full progress, and never from the in-progress view
			// of My Downloads.
			if (mPersentage == AppConstants.PERCENTAGE_VALUE) {
				if(myDownloadSelected && mInprogressChoosed){
					return ;
				}
				AppLogger.logDebug("CategoryFragment","play button pressed play video");
				AppConstants.cicularProgressBarKeyMap.put(videoId, 2);
				VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
				if (myDownloadSelected) {
					PlayDownloadedVideoList(mDownloadingVideoId);
				} else {
					if (isSearchCat()) {
						insertSearchText();
						// In search, the player receives the filtered result list rather than the
						// full playlist.
						ArrayList<String> tempList = filterArray(mAdapter.getMyPlaylistId());
						navigatePlayerScreen(tempList);
					} else {
						navigatePlayScreen();
					}
				}
			}else {
				AppLogger.logDebug("CategoryFragment","play button pressed nothing to do");

			}
		}

	}

	@Override
	public void OnErrorResponse(int method) {
        WatchCountSender.getInstance().setClearInstance();
		AppLogger.logDebug("CategoryFragment",
				"OnErrorResponse ");
		// Only request type 8 resumes the click flow. It repeats the limit check, the quality
		// dialog and the download start from the click handler, using the stored viewHolder and
		// id, with progress 0. viewHolder is cleared only when the download actually starts.
		if (method == 8) {
			isDeviceBasedDownloadVideoFetching = false;
			if(checkDownloadLimitReached(mDownloadingVideoId)){
				String freeLimitReachedBtnMsg;
				if(AppNavigationHelper.INSTANCE.appInstalledOrNot(categoryActivity.getString(R.string.pro_app_package_name),categoryActivity)){
					freeLimitReachedBtnMsg = getResources().getString(R.string.open_pro_app);
				} else {
					freeLimitReachedBtnMsg = getResources().getString(R.string.download_pro_app);
				}
				AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
						getString(R.string.download_exceed_title),
						getString(R.string.al_limit_exceed_title), getString(R.string.download_exceed_message),
						freeLimitReachedBtnMsg,
						"",
						this,
						109);
				return;
			}
			/* Set Download quality options. */
			String mVideoQualityKey = mDownloadingVideoId + "@selected_video_quality";
			AppLogger.logDebug("CategoryFragment", "OnDownloadBtnClickedListener mVideoQualityKey  " + mVideoQualityKey);
			if(!PreferenceData.getInstance().IsKeyContains(mVideoQualityKey) &&
					PreferenceData.getInstance().getBooleanData("show_download_dialog_preference_key")){
				showDownloadDialog(mDownloadingVideoId,
						VideoDataStore.getInstance().getVideoPropertyList(mDownloadingVideoId).getmDisplayName());
				return;
			}

			setDownloadInitiate(viewHolder, 40002, mDownloadingVideoId, 0);
			viewHolder = null;
		}


	}

	@Override
	public void OnGlideImageLoadUnKnownHostError() {
		// This flag stops several failed image loads from stacking host error dialogs.
		if(!isGlideImageLoadError) {
			isGlideImageLoadError = true;
			new HostErrorDialog(categoryActivity, this);
		}

	}

	@Override
	public void OnItemFavoriteClicked(CategoryAdapter.CategoryViewHolder holder, String videoId) {
		AppLogger.logDebug("CategoryFragment",
				"OnItemFavoriteClicked CATEGORY_FIRST_TIME_KEY "+PreferenceData.getInstance().getBooleanData("CategoryFirstTime"));
		SoundPlayer.playSound(R.raw.gamebuttonclicked);
		String toastMsg;
		// The message defaults to the "added" text and is replaced when the video is removed.
		toastMsg = String.format(getString(R.string.video_add_favorites_success), holder.getVideoTittleTxt().getText().toString());

		if(VideoDataStore.getInstance().getFavVideoList().contains(videoId)){
			VideoDataStore.getInstance().removeFavVideo(videoId);
			toastMsg = String.format(getString(R.string.video_remove_favorites_success), holder.getVideoTittleTxt().getText().toString());
		} else {
			VideoDataStore.getInstance().addFavVideo(videoId);
		}
		AppLogger.logDebug("CategoryFragment",
				"OnItemFavoriteClicked getFavVideoList size = "+VideoDataStore.getInstance().getFavVideoList().size());
		try {
			// An empty favourites list deletes the file instead of writing it. A non-empty list is
			// written in its toString form.
			if(VideoDataStore.getInstance().getFavVideoList().size() > 0)
				FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getFavVideoList().toString(),
						FileManager.getInstance().mFavVideoIdList);
			else {
				FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance().mFavVideoIdList);
			}
		}catch (Exception e){
			e.printStackTrace();
			AppLogger.logDebug("CategoryFragment",
					"OnItemFavoriteClicked <>"+VideoDataStore.getInstance().getFavVideoList().size());
		}

		if(getActivity() != null && getActivity() instanceof AppBaseActivity){
			((AppBaseActivity)getActivity()).showSnackBar(toastMsg);
		}
	}

	@Override
	public void OnItemMenuClicked(CategoryAdapter.CategoryViewHolder holder, String videoId) {
		// The locale is refreshed before any strings are read, so the menu labels use the app
		// language.
		LocaleManager.refreshLocale(getActivity(),
				LanguageConfig.getLocaleLanguage(), 4);
		SoundPlayer.playSound(R.raw.gamebuttonclicked);
		// Any popup that is already showing is dismissed before the holder's popup is reused.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
		boolean isDownloadedVideo = VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId);
		boolean isInProgressVideo = VideoDataStore.getInstance().getInProgressVideoList().contains(videoId);
		boolean isFavVideo = VideoDataStore.getInstance().getFavVideoList().contains(videoId);
		boolean isAVideo = VideoDataStore.getInstance().getFreeDownloadVideoList().contains(videoId);
		AppLogger.logDebug("CategoryFragment",
			"OnItemMenuClicked "+videoId+", isDownloadedVideo = "+isDownloadedVideo+
					",isInProgressVideo = "+ isInProgressVideo + ", isFavVideo = " +isFavVideo);

		popupWindow = holder.getPopupWindow();
		//Download video option
        CustomTextView downVideoTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.down_txt);
        CustomTextView delVideoTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.del_txt);
        CustomTextView cancelTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.cancel_txt);
        CustomTextView favVideoTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.fav_txt);
        CustomTextView playListTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.playlist_txt);
		View divShareV = (View) popupWindow.getContentView().findViewById(R.id.div2);
		//Set binding data here..
        int mIconWidth = (int) (0.09f*popupWindow.getWidth());
		AppLogger.logDebug("CategoryFragment",
				"OnItemMenuClicked mIconWidth "+mIconWidth+", "+popupWindow.getWidth());
		if(isDownloadedVideo){
			ViewUtils.showHideView(downVideoTxt,false);
		}else {

            if(isInProgressVideo){
                if (AppConstants.cicularProgressBarKeyMap.get(videoId) == 1) {
                    setBind(downVideoTxt, getString(R.string.video_download_pause), R.drawable.menu_pause,mIconWidth,mIconWidth);
                } else {
                    setBind(downVideoTxt, getString(R.string.video_download_resume), R.drawable.popup_download,mIconWidth,mIconWidth);
                }
            } else {
                setBind(downVideoTxt, getString(R.string.video_download_title), R.drawable.popup_download,mIconWidth,mIconWidth);
            }

			// In multi-language builds, the download option shows only for videos in the free
			// download list.
			if(!isAVideo && LanguageConfig.IS_MULTIPLE_LANGUAGE) {
				ViewUtils.showHideView(downVideoTxt, false);
			}
			else {
				ViewUtils.showHideView(downVideoTxt, true);
			}
		}

		// View for Delete video option
		if( myDownloadSelected && isDownloadedVideo) {
			delVideoTxt.setVisibility(View.VISIBLE);
			divShareV.setVisibility(View.VISIBLE);
            setBind(delVideoTxt, getString(R.string.video_delete), R.drawable.popup_delete,mIconWidth,mIconWidth);
		}else{
			delVideoTxt.setVisibility(View.GONE);
			divShareV.setVisibility(View.GONE);
		}
		setBind(playListTxt, getString(R.string.video_add_playlist), R.drawable.popup_add_playlist,mIconWidth,mIconWidth);
        String mFavMsg = isFavVideo ? getString(R.string.video_remove_favorites) :
            getString(R.string.video_add_favorites);
        int mResourceId = isFavVideo ? R.drawable.remove_favourite : R.drawable.popup_favourite;
		setBind(favVideoTxt, mFavMsg, mResourceId,mIconWidth,mIconWidth);

		if(DeviceHelper.INSTANCE.isTablet()){
			if(downVideoTxt.getVisibility() == View.VISIBLE || delVideoTxt.getVisibility() == View.VISIBLE) {
				// For example, a title bar height of 100 gives an offset of 247 (247.5 truncated),
				// which moves the popup up by 363 px. An in-progress video gives 260, which moves
				// it up by 382 px.
				int dropDownOffset = (int) (holder.getTittleBarHeight() * (isInProgressVideo ? 2.6f : 2.475f));
				popupWindow.showAsDropDown(
						holder.getCardView(),
						0, (int) (-dropDownOffset * 1.47),
						Gravity.END);
			}
			else
				popupWindow.showAsDropDown(
					holder.getCardView(),
					0, (int) (-2.73f * holder.getTittleBarHeight()),
					Gravity.END);
			DeviceHelper.INSTANCE.setDimBackground(popupWindow,0.5f);
		}else {
            setBind(cancelTxt, getString(R.string.my_cancel), 0,0,0);
            popupWindow.setAnimationStyle(R.style.Animation);
			// On phones the popup is 1.7 times the panel height when the download row is hidden
			// outside My Downloads, and 2 times otherwise. For a 200 px panel that is 340 or 400
			// px.
			if(downVideoTxt.getVisibility() == View.GONE && !myDownloadSelected)
				popupWindow.setHeight((int) (holder.getMPanelViewHeight() + (holder.getMPanelViewHeight() * 0.7)));
			else
				popupWindow.setHeight(holder.getMPanelViewHeight() + (holder.getMPanelViewHeight() * 1));
			popupWindow.showAtLocation(holder.getCardView(), Gravity.BOTTOM, 0, 0);
			DeviceHelper.INSTANCE.setDimBackground(popupWindow,0.75f);
		}
	}

}
