/*
 * Lays out children in rows of three. onMeasure measures each child at its content size, takes the
 * widest and tallest child, and reports room for three such columns and as many rows as needed.
 * onLayout then places child i in column i % 3 and row i / 3, spacing the columns by the real
 * widths of the earlier children in that row.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calvivio.kaidanbaodian.utils.ScreenUtils;

/**
 * 每行三列排列子 view 的布局
 */
public class OrderListDiyView extends ViewGroup {

    /**
     * The spacings are converted from dp to pixels once, when the view is constructed.
     */
    int columnSpacing = ScreenUtils.dpToPx(8d);
    int rowSpacing = ScreenUtils.dpToPx(7d);
    int verticalPadding = ScreenUtils.dpToPx(9d);

    public OrderListDiyView(Context context) {
        this(context, null);
    }

    public OrderListDiyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderListDiyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addView(View child) {
        super.addView(child);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //获取子view个数
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            //设置每一个view的位置
            int left = 0;
            if (i % 3 == 0) {
                left = 0;
            } else if (i % 3 == 1) {
                left = getChildAt(i - 1).getMeasuredWidth() + columnSpacing;
            } else if (i % 3 == 2) {
                // For example, with widths of 100 and 120 and a columnSpacing of 24 px, the third
                // child starts at 120 + 24 + 100 + 24 = 268.
                left = getChildAt(i - 1).getMeasuredWidth() + columnSpacing + getChildAt(i - 2).getMeasuredWidth() + columnSpacing;
            }
            int right = left + getChildAt(i).getMeasuredWidth();

            int height = 0;
            // The row pitch is this child's own height plus rowSpacing; for example, i = 4 with a
            // height of 60 and a rowSpacing of 21 gives top = 60 + 21 + verticalPadding.
            height = i / 3 * getChildAt(i).getMeasuredHeight() + i / 3 * rowSpacing + verticalPadding;

            int top = height;
            int bottom = top + getChildAt(i).getMeasuredHeight();
            getChildAt(i).layout(left, top, right, bottom);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取子view个数
        int childCount = getChildCount();

        int maxWidth = 0;
        int maxHeight = 0;


        for (int i = 0; i < childCount; i++) {
            // A spec of 0 means UNSPECIFIED with size 0, so each child measures at its content
            // size.
            getChildAt(i).measure(0, 0);
            if (i > 0) {
                getChildAt(i - 1).measure(0, 0);
            }
            if (i > 1) {
                getChildAt(i - 2).measure(0, 0);
            }

            int width = getChildAt(i).getMeasuredWidth();
            int height = getChildAt(i).getMeasuredHeight();
            maxWidth = maxWidth > width ? maxWidth : width;
            maxHeight = maxHeight > height ? maxHeight : height;// 重新定义最大的高度和宽度
        }
        // Integer division rounds toward zero, so 7 children give 1 + 6 / 3 = 3 rows, while 0
        // children still give 1 row and a height of only the two paddings.
        int row = 1 + (childCount - 1) / 3; //总行数
        int widthSum1 = maxWidth * 3;
        int heightSum2 = maxHeight * row + (row - 1) * rowSpacing + verticalPadding * 2;
        widthSum1 = widthSum1 + 2 * columnSpacing;
        // The parent's specs are not applied: the width is always three max-width columns plus two
        // gaps, even with fewer than three children.
        setMeasuredDimension(widthSum1, heightSum2);

    }


}
