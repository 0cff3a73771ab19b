package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's OnItemClickListener (not served): a tap on the page at position.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
