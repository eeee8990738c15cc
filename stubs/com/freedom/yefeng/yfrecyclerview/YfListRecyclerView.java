/*
 * Replacement for YfRecyclerView's YfListRecyclerView (not served on Maven Central): a RecyclerView
 * that asks its listener for more whenever its rows can't go further down, also when a page that
 * doesn't fill it arrives.
 */
package com.freedom.yefeng.yfrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class YfListRecyclerView extends RecyclerView {

    public YfListRecyclerView(Context context) {
        super(context);
    }

    public YfListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableAutoLoadMore(final YfLoadMoreListener listener) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Adapter adapter = getAdapter();
                if (!(adapter instanceof YfListAdapter) || ((YfListAdapter<?>) adapter).getMode() != YfListAdapter.MODE_DATA
                        || ((YfListAdapter<?>) adapter).getData().isEmpty()) {
                    return;
                }
                View last = getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                if (last != null && getLayoutManager().getDecoratedBottom(last) <= getHeight() - getPaddingBottom()) {
                    // Asked once the layout or scroll in progress is over: the listener changes the adapter.
                    post(new Runnable() {
                        public void run() {
                            listener.loadMore();
                        }
                    });
                }
            }
        });
    }
}
