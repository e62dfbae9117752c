// Stand-in for the unserved LayoutManagerGroup library (com.dingmouren.layoutmanagergroup): page events
// of ViewPagerLayoutManager.
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    /** The first page was laid out (once per attach). */
    void onInitComplete();

    /** The page at [position] left the screen; [isNext] when the user paged forward. */
    void onPageRelease(boolean isNext, int position);

    /** The page at [position] settled on screen; [isBottom] when it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
