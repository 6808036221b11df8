package com.app;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;

/** BRVAH's load-more module of an adapter, under the name the legacy game list gives it. */
public class LoadMoreHelper extends BaseLoadMoreModule {
    public LoadMoreHelper(@NonNull BaseQuickAdapter<?, ?> adapter) {
        super(adapter);
    }
}
