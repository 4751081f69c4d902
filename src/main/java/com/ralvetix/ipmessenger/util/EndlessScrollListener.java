/*
 * Requests further pages for a RecyclerView that uses a LinearLayoutManager. On every scroll it
 * notes whether the item count has grown since the last request and, once the list has come within
 * five items of its end, calls the abstract onLoadMore with the next page number.
 */
package com.ralvetix.ipmessenger.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    int firstVisibleItem, visibleItemCount, totalItemCount;
    private int previousTotal = 0;
    /**
     * Starts true, so the first scroll only records the existing item count as the baseline.
     */
    private boolean loading = true;
    /**
     * currentPage starts at 1, so the first onLoadMore call receives 2.
     */
    private int visibleThreshold = 5, currentPage = 1;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            if (totalItemCount > previousTotal) {
                //Items has been added so no longer loading
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Near the end of the loaded items: request the next page
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // For example, 20 items with 8 visible and the first visible at 7 gives 12 <= 12, so
            // page 2 is requested, and loading stays true until the item count exceeds 20.
            ++currentPage;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page);
}
