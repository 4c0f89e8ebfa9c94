package com.calvivio.kaidanbaodian.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.calvivio.kaidanbaodian.ui.fragment.MessageListFragment;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 消息列表适配器
 */

public abstract class BaseMessageAdapter<T> extends a_2<T, b_2> {
    /**
     * get() returns null once the reference is cleared. The adapter does not keep the fragment
     * strongly reachable.
     */
    public SoftReference<MessageListFragment> fragmentRef;

    public BaseMessageAdapter(@LayoutRes int layoutResId, @Nullable List<T> data, MessageListFragment fragment) {
        super(layoutResId, data);
        this.fragmentRef = new SoftReference<>(fragment);
    }

    @Override
    public abstract void a(b_2 helper, T item, int position);
}
