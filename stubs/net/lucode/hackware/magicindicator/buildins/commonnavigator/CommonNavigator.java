// Stand-in for MagicIndicator's CommonNavigator: a row of tab titles (from a CommonNavigatorAdapter)
// with the adapter's indicator under them. In adjust mode the titles share the width; otherwise they
// keep their own width and the row scrolls to keep the current title in view. This app's build also
// shows the tag of each CustomTabInfo on its tab (setCustomTabInfos).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.bean.CustomTabInfo;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * onAttachToMagicIndicator builds the strip once from the adapter, stacking the indicator under a
 * row of titles and wrapping both in a HorizontalScrollView unless adjust mode is on by then. Each
 * layout hands the title bounds to the indicator and recentres the row. The page callbacks store
 * the position and restyle every title, and onPageScrolled also moves the indicator and the row.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitleViews = new ArrayList<>();
    private final List<Rect> mPositions = new ArrayList<>();

    private int mScrollPosition;
    private float mScrollOffset;

    private boolean mShowTags;
    private List<CustomTabInfo> mTabInfos;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // This only stores the adapter, which is read only in onAttachToMagicIndicator, so an
        // adapter set after that call is never used. The library's CommonNavigator rebuilds its
        // titles when an adapter is set after it is attached.
        mAdapter = adapter;
    }

    /**
     * Shows each tab's tag (navigatorTagName on navigatorTagColor) at the top right of its title when
     * showTags is on, and lets the titles share the width when, at titleTextSize sp, they all fit in
     * screenWidth.
     */
    public void setCustomTabInfos(boolean showTags, List<String> titles, List<CustomTabInfo> tabInfos, int titleTextSize, int screenWidth) {
        mShowTags = showTags;
        mTabInfos = tabInfos;
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleTextSize, getResources().getDisplayMetrics()));
        float total = 0;
        for (String title : titles) {
            total += paint.measureText(title) + 2 * UIUtil.dip2px(getContext(), 10);
        }
        if (total <= screenWidth) {
            mAdjustMode = true;
        }
    }

    public IPagerTitleView getPagerTitleView(int index) {
        return index >= 0 && index < mTitleViews.size() ? mTitleViews.get(index) : null;
    }

    /** Called by MagicIndicator.setNavigator, after setAdapter: builds the titles and the indicator. */
    public void onAttachToMagicIndicator() {
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        mIndicator = mAdapter.getIndicator(context);
        content.addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(context, i);
            mTitleViews.add(titleView);
            LinearLayout.LayoutParams params = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(withTag((View) titleView, i), params);
        }
        onPageSelected(0);
    }

    private View withTag(View titleView, int index) {
        if (!mShowTags) {
            return titleView;
        }
        CustomTabInfo info = mTabInfos.get(index);
        if (info.navigatorTagName == null || info.navigatorTagName.equals("")
                || info.navigatorTagColor == null || info.navigatorTagColor.equals("")) {
            return titleView;
        }
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tag = new TextView(getContext());
        tag.setText(info.navigatorTagName);
        tag.setTextSize(9);
        tag.setTextColor(Color.WHITE);
        int padding = UIUtil.dip2px(getContext(), 2);
        tag.setPadding(2 * padding, 0, 2 * padding, 0);
        tag.setBackgroundColor(Color.parseColor(info.navigatorTagColor));
        wrapper.addView(tag, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return wrapper;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View child = mTitleContainer.getChildAt(i);
            mPositions.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        }
        mIndicator.onPositionDataProvide(mPositions);
        mIndicator.onPageScrolled(mScrollPosition, mScrollOffset, 0);
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        if (mScrollView == null || mPositions.isEmpty()) {
            return;
        }
        Rect current = mPositions.get(Math.min(mScrollPosition, mPositions.size() - 1));
        Rect next = mPositions.get(Math.min(mScrollPosition + 1, mPositions.size() - 1));
        float center = current.centerX() + (next.centerX() - current.centerX()) * mScrollOffset;
        mScrollView.scrollTo((int) (center - getWidth() / 2f), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        int count = mTitleViews.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                // leftToRight is always true here, whatever the swipe direction, whereas the
                // library works it out from whether the scroll offset grew or shrank.
                mTitleViews.get(i).onLeave(i, count, positionOffset, true);
            } else if (i == position + 1) {
                mTitleViews.get(i).onEnter(i, count, positionOffset, true);
            } else {
                mTitleViews.get(i).onDeselected(i, count);
            }
        }
        mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        scrollToCurrent();
    }

    public void onPageSelected(int position) {
        mScrollPosition = position;
        mScrollOffset = 0;
        int count = mTitleViews.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                mTitleViews.get(i).onSelected(i, count);
            } else {
                mTitleViews.get(i).onDeselected(i, count);
            }
        }
    }
}
