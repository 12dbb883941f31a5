package com.syvinor.spanishapp.fragment;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import b.d.b.f;
import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import base.common.app.config.LanguageConfig;
import base.common.app.listener.ButtonClickListener;
import base.common.app.listener.DownloadListener;
import base.common.app.listener.FragmentEventListener;
import base.common.app.listener.OnFilterListener;
import base.common.app.listener.PlayListListener;
import base.common.app.manager.ConfigFileManager;
import base.common.app.manager.WatchCountSender;
import base.common.app.manager.loader.DataLoadListener;
import activeinternet.dialog.DropDownMenuView;
import app.log.AppLogger;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomPanelView;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DateUtility;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.SearchEntry;
import com.syvinor.spanishapp.utility.SearchHistory;
import com.syvinor.spanishapp.utility.ViewUtils;
import java.util.ArrayList;

/**
 * Category screen fragment that also drives the search field, its suggestion panel, the
 * most-searched list and voice input.
 */
public class CategoryFragment extends AppBaseFragment implements PlayListListener, DownloadListener, FragmentEventListener, View.OnClickListener, View.OnTouchListener, WatchCountSender.VolleyCallback, OnFilterListener, DataLoadListener,
        SearchViewAdapter.UserSearchClick, RippleBackground.RippleCallback, CustomEditText.EditTextCallback, PlaylistFragment.PlaylistListener, ButtonClickListener, DropDownMenuView.OnHelpDoneListener, CustomDropDownTextView.DropDownCallback {

    private RecyclerView searchTxtRecyclerView;
    public CategoryAdapter mAdapter;
    private CustomTextView mMostWatchedTxt;
    private RippleBackground rippleBackground;
    private CategoryActivity categoryActivity;
    private boolean mSearchOnOff;
    private boolean mKeyBoardMode;
    private int mCatSearchHeight;
    public boolean mVoiceMode;
    public boolean isSwipe;
    private CustomEditText mSearchEditText;
    private SearchViewAdapter searchTxtAdapter;
    private DateUtility searchDbHelper;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment; the
     * delayed voice-result step runs there.
     */
    private final Handler handler = new Handler();
    public TextView mVideoNotFoundText;
    private boolean searchListItemClicked;
    private int searchBackBtnClicked;
    private boolean partialResult;
    private CustomPanelView autoCompleteView;

    @Override
    public void userSearchResult(ArrayList<String> suggestions, boolean refreshAdapter) {
        // The suggestion panel reopens only while typing, not swiping, not in voice mode, with no
        // pending back press, and not right after a suggestion tap. A tap suppresses one reopening
        // and the flag is then cleared.
        if (!isSwipe) {
            if (mKeyBoardMode) {
                if (autoCompleteView.getVisibility() == View.GONE
                        && !searchListItemClicked && !mVoiceMode
                        && searchBackBtnClicked == 0) {
                    ViewUtils.showHideView(autoCompleteView, true);
                }
                if(searchListItemClicked){
                    searchListItemClicked = false;
                }
            }
        }
        String searchKeyword = mSearchEditText.getText().toString().trim();
        int searchLength = searchKeyword.length();

        // While the not-found text shows for a non-empty query, the suggestion panel stays hidden.
        if (ViewUtils.WidgetVisible(mVideoNotFoundText) && searchLength > 0) {
            ViewUtils.showHideView(autoCompleteView, false);
        }

        // An empty query shows the most-searched list instead of suggestions. If that list is
        // empty, the panel is hidden.
        if (searchLength == 0) {

            if(!mSearchOnOff){
                setSearchIcon(true);
            }

            ArrayList<String> mostSearchList = ConfigFileManager.getInstance().getMostSearchList();
            if (mostSearchList.size() > 0) {
                mMostWatchedTxt.setVisibility(View.VISIBLE);
                searchTxtAdapter.addItem(ConfigFileManager.getInstance().getMostSearchList(),false);
                // Removes twice 13% of the panel height, e.g. 1000 → 1000 - 130 * 2 = 740 px.
                int mostSearchHeight = (int) (mCatSearchHeight - ((int) (mCatSearchHeight * 0.130f) * 2.0f));
                LayoutParamsHelper.INSTANCE.setRelativeParams(searchTxtRecyclerView,0,mostSearchHeight);
                AppLogger.logDebug("CategoryFragment", "userSearchResult Mostsearched show " + mCatSearchHeight
                        + ", searchTxtRecyclerView " + searchTxtRecyclerView.getHeight() + ", " + mMostWatchedTxt.getHeight());
            } else {
                ViewUtils.showHideView(autoCompleteView, false);
            }
        } else {
            searchTxtAdapter.addItem(suggestions,true);
            // Suggestions take 95% of the panel height, e.g. 1000 → 950 px.
            float autoViewHeight = (float) mCatSearchHeight*0.95f;
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(searchTxtRecyclerView,0,(int) autoViewHeight);
            mMostWatchedTxt.setVisibility(View.GONE);
            AppLogger.logDebug("CategoryFragment", "userSearchResult Mostsearched hide " + autoCompleteView.getHeight()
                    + ", " + searchTxtRecyclerView.getHeight());
        }
    }

    @Override
    public void userSearchResultZero() {
        ViewUtils.showHideView(autoCompleteView, false);
    }

    @Override
    public void userSearchTextClicked(String searchKeyword) {
        // Moving the cursor to index 0 shows the start of a long keyword.
        mSearchEditText.setText(searchKeyword);
        mSearchEditText.setSelection(0);
        if(mSearchOnOff){
            setSearchIcon(false);
        }
        hideKeyBoard();
        autoCompleteView.setVisibility(View.GONE);
        searchListItemClicked = true;
    }

    /**
     * Saves the searched keyword to preferences and the local db for the most searched list.
     * An empty argument falls back to the text of the search field.
     * */
    private void insertSearchText(String userSearchedText) {

        // Searches are recorded only in the search category.
        if (!isSearchCat()) {
            return;
        }
        if (mSearchEditText != null) {
            String searchKey;
            if (CommonUtils.isNullOrEmpty(userSearchedText)) {
                searchKey = mSearchEditText.getText().toString().trim();
            } else {
                searchKey = userSearchedText;
            }

            if (!CommonUtils.isNullOrEmpty(searchKey)) {
                f parser = new f();
                String LanguageCode = LanguageConfig.getLanguage();
                // Language code is part of the key, so the same text in two languages counts as
                // two entries, e.g. "farm" + "es" → "farm_ukihc_es".
                String searchLanguageSetKey = searchKey + "_ukihc_" + LanguageCode;
                boolean isNewEntry;
                SearchHistory searchTable;
                // With no stored table, every keyword is new and a fresh table is started.
                if (!PreferenceData.getInstance().IsKeyContains("searchTable")) {
                    isNewEntry = true;
                    searchTable = new SearchHistory();
                } else {
                    String searchVideoJson = PreferenceData.getInstance().getStringData("searchTable");
                    searchTable = parser.a(searchVideoJson, SearchHistory.class);
                    // Keywords already in the stored table skip everything below, including the db
                    // count and the API call.
                    isNewEntry = !searchTable.searchObjects.containsKey(searchLanguageSetKey);
                }

                if (isNewEntry) {
                    int nbrVideoFound = 0;
                    // Result count is the adapter's playlist id count, or 0 when that list is null
                    // or empty.
                    if (mAdapter != null && mAdapter.getMyPlaylistId() != null && mAdapter.getMyPlaylistId().size() > 0) {
                        nbrVideoFound = mAdapter.getMyPlaylistId().size();
                    }
                    SearchEntry tmpSearch = new SearchEntry();
                    tmpSearch.setSearchString(searchKey);
                    tmpSearch.setSearchLanguage(LanguageCode);
                    tmpSearch.setSearchResult(nbrVideoFound);
                    tmpSearch.setSearchCount(1);
                    searchTable.searchObjects.put(searchLanguageSetKey, tmpSearch);
                    String searchDataGson = parser.a(searchTable);
                    PreferenceData.getInstance().setStringData("searchTable", searchDataGson);

                    if (searchDbHelper == null) {
                        searchDbHelper = new DateUtility(categoryActivity);
                    }

                    String oldKey = searchLanguageSetKey;
                    // The db row may exist even when the preference table lacked the key. The
                    // count then grows by one and the result count only ever rises.
                    if (searchDbHelper.getKeyExist(oldKey)) {
                        SearchEntry dbSearch = searchDbHelper.getSearchRow(oldKey);
                        int dbVideoFound = dbSearch.getSearchResult();
                        if (dbVideoFound < nbrVideoFound) {
                            dbSearch.setSearchResult(nbrVideoFound);
                        }
                        dbSearch.setSearchCount(dbSearch.getSearchCount() + 1);
                        searchDbHelper.updateSearch(oldKey, dbSearch.getSearchResult(), dbSearch.getSearchCount());
                    } else {
                        searchDbHelper.insertSearch(searchLanguageSetKey, tmpSearch.getSearchResult(), LanguageCode);
                    }
                    // Offline searches leave the timestamp untouched, so the next online new
                    // keyword can still trigger the call.
                    if (NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
                        // the search API is called at most once a day
                        boolean isValidTime = false;
                        if (PreferenceData.getInstance().IsKeyContains("***searchvideotimestamkey*&&&*")) {
                            long _diff = System.currentTimeMillis() - PreferenceData.getInstance().getTimeStamp("***searchvideotimestamkey*&&&*");
                            // Integer division by 86,400,000 ms: 23 h gives 0 and blocks the call,
                            // 25 h gives 1. A clock set back gives a negative difference, so no
                            // call.
                            long diffDays = _diff / (24 * 60 * 60 * 1000);
                            if (diffDays > 0) {
                                isValidTime = true;
                                PreferenceData.getInstance().setTimeStamp("***searchvideotimestamkey*&&&*", System.currentTimeMillis());
                            }
                        } else {
                            // First ever search stores the time and calls the API at once.
                            PreferenceData.getInstance().setTimeStamp("***searchvideotimestamkey*&&&*", System.currentTimeMillis());
                            isValidTime = true;
                        }

                        if (isValidTime) {
                            searchAPI(searchTable);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBeforeTextChanged(View view, CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onStateChange(int orientation, boolean isShow) {
    }

    @Override
    public void onKeyboardShow(int keyHeight, int keyboardHeight) {
    }

    @Override
    public int OnTimeOutResponse() {
        return 0;
    }

    private boolean checkAdIAgreeEnabled() {
        return true;
    }

    private ArrayList<String> filterArray(ArrayList<String> playListId) {
        return playListId;
    }

    class VoiceListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {

        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            // Any recognizer error clears the partial flag, restores the ripple text and
            // re-enables search.
            if (partialResult) {
                partialResult = false;
            }
            rippleBackground.setText(true);
            rippleBackground.stopRippleAnimation();
            enableSearch(true);
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Only the top hypothesis is used; empty results or a swipe in progress are ignored.
            // Lowercasing lets the fixed lowercase replacements match.
            if (!isSwipe && (data != null && data.size() > 0 && data.get(0).length() > 0)) {
                partialResult = false;
                String searchData = data.get(0);
                setStringFromVoice(searchData.toLowerCase());
                // Switches to keyboard mode 1000 ms later. isSwipe is checked again because it can
                // change during the delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardMode(true);
                        if(!isSwipe){
                            setSearchIcon(false);
                        }
                    }
                }, 1000);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            ArrayList<String> partialData = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Partial hypotheses fill the field as speech goes on, and the partial flag marks that
            // a final result is still due.
            if (!isSwipe && (partialData != null && partialData.size() > 0 && partialData.get(0).length() > 0)) {
                partialResult = true;
                String searchData = partialData.get(0);
                setStringFromVoice(searchData.toLowerCase());
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            AppLogger.logDebug("CategoryFragment", "onEvent " + eventType);
        }

        // corrects words the recognizer commonly mishears before filling the search field
        private void setStringFromVoice(String searchData) {

            // Replacements match substrings, not whole words, and run in this order. Both "johnny"
            // and "jaani" become "johny".
            if (searchData.contains("johnny")) {
                searchData = searchData.replace("johnny", "johny");
            }
            if (searchData.contains("jaani")) {
                searchData = searchData.replace("jaani", "johny");
            }
            if (searchData.contains("form")) {
                searchData = searchData.replace("form", "farm");
            }
            if (searchData.contains("spyder")) {
                searchData = searchData.replace("spyder", "spider");
            }
            if (searchData.contains("mcdonald")) {
                searchData = searchData.replace("mcdonald", "macdonald");
            }
            AppLogger.logDebug("robin", ">> " + searchData);
            mSearchEditText.setText(searchData);
        }
    }

    public interface CategoryFragmentListener {
        void onCategoryFragmentViewCreated();

        void onAddToPlaylistCallback(String playListId, String playListName);
    }
}
