package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Stands in for the ConvenientBanner library (com.bigkoo:convenientbanner), which no registry
 * here serves: makes the holder for a page view inflated from getLayoutId().
 */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
