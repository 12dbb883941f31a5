/*
 * Supplies the rows of an expandable category list: each group is a category title, and each child
 * is a key from the detail map, shown by its display name from VideoDataStore. Group and child
 * rows are sized once, when first inflated, from the list height and width given to the
 * constructor, and their views are cached in holders stored in each row's tag. Children whose key
 * is in the current playlist show the minus icon at half opacity, and the rest show the plus icon
 * at full opacity. Search goes through a ListSearchFilter created on first use, which calls back
 * searchArray with the matching map; searchArray swaps that map in and tells the listener whether
 * anything matched. Titles, detail map and playlist are held by reference and replaced together
 * through RefreshView, and getKey returns keys only while the title list and map have the same
 * size.
 */
package app.ui.category;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.animation.AnimationHelper;
import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.ListSearchFilter;
import com.syvinor.spanishapp.utility.ScreenMetrics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter implements Filterable, ListSearchFilter.SearchCallback {

    private final String TAG = "CustomExpandableListAdapter";
    private Context context;
    /**
     * Gives the group order; each entry is looked up in expandableListDetail to find that group's
     * child keys.
     */
    public List<String> expandableListTitle;
    public LinkedHashMap<String, List<String>> expandableListDetail;
    /**
     * Keys currently in the playlist; when it is null or empty, every child shows the plus icon at
     * full opacity.
     */
    private ArrayList<String> currentPlayList;
    private LayoutInflater inflater;
    /**
     * List size in pixels, the base for every row, icon and text size computed in getChildView and
     * getGroupView.
     */
    private int mExpandableListHeight, mExpandableListWidth;
    private ListSearchFilter searchFilter;
    private SearchResultListener resultForSearch;
    /**
     * Language passed to CategoryNameUtils when group titles are turned into display names.
     */
    private String mselectedLanguage;

    public CategoryExpandableAdapter(Context context, List<String> expandableListTitle,
                                     LinkedHashMap<String, List<String>> expandableListDetail,
                                     ArrayList<String> playList, int expandableListHeight,
                                     int expandableListWidth, SearchResultListener resultForSearch, String mLang) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        this.currentPlayList = playList;
        this.mExpandableListHeight = expandableListHeight;
        this.mExpandableListWidth = expandableListWidth;
        this.resultForSearch = resultForSearch;
        this.mselectedLanguage = mLang;
    }


    /**
     * Swaps the playlist without notifyDataSetChanged, so icons and opacity change only when rows
     * are next bound.
     */
    public void RefreshCurrentList(ArrayList<String> playList) {
        this.currentPlayList = playList;
    }

    /**
     * Replaces all data at once but notifies the list only when isRefresh is true; a caller
     * passing false must trigger the redraw itself.
     */
    public void RefreshView(List<String> expandableListTitle, LinkedHashMap<String, List<String>> expandableListDetail,
                            ArrayList<String> playList, boolean isRefresh, String mLang) {

        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        this.currentPlayList = playList;
        this.mselectedLanguage = mLang;
        if (isRefresh)
            notifyDataSetChanged();
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {

        // A null key, from an out-of-range position or mismatched data, is returned as is; a key
        // that VideoDataStore accepts is shown by its display name, and any other key is shown
        // raw.
        String key = getKey(listPosition, expandedListPosition);
        if (!CommonUtils.isNullOrEmpty(key)) {
            boolean valid = VideoDataStore.getInstance().getVideoPropertyKeyValid(key);
            if (valid) {
                return VideoDataStore.getInstance().getVideoPropertyList(key).getmDisplayName();
            } else
                return key;
        }
        return key;
    }


    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The id is just the position within the group, which is why hasStableIds reports false.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        @SuppressWarnings(value = "unchecked")
        final String expandedListText = (String) getChild(listPosition, expandedListPosition);
        AppLogger.logDebug(TAG, "getChildView  listPosition " + listPosition + " expandedListPosition " + expandedListPosition + " expandedListText " + expandedListText);
        if (expandedListText == null) {
            AppLogger.logDebug(TAG, "getChildView  listPosition null kjnkfjsd;  " + listPosition + " expandedListPosition " + expandedListPosition + " expandedListText " + expandedListText);
        }
        ChildViewHolder childViewHolder;
        // Inflation, lookups and sizing run only for a new row; a recycled row takes its holder
        // back from the tag, so these sizes are fixed when the row is first built.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.list_item, parent, false);

            childViewHolder.mChildLayout = convertView.findViewById(R.id.id_child_layout);
            childViewHolder.mChildTitleText = convertView.findViewById(R.id.expandedListItem);
            childViewHolder.mChildImg = convertView.findViewById(R.id.id_child_plus_minus_img);
            childViewHolder.mChildImg.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            childViewHolder.mChildTitleText.setTextColor(Color.WHITE);

            // Child row is 14% of list height and 90% of its width; for a 1000×800 px list that
            // gives a 720×140 px row and a 576 px title (80%).
            int childLytHeight = (int) (mExpandableListHeight * .14);
            int childLytWidth = (int) (mExpandableListWidth * .9);

            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(childViewHolder.mChildLayout, childLytWidth, childLytHeight, childLytHeight, 0);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(childViewHolder.mChildTitleText, (int) (childLytWidth * .80f));

            Drawable b = ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_active_manage_minus);
            float b_width = b.getIntrinsicWidth(),
                    b_height = b.getIntrinsicHeight();
            // icon keeps its aspect ratio at 60% of the row height
            float imageHeight = (childLytHeight * .60f);
            // Icon keeps the minus drawable's aspect ratio at 60% of row height; with a 140 px row
            // and a 48×48 drawable it is 84×84 px.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(childViewHolder.mChildImg, (int) ((imageHeight / b_height) * b_width), (int) imageHeight, 0, 0);
            // Title text is 44% of row height (61.6 px for a 140 px row), reduced to 33% (46.2 px)
            // when DeviceRatio is below 1.5.
            childViewHolder.mChildTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, childLytHeight * .44f);
            if (ScreenMetrics.DeviceRatio < 1.5) {
                childViewHolder.mChildTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, childLytHeight * .33f);
            }

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Set on every bind, not only at inflation, because a recycled row keeps the icon and
        // alpha of the child it last showed; both branches therefore set the icon and both alphas.
        if (currentPlayList != null && currentPlayList.size() > 0 && currentPlayList.contains(getKey(listPosition, expandedListPosition))) {
            childViewHolder.mChildImg.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_active_manage_minus));
            childViewHolder.mChildImg.setAlpha(.5f);
            childViewHolder.mChildTitleText.setAlpha(.5f);

        } else {
            childViewHolder.mChildImg.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_active_manage_plus));
            childViewHolder.mChildImg.setAlpha(1f);
            childViewHolder.mChildTitleText.setAlpha(1f);
        }
        childViewHolder.mChildTitleText.setText(expandedListText);

        return convertView;
    }

    /**
     * Starts the helper's animation on v; when the animation ends, RotationAnimatorListener sets
     * the minus icon as v's background.
     */
    private void setRotationOnExpand(View v, Drawable d) {
        AnimationHelper animationHelper = new RotationAnimatorListener(v);
        animationHelper.setStartAnim(v);

    }


    /**
     * Falls back to the raw category name when no display name exists for the selected language.
     */
    private String getCatDisplayName(String mCatName) {
        AppLogger.logDebug(TAG, "mCatName  " + mCatName);
        String mDisplayName = CategoryNameUtils.INSTANCE.getCategoryDisplayName(mselectedLanguage, mCatName);
        if (!CommonUtils.isNullOrEmpty(mDisplayName))
            return mDisplayName;

        return mCatName;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        AppLogger.logDebug(TAG, "getChildrenCount   groupposition " + listPosition + " expandableListTitle.size() " + expandableListTitle.size());
        // Returns 0, instead of throwing, for a position past the titles or a title the map lacks.
        if (expandableListTitle.size() > listPosition) {
            if (expandableListDetail.containsKey(expandableListTitle.get(listPosition)))
                return expandableListDetail.get(expandableListTitle.get(listPosition)).size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        // Built once, from the title list and map held at that moment; RefreshView later replaces
        // those fields, and setFilterNull drops the cached filter so the next call builds one from
        // the current data.
        if (null == searchFilter) {
            searchFilter = new ListSearchFilter(this, expandableListTitle, expandableListDetail);
        }
        return searchFilter;
    }

    @Override
    public Object getGroup(int listPosition) {
        // Returns null for a position beyond the titles; getGroupView then finds no map entry and
        // leaves the title text unchanged.
        if (expandableListTitle != null && expandableListTitle.size() > listPosition) {
            return expandableListTitle.get(listPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final String listTitle = (String) getGroup(listPosition);
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.list_group, parent, false);
            groupViewHolder.mGroupLayout = convertView.findViewById(R.id.id_group_layout);
            groupViewHolder.mGroupTitle = convertView.findViewById(R.id.id_group_title);
            groupViewHolder.mGroupImg = convertView.findViewById(R.id.id_group_minus_plus);

            // Background is the language's primary colour, applied only when the row is inflated,
            // so recycled rows keep the colour they were built with.
            groupViewHolder.mGroupLayout.setBackgroundColor(ContextCompat.getColor(context, LanguageConfig.getInstance().mLangPrimaryColor));

            // Group row spans the full width at 15% of list height; for a 1000 px list it is 150
            // px, the icon margin is 60 px (40%) and the text is 73.5 px, or 61.5 px when
            // DeviceRatio is below 1.5.
            int groupLytHeight = (int) (mExpandableListHeight * .15f);

            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(groupViewHolder.mGroupLayout, mExpandableListWidth, groupLytHeight, 0, 0);
            int mImgLeftMargin = (int) (groupLytHeight * .4f);

            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(groupViewHolder.mGroupTitle, 0, 0, mImgLeftMargin, 0);
            Drawable b = ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_active_manage_minus);
            groupViewHolder.mGroupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupLytHeight * .49f);
            if (ScreenMetrics.DeviceRatio < 1.5) {
                groupViewHolder.mGroupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupLytHeight * .41f);
            }

            float b_width = b.getIntrinsicWidth(),
                    b_height = b.getIntrinsicHeight();
            // icon keeps its aspect ratio at 60% of the group row height
            float imageHeight = (groupLytHeight * .60f);
            // Same aspect-ratio rule as the child icon: 60% of row height, 90 px for a 150 px row.
            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(groupViewHolder.mGroupImg, (int) ((imageHeight / b_height) * b_width), (int) imageHeight, mImgLeftMargin, 0);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Text is the display name followed by the child count, e.g. "Animals(12)"; when the title
        // is absent from the map, the text is not set and a recycled row keeps its old title.
        if (expandableListDetail.containsKey(listTitle)) {
            String str = getCatDisplayName(listTitle) + "(" + expandableListDetail.get(listTitle).size() + ")";
            groupViewHolder.mGroupTitle.setText(getCatDisplayName(str));
        }

        // Set on each bind from isExpanded: minus when the group is open, plus when it is closed.
        if (isExpanded) {
            groupViewHolder.mGroupImg.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_active_manage_minus));
        } else {
            groupViewHolder.mGroupImg.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_active_manage_plus));
        }

        return convertView;
    }

    /**
     * Returns null unless the title list and map have equal sizes and both positions are in range;
     * e.g. with 3 titles and 3 map entries, group 1 holding 5 keys, child 4 gives the fifth key
     * and child 5 gives null.
     */
    public String getKey(int listPosition, int expandedListPosition) {
        String listTitle = null;
        if (expandableListTitle.size() > listPosition && expandableListDetail.size() == expandableListTitle.size()) {
            listTitle = expandableListTitle.get(listPosition);
        }
        if (!CommonUtils.isNullOrEmpty(listTitle) && expandableListDetail.containsKey(listTitle)
                && expandableListDetail.get(listTitle).size() > expandedListPosition) {
            return expandableListDetail.get(listTitle).get(expandedListPosition);
        }
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    /**
     * Caches a group row's views so recycled rows skip findViewById.
     */
    private static class GroupViewHolder {
        ImageView mGroupImg;
        CustomTextView mGroupTitle;
        LinearLayout mGroupLayout;
    }

    private static class ChildViewHolder {
        RelativeLayout mChildLayout;
        ImageView mChildImg;
        CustomTextView mChildTitleText;

    }

    /**
     * Called with true when a search matched nothing and with false when results are shown.
     */
    public interface SearchResultListener {
        public void resultFlag(boolean flag);

    }

    /**
     * Replaces the animated view's background with the minus icon once its animation finishes.
     */
    private class RotationAnimatorListener extends AnimationHelper {

        View view;

        RotationAnimatorListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_active_manage_minus));
        }

        @Override
        public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
        }
    }

    @Override
    public void searchArray(LinkedHashMap<String, List<String>> expandableListDetail2) {
        // A non-empty result becomes the new data, with titles taken in the map's key order; an
        // empty result leaves the current rows shown and only signals true.
        if (expandableListDetail2.size() > 0) {
            RefreshView(new ArrayList<>(expandableListDetail2.keySet()), expandableListDetail2, currentPlayList, true, mselectedLanguage);
            AppLogger.logDebug("customExpandable", " expandableListDetail2.keySet() " + expandableListDetail2.keySet() + " expandableListDetail2 " + expandableListDetail2);
            resultForSearch.resultFlag(false);
        } else
            resultForSearch.resultFlag(true);

    }

    /**
     * Drops the cached filter so getFilter builds a fresh one on its next call.
     */
    public void setFilterNull() {
        if (searchFilter != null) {
            searchFilter = null;
        }

    }

}
