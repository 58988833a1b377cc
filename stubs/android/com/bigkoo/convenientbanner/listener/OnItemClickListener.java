package com.bigkoo.convenientbanner.listener;

/**
 * Stands in for the ConvenientBanner library (com.bigkoo:convenientbanner), which no registry
 * here serves: told which page of the banner was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
