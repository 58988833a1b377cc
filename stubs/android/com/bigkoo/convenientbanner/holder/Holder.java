package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Stands in for the ConvenientBanner library (com.bigkoo:convenientbanner), which no registry
 * here serves: one banner page's holder. The page view is handed to initView once, and updateUI
 * fills it with that page's data.
 */
public abstract class Holder<T> {

    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
