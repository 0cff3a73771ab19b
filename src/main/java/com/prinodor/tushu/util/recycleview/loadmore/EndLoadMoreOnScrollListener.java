/*
 * A scroll listener for lists with a LinearLayoutManager that calls onLoadMore when a downward
 * scroll (dy > 0) brings the last item into view. atEnd latches after each call, so further scroll
 * events at the bottom do not repeat it. The latch is cleared once the last item leaves view
 * again. Lists with any other layout manager are ignored.
 */
package com.prinodor.tushu.util.recycleview.loadmore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表向上滑到最后一项时回调 onLoadMore，每到底一次回调一次
 */
public abstract class EndLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * True from one onLoadMore call until the last item is no longer visible.
     */
    private boolean atEnd;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last < manager.getItemCount() - 1) {
            atEnd = false;
        } else if (dy > 0 && !atEnd) {
            // Latched before the callback, so a scroll event that arrives during onLoadMore does
            // not trigger it twice.
            atEnd = true;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
