/*
 * Resizes the chat web view of an OnLineServiceActivity when the soft keyboard opens or closes, by
 * listening to global layout passes on the window's decor view. attach must run after the
 * activity's content view contains the chat list and title views, because it caches those views
 * and their layout params before registering the listener. On each layout pass adjustLayout
 * compares the visible window height with the last one it saw, and on a change writes a height
 * taken from the activity's pendingHeight or webViewHeight fields, which it shares with the
 * activity.
 */
package com.calvivio.kaidanbaodian.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.ui.activity.OnLineServiceActivity;

public class KeyboardLayoutHelper {

    /**
     * Set by create and cleared by detach only while it still points to the instance being
     * detached.
     */
    private static KeyboardLayoutHelper klHelper;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always runs the
     * adjustment.
     */
    private int lastVisibleHeight;
    private OnLineServiceActivity activity;
    private View decorView;
    private View chatListView;
    private ViewGroup.LayoutParams chatListViewLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View titleView;

    public KeyboardLayoutHelper(OnLineServiceActivity activity) {
        this.activity = activity;
    }

    public static KeyboardLayoutHelper create(OnLineServiceActivity activity) {
        klHelper = new KeyboardLayoutHelper(activity);
        return klHelper;
    }


    private void adjustLayout() {
        int currentVisibleHeight = getVisibleHeight();//获取窗口可见区域高度
        if (currentVisibleHeight != lastVisibleHeight) {
            // The root view height includes the area under the keyboard, so the difference from
            // the visible height measures what is covered.
            int rootViewHeight = chatListView.getRootView()
                    .getHeight();
            int diff = rootViewHeight - currentVisibleHeight;
            // The keyboard counts as shown when more than a quarter of the root is hidden: root
            // 1920 and visible 1100 give diff 820, which is above 480.
            if (diff > rootViewHeight / 4) {
                // Computed only while still 0, so the height from the first keyboard opening is
                // reused by later openings.
                if (activity.pendingHeight == 0)
                    if (Build.VERSION.SDK_INT >= 19) {
                        // rootViewHeight - diff equals the visible height: visible 1100, title 150
                        // and status bar 75 give 1100 - 150 + 75 = 1025.
                        activity.pendingHeight = rootViewHeight - diff - titleView.getHeight() + ScreenUtils.getStatusBarHeight();
                    } else {
                        activity.pendingHeight = rootViewHeight - diff - titleView.getHeight();
                    }


                //check keyboard show/hide by calculation
                chatListViewLayoutParams.height = activity.pendingHeight;
            } else {

                // Keyboard hidden: the saved web view height is restored only if the activity has
                // set it; otherwise the params keep their current height.
                if (activity.webViewHeight != 0) {
                    chatListViewLayoutParams.height = activity.webViewHeight;
                }
            }
            // The layout params were changed in place, so a new layout must be requested for the
            // height to apply.
            chatListView.requestLayout();
            // Recording the height makes the next pass, including the one caused by requestLayout,
            // a no-op unless the visible area changes again.
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    /**
     * 获取窗口可见区域的高度
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        // The visible display frame leaves out window area that the keyboard covers.
        decorView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    /**
     * findViewById returns null before setContentView, and the getLayoutParams call would then
     * throw.
     */
    public void attach() {
        decorView = activity.getWindow()
                .getDecorView();
        chatListView = activity.findViewById(R.id.chat_list_web_view);
        titleView = activity.findViewById(R.id.ll_identify_page_title);
        chatListViewLayoutParams = chatListView.getLayoutParams();

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        };
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);

    }


    /**
     * Each attach registers a new listener, and only the latest one is removed here. Removes no
     * listener before attach.
     */
    public void detach() {
        if (decorView != null && layoutListener != null) {
            // removeOnGlobalLayoutListener exists from API 16; older releases only offer the
            // deprecated removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                decorView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(layoutListener);
            } else {
                decorView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(layoutListener);
            }
        }
        if (klHelper == this) {
            klHelper = null;
        }

    }

}
