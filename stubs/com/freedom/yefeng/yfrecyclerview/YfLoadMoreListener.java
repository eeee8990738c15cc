/* Replacement for YfRecyclerView's YfLoadMoreListener (not served on Maven Central). */
package com.freedom.yefeng.yfrecyclerview;

public interface YfLoadMoreListener {
    void loadMore();
}
