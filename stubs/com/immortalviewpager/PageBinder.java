// Stand-in for the banner library's page binder (com.immortalviewpager): fills one banner page.
package com.immortalviewpager;

import android.view.View;

public interface PageBinder {

    /** position is the banner's index, 0 to count - 1. */
    void bind(View page, int position);
}
