/* Replacement for YfRecyclerView's YfListInterface (not served on Maven Central): the list's click listeners. */
package com.freedom.yefeng.yfrecyclerview;

import android.view.View;

public interface YfListInterface {
    interface OnItemClickListener {
        void onItemClick(View view, Object data);
    }

    interface OnItemLongClickListener {
        void onItemLongClick(View view, Object data);
    }

    interface OnHeaderViewClickListener {
        void onHeaderViewClick(View view, Object data);
    }

    interface OnFooterViewClickListener {
        void onFooterViewClick(View view, Object data);
    }

    interface OnEmptyViewClickListener {
        void onEmptyViewClick(View view);
    }

    interface OnErrorViewClickListener {
        void onErrorViewClick(View view);
    }
}
