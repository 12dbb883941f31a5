/*
 * Shows help images in a ViewPager, one page per drawable resource id in the list. The constructor
 * computes a single image size for every page: 83% of the screen width, with the height following
 * the aspect ratio of the ic_help_home_spanish drawable. Each page inflates a layout, adds a
 * centred image view of that size, decodes the page's bitmap for that size through BitmapUtils and
 * adds the page to the container; destroyItem removes it again.
 */
package app.ui.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.log.BitmapUtils;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.utility.ScalingImageView;
import com.syvinor.spanishapp.utility.ScreenMetrics;

import java.util.ArrayList;

public class HelpScreenPagerAdapter extends PagerAdapter {

    private ArrayList<Integer> mDrawablesList;
    private Context context;
    private int helpScreenWidth, helpScreenHeight;

    public HelpScreenPagerAdapter(Context context, ArrayList<Integer> helpDrawablesList) {
        mDrawablesList = helpDrawablesList;
        this.context = context;
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_help_home_spanish, null);
        helpScreenWidth = (int) (ScreenMetrics.Width * .83f);
        // E.g. a 1080 px wide screen gives an 896 px width, and a 300×500 drawable then gives an
        // image height of about 1493 px.
        helpScreenHeight = (int) ((helpScreenWidth / (float) (drawable != null ? drawable.getIntrinsicWidth() : 0)) * drawable.getIntrinsicHeight());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        RelativeLayout view = (RelativeLayout) object;
        // Removes the page view that instantiateItem returned as the page object.
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return mDrawablesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View itemview = LayoutInflater.from(context).inflate(R.layout.pager_adapter_lyt, container, false);
        RelativeLayout mHelpImgLayout = itemview.findViewById(R.id.id_help_screen_img);
        ImageView mHelpImg;
        // Screens under 5 inches get a ScalingImageView; larger screens get a plain ImageView.
        if (ScreenMetrics.DeviceInch < 5) {
            mHelpImg = new ScalingImageView(context);

        } else {
            mHelpImg = new ImageView(context);

        }

        mHelpImgLayout.addView(mHelpImg);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHelpImg, helpScreenWidth, helpScreenHeight, 0, 0, 0, 0, RelativeLayout.CENTER_IN_PARENT);

        // Decodes the drawable for this position at the shared target width and height, not the
        // drawable's own size.
        mHelpImg.setImageBitmap(BitmapUtils.Companion.decodeSampledBitmap(context, mDrawablesList.get(position), helpScreenWidth, helpScreenHeight));
        container.addView(itemview);
        return itemview;
    }

}
