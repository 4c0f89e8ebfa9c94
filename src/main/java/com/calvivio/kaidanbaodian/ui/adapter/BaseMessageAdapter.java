/*
 * Shared base for the message-list adapters: it stores the owning MessageListFragment in a
 * SoftReference and leaves each subclass to implement the three-argument convert that binds one
 * item at a given position.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.ui.fragment.MessageListFragment;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 消息列表适配器
 */

public abstract class BaseMessageAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public SoftReference<MessageListFragment> fragmentRef;

    public BaseMessageAdapter(@LayoutRes int layoutResId, @Nullable List<T> data, MessageListFragment fragment) {
        super(layoutResId, data);
        this.fragmentRef = new SoftReference<>(fragment);
    }

    @Override
    public abstract void convert(BaseViewHolder helper, T item, int position);
}
