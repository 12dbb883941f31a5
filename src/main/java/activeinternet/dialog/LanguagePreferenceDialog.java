/*
 * Full-screen language picker dialog whose layout is sized entirely in code from screen metrics
 * and the proportions of its background drawables. onViewCreated runs a fixed chain of sizing
 * steps that fill shared size fields; the last step builds a RecyclerView of language names, shown
 * as a two-column grid or a narrow single list depending on LanguageConfig.IS_MULTIPLE_LANGUAGE.
 * Tapping an unselected name stores its index, switches the stored locale, refreshes the activity
 * and rebinds the old and new rows. When the host is SettingsActivity, its buttons and label are
 * updated too. Back presses and outside taps do not close the dialog; the close button calls
 * dismiss.
 */
package activeinternet.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.resource.ResourceHelper;
import lib.core.app.listener.ActivityCallbacks;
import lib.core.app.listener.ButtonClickListener;
import com.syvinor.spanishapp.model.LanguageConfig;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.SettingsActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.customview.CustomTextDesign;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.LocaleManager;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DrawableUtils;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class LanguagePreferenceDialog extends BaseDialogFragment
    implements ButtonClickListener, ActivityCallbacks,
    RecyclerView.OnItemTouchListener {

    public static final String TAG = "LanguagePreferenceDialog";
    private View rootView;

    private CustomTextView mLangTittleTxtView;

    /**
     * Index shared by languageNames, languageIdsList and LocalizationCode, which are read as
     * parallel arrays. The adapter constructor sets it to the current locale's index, or -1 when
     * that locale is not in LocalizationCode.
     */
    private int mSelectedItemPos = 0;

    private int mTextLytHeight;
    /**
     * Pixel size of the dialog background, set by setParentBg and read by every later sizing step.
     */
    private int mViewsBgWidth, mViewsBgHeight;

    private int mCommonHeaderHeight = 0;
    private int mIconHeight, mIconWidth;
    /**
     * Row text size in pixels; the default of 30 is replaced in setTitleTextParams before any view
     * holder reads it.
     */
    private int mItemTextSize = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the custom theme, so the layout's own background drawable forms the
        // visible dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MY_DIALOG);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.languagepreference, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. setParentBg sets the background size that every later step reads.
        // setCommonHeader sets mCommonHeaderHeight. InitializeViews sets mTextLytHeight.
        // setTitleTextParams sets the icon sizes that setRecyclerParams reads.
        // Moving a step earlier leaves it reading zeros.
        setParentBg();
        setCommonHeader();
        InitializeViews();
        setTitleTextParams();
        setCloseBtnParams();
        // Called last because constructing the adapter and its view holders reads mItemTextSize,
        // mIconHeight and mIconWidth, which setTitleTextParams fills.
        setRecyclerParams();
    }

    private void InitializeViews() {
        RelativeLayout mWhatsNewContent = rootView.findViewById(R.id.id_language_pref_Whats_new_text_lyt);
        // The text area is one seventh of the background height and bg width / 1.8 wide, e.g. bg
        // 950 tall gives 135 px.
        mTextLytHeight = mViewsBgHeight / 7;
        LayoutParamsHelper.INSTANCE.setRelativeParams(mWhatsNewContent, (int) (mViewsBgWidth / 1.8), mTextLytHeight);
    }


    /**
     * Precondition: mSelectedItemPos already holds the new index, because the id, the locale code
     * and the title font all read that same position.
     */
    private void saveLanguage() {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        String lang_title = LanguageConfig.getInstance().languageIdsList[mSelectedItemPos];
        AppController.getInstance().trackFbEvent("AppLanguage",lang_title,lang_title,"Settings",true);
        // The new locale is stored first and then applied through refreshLocale, so getString
        // below returns the title in the new language.
        LanguageConfig.setLocaleLanguage(LanguageConfig.getInstance().LocalizationCode[mSelectedItemPos]);
        LocaleManager.refreshLocale(Objects.requireNonNull(getActivity()),LanguageConfig.getLocaleLanguage(),7);
        mLangTittleTxtView.setText(getString(R.string.lang_pref_title).toUpperCase());
        // Tamil and Hindi codes get a bold title; every other language uses the normal style.
        mLangTittleTxtView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.vagroundedblackssibold), LanguageConfig.getInstance().LocalizationCode[mSelectedItemPos].equals("ta") || LanguageConfig.getInstance().LocalizationCode[mSelectedItemPos].equals("hi") ? Typeface.BOLD : Typeface.NORMAL);
        // Only a SettingsActivity host gets its buttons relaid and its changed flag set, and its
        // settings label is rewritten in the new locale.
        if (getActivity() != null && getActivity() instanceof SettingsActivity) {
            ((SettingsActivity)getActivity()).setButtonsLayoutParam();
            ((SettingsActivity)getActivity()).setLanguageChanged(true);
            CustomTextDesign btnText = getActivity().findViewById(R.id.id_settings_text_img);
            btnText.setTextAttributes(btnText,getString(R.string.al_settings_btn).toUpperCase());
        }
    }

    private void setCloseBtnParams() {
        Drawable drawableClose = ResourcesCompat.getDrawable(Objects.requireNonNull(getActivity()).getResources(), R.drawable.selector_clear_btn, null);

        // The button is 10% of screen height, or 7% on screens whose DeviceRatio is below 1.5, and
        // its width keeps the drawable's aspect ratio.
        int closeBtnHeight = (int) (ScreenMetrics.Height * 0.1f);
        if (ScreenMetrics.DeviceRatio < 1.5f) {
            closeBtnHeight = (int) (ScreenMetrics.Height * 0.07f);
        }

        int closeBtnWidth = (int) ((float) closeBtnHeight / CommonUtils.setDrawableHeight(drawableClose) * CommonUtils.setDrawableWidth(drawableClose));
        ImageButton closeButton = rootView.findViewById(R.id.id_close_btn);
        closeButton.setBackground(drawableClose);
        closeButton.setOnClickListener(v -> {
            SoundPlayer.playSound(R.raw.gamebuttonclicked);
            dismiss();
        });
        // The negative left margin shifts the button left by half its width plus 1/64 of the
        // background width, so it overlaps the background edge.
        int marginLeft = -(mViewsBgWidth / 64 + closeBtnWidth / 2);
        // The top margin takes the gap above a vertically centered background and subtracts half
        // the button height, so the button straddles the top edge. Example: screen 1080, bg 950,
        // button 108 gives 65 - 54 = 11.
        int marginTop = (int) ((int) ((ScreenMetrics.Height - mViewsBgHeight) / 2f) - closeBtnHeight * 0.5f);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(closeButton, closeBtnWidth, closeBtnHeight, marginLeft, marginTop);
    }

    private void setCommonHeader() {
        ImageView mLanguageHeader = rootView.findViewById(R.id.id_language_pref_header);
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.common_whats_new_header);
        // The header is 74% of the background width, its height keeps the drawable's aspect ratio,
        // and it sits 1.5% of the background height from the top.
        int headerWidth = (int) (mViewsBgWidth * 0.74);
        mCommonHeaderHeight = (int) (headerWidth / (float) drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
        mLanguageHeader.setBackground(drawable);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLanguageHeader, headerWidth, mCommonHeaderHeight, 0, (int) (mViewsBgHeight * 0.015));
    }

    private void setParentBg() {
        RelativeLayout mParentBg = rootView.findViewById(R.id.id_language_pref_bg);
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.common_whats_new_bg);

        // When the device ratio exceeds mDefaultRatio, height is the limiting side: the background
        // is 88% of screen height and its width follows the drawable's aspect. Otherwise it is 89%
        // of screen width and its height follows. Example: height 1080 gives 950 px tall.
        if (ScreenMetrics.mDefaultRatio < ScreenMetrics.DeviceRatio) {
            mViewsBgHeight = (int) (ScreenMetrics.Height * 0.88);
            mViewsBgWidth = (int) ((mViewsBgHeight / (float) (drawable != null ? drawable.getIntrinsicHeight() : 0)) * Objects.requireNonNull(drawable).getIntrinsicWidth());
        } else {
            mViewsBgWidth = (int) (ScreenMetrics.Width * 0.89);
            mViewsBgHeight = (int) ((mViewsBgWidth / (float) (drawable != null ? drawable.getIntrinsicWidth() : 0)) * Objects.requireNonNull(drawable).getIntrinsicHeight());
        }

        // Screens with a ratio below 1.5 override both branches with 70% of screen height, again
        // scaling the width by the drawable's aspect.
        if (ScreenMetrics.DeviceRatio < 1.5) {
            mViewsBgHeight = (int) (ScreenMetrics.Height * 0.7);
            mViewsBgWidth = (int) ((mViewsBgHeight / (float) drawable.getIntrinsicHeight()) * Objects.requireNonNull(drawable).getIntrinsicWidth());
        }
        Log.d(" Size"," dh="+ScreenMetrics.Height+" vh="+ mViewsBgHeight);
        mParentBg.setBackground(drawable);
        // The left margin centers the background horizontally; e.g. width 1920 and background 1300
        // give 310.
        int leftMargin = (ScreenMetrics.Width - mViewsBgWidth) / 2;

        LayoutParamsHelper.INSTANCE.setRelativeParams(mParentBg, mViewsBgWidth, mViewsBgHeight, leftMargin, 0);
    }

    private void setRecyclerParams() {
        // The width is 1.6 × mIconWidth, which is 80% of the background width; the height is 80.6%
        // of what remains after taking 80% of the header height off the background height.
        int width = (int) ((mIconWidth * 2) * 0.8f);
        RelativeLayout contentArea = rootView.findViewById(R.id.id_lang_content_area);
        int requiredHeight = (int) ((mViewsBgHeight - (int) (mCommonHeaderHeight * 0.8f)) * 0.806f);
        LayoutParamsHelper.INSTANCE.setRelativeParams(contentArea, width, requiredHeight);
        RecyclerView mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.addOnItemTouchListener(this);
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity(), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.white_alpha_30), 1));
        ((SimpleItemAnimator) Objects.requireNonNull(mRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        // Multi-language setups use a two-column grid at full content width. Otherwise a single
        // column at half that width holds the few visible rows.
        if (LanguageConfig.IS_MULTIPLE_LANGUAGE) {
            LayoutParamsHelper.INSTANCE.setRelativeParams(mRecyclerView, width, 0, 0, 0);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            LayoutParamsHelper.INSTANCE.setRelativeParams(mRecyclerView, (int) (width * 0.5), 0, 0, 0);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        mRecyclerView.setAdapter(new LanguageAdapter());
    }

    private void setTitleTextParams() {

        mLangTittleTxtView = rootView.findViewById(R.id.id_language_pref_Whats_new_Text);
        // Icon sizes are half the background width and 1/6.5 of its height, and the row text is
        // 29% of the icon height. Example: bg height 950 gives an icon height of 146 and text of
        // 42 px.
        mIconWidth = (int) (mViewsBgWidth / 2f);
        mIconHeight = (int) (mViewsBgHeight / 6.5f);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mLangTittleTxtView, mIconWidth, (int) (mCommonHeaderHeight * 0.8f));
        mItemTextSize = (int) (mIconHeight * 0.29f);
        mLangTittleTxtView.setText(getString(R.string.lang_pref_title).toUpperCase());
        // The title text size is 40% of the text-area height from InitializeViews, e.g. 135 × 0.4
        // = 54 px.
        mLangTittleTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextLytHeight * 0.4f);
        mLangTittleTxtView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.jukebox_text_color));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onButtonClick(int position) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
    }

    @Override
    public void onStart() {
        try {
            //Hiding the animation for the dialog to show up
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(0);
            super.onStart();
            // A transparent window background leaves only the layout's drawable visible, and the
            // MATCH_PARENT window lets the margins computed from full screen metrics line up.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setCancelable(false);
            if (getDialog() != null) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NotNull RecyclerView recyclerView, @NotNull MotionEvent motionEvent) {
        // Returning false never consumes touches, so taps still reach the row views' click
        // listeners.
        return false;
    }

    @Override
    public void onTouchEvent(@NotNull RecyclerView recyclerView, @NotNull MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public void OnDialogDownloadBtnClickListener(int state) {

    }

    @Override
    public void OnCancelBtnClickListener(int codeRedeemed) {

    }

    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private final Paint mPaint = new Paint();

        public DividerDecoration(@NonNull Context context, @ColorInt int color, @FloatRange(from = 0, fromInclusive = false) float dividerHeight) {
            mPaint.setColor(color);
            // The stroke width is the given height converted from dp to pixels, e.g. 1 dp at
            // density 2 gives 2 px.
            mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerHeight, context.getResources().getDisplayMetrics()));
        }

        @Override
        public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            if (position < state.getItemCount()) {
                // Each row reserves a right gap of eight stroke widths and a bottom gap of one
                // stroke width. The cast applies before the multiplication, so a 1.5 px stroke
                // gives 1 × 8 = 8.
                outRect.set(0, 0, (int) mPaint.getStrokeWidth() * 8, (int) mPaint.getStrokeWidth());
            } else {
                outRect.setEmpty();
            }
        }

        @Override
        public void onDraw(@NotNull Canvas canvas, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
            int totalBottom;
            int offset = (int) (mPaint.getStrokeWidth() / 2.0f);

            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position < state.getItemCount()) {
                    // The line sits half a stroke below the child's bottom, centering it in the
                    // bottom gap that getItemOffsets reserved, and it spans the child's left to
                    // right edges.
                    totalBottom = (int) view.getBottom() + offset;
                    canvas.drawLine(view.getLeft(), totalBottom, view.getRight(), totalBottom, mPaint);
                }
            }
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        List<String> languageNames = new ArrayList<>();

        private StateListDrawable draw(Drawable normalDraw, Drawable pressedDraw, Drawable selectedDraw) {
            StateListDrawable states = new StateListDrawable();
            // StateListDrawable picks the first state that matches, so pressed and selected are
            // added before the wildcard, which matches every state.
            if (pressedDraw != null)
                states.addState(new int[]{android.R.attr.state_pressed}, pressedDraw);
            if (selectedDraw != null)
                states.addState(new int[]{android.R.attr.state_selected}, selectedDraw);
            if (normalDraw != null)
                states.addState(StateSet.WILD_CARD, normalDraw);
            return states;
        }

        @Override
        public int getItemCount() {
            return languageNames != null ? languageNames.size() : 0;
        }

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CustomTextView textView = new CustomTextView(getActivity());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new LanguageViewHolder(textView);
        }

        private LanguageAdapter() {
            // indexOf returns -1 when the stored locale is absent, and the click listener then
            // skips rebinding a previous row.
            mSelectedItemPos = Arrays.asList(LanguageConfig.getInstance().LocalizationCode).indexOf(LanguageConfig.getLocaleLanguage());
            Collections.addAll(languageNames, LanguageConfig.languageSettingNames);
        }

        @Override
        public void onBindViewHolder(final @NonNull LanguageViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            boolean IS_MULTIPLE_LANGUAGE = LanguageConfig.IS_MULTIPLE_LANGUAGE;

            // With a single language setup only the items at positions 0 and 2 are shown
            if (!IS_MULTIPLE_LANGUAGE && position != 0 && position != 2) {
                holder.mTxt.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                return;
            }
            boolean isSelected = mSelectedItemPos == position;

            String itemTxt = languageNames.get(position);
            holder.mTxt.setText(itemTxt);

            if (!IS_MULTIPLE_LANGUAGE) {
                Log.d("Language ", "itemTxt => " + itemTxt);
                // In single-language mode the "(World)" suffix is stripped and the row is 80% of
                // mIconWidth wide.
                holder.mTxt.setText(itemTxt.replace("(World)", ""));
                holder.mTxt.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams((int) (mIconWidth * 0.8f), RecyclerView.LayoutParams.WRAP_CONTENT));
            }

            // Only the last name in the list is drawn bold.
            holder.mTxt.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(getActivity()), R.font.vagroundedblackssibold), (position == languageNames.size() - 1) ? Typeface.BOLD : Typeface.NORMAL);
            holder.mTxt.setSelected(isSelected);
            int textSize = (int) holder.mTxt.getTextSize();
            int icon_wd = textSize;
            int img_flag = LanguageConfig.getInstance().getLangFlag(getActivity(), LanguageConfig.getInstance().languageIdsList[position], "oval");

            Drawable areaBg = null;
            if (isSelected) {
                // Drawables scale with the current text size: the flag is 2.5× by 1.75× and the
                // selection oval 2.25× by 1.75×. Example: text size 42 gives a 105×73 flag and a
                // 94×73 oval.
                areaBg = ResourceHelper.adUtils.getScaledDrawable(getActivity(),R.drawable.language_selected_oval, (int) (icon_wd * 2.25), (int) (textSize * 1.75));
            }

            Drawable flagBg = ResourceHelper.adUtils.getScaledDrawable(getActivity(), img_flag, (int) (2.5 * icon_wd), (int) (textSize * 1.75));
            ResourceHelper.adUtils.setTextViewDrawables(holder.mTxt, flagBg, null, areaBg, null);

            // A negative mItemTextSize falls back to the current text size as the padding.
            holder.mTxt.setCompoundDrawablePadding(mItemTextSize < 0 ? (int) holder.mTxt.getTextSize() : mItemTextSize);

            // The corner radius is 7% of the background height, repeated as eight floats for the x
            // and y radius of each of the four corners.
            int roundHeight = (int) (mViewsBgHeight * 0.07f);
            holder.mTxt.setTextColor(DrawableUtils.color(Color.WHITE, Color.WHITE, ContextCompat.getColor(getActivity(), R.color.clr_app_language_sel_txt)));
            boolean finalIsSelected = isSelected;
            holder.mTxt.setOnClickListener(v -> {
                // finalIsSelected is captured at bind time, so a tap on the row that was selected
                // when bound does nothing. The notifyItemChanged calls rebind both rows so that
                // the highlight moves.
                if (!finalIsSelected) {
                    boolean optionChanged = mSelectedItemPos != position;
                    Log.d("mSelectedItemPos ", "mSelectedItemPos = " + mSelectedItemPos + ", position = " + position);
                    if (optionChanged) {
                        int prev = mSelectedItemPos;
                        mSelectedItemPos = position;
                        saveLanguage();
                        notifyItemChanged(mSelectedItemPos);
                        if (prev != -1)
                            notifyItemChanged(prev);
                    }
                }

            });
            holder.mTxt.setBackground(draw(DrawableUtils.draw(Color.TRANSPARENT, 0f),
                    DrawableUtils.draw(getActivity(), ContextCompat.getColor(getActivity(), R.color.clr_app_language_bg_sel), new float[]{(float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight}),
                    DrawableUtils.draw(getActivity(), ContextCompat.getColor(getActivity(), R.color.clr_app_language_bg_sel), new float[]{(float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight, (float) roundHeight})));
        }

        class LanguageViewHolder extends RecyclerView.ViewHolder {
            /**
             * Each row is one CustomTextView; its size comes from fields set during onViewCreated,
             * so holders must be created only after setTitleTextParams.
             */
            private CustomTextView mTxt;
            private int mItemPadding = 10;

            private LanguageViewHolder(View itemView) {
                super(itemView);
                mTxt = (CustomTextView) itemView;
                mTxt.setMaxLines(1);
                mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTextSize);
                // The row height is 81% of mIconHeight, with 10 px horizontal padding.
                mTxt.setHeight((int) (mIconHeight * 0.81f));
                mTxt.setGravity(Gravity.CENTER_VERTICAL);
                itemView.setPadding(mItemPadding, 0, mItemPadding, 0);
            }
        }
    }
}
