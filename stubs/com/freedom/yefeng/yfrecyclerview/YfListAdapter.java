/*
 * Replacement for YfRecyclerView's YfListAdapter (not served on Maven Central): a RecyclerView
 * adapter of headers, data rows and footers, or one loading, error or empty row as its mode says.
 * Subclasses make and bind the data rows, and may make and bind the headers; footers show their
 * text.
 */
package com.freedom.yefeng.yfrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class YfListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MODE_DATA = 0;
    public static final int MODE_LOADING = 1;
    public static final int MODE_ERROR = 2;

    protected static final int TYPE_HEADER = -1;
    protected static final int TYPE_FOOTER = -2;
    protected static final int TYPE_LOADING = -3;
    protected static final int TYPE_ERROR = -4;
    protected static final int TYPE_EMPTY = -5;
    protected static final int TYPE_DATA = 0;

    protected ArrayList<T> mData;
    protected final ArrayList<Object> mHeaders = new ArrayList<Object>();
    protected final ArrayList<Object> mFooters = new ArrayList<Object>();
    private int mMode = MODE_DATA;

    private YfListInterface.OnItemClickListener mOnItemClickListener;
    private YfListInterface.OnItemLongClickListener mOnItemLongClickListener;
    private YfListInterface.OnHeaderViewClickListener mOnHeaderViewClickListener;
    private YfListInterface.OnFooterViewClickListener mOnFooterViewClickListener;
    private YfListInterface.OnEmptyViewClickListener mOnEmptyViewClickListener;
    private YfListInterface.OnErrorViewClickListener mOnErrorViewClickListener;

    public YfListAdapter(ArrayList<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return textHolder(parent, "");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public ArrayList<T> getData() {
        return mData;
    }

    public void setData(ArrayList<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mMode = MODE_DATA;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<T> data) {
        mData.addAll(data);
        mMode = MODE_DATA;
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public void addHeader(Object header) {
        mHeaders.add(header);
        notifyDataSetChanged();
    }

    public void removeHeader(int index) {
        mHeaders.remove(index);
        notifyDataSetChanged();
    }

    public int getFooterCount() {
        return mFooters.size();
    }

    public ArrayList<Object> getFooters() {
        return mFooters;
    }

    public void addFooter(Object footer) {
        mFooters.add(footer);
        notifyDataSetChanged();
    }

    public void removeFooter(int index) {
        mFooters.remove(index);
        notifyDataSetChanged();
    }

    public void removeFooter(Object footer) {
        mFooters.remove(footer);
        notifyDataSetChanged();
    }

    public void changeMode(int mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public int getItemCount() {
        if (mMode != MODE_DATA || mData.isEmpty()) {
            return mHeaders.size() + 1;
        }
        return mHeaders.size() + mData.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_HEADER;
        }
        if (mMode == MODE_LOADING) {
            return TYPE_LOADING;
        }
        if (mMode == MODE_ERROR) {
            return TYPE_ERROR;
        }
        if (mData.isEmpty()) {
            return TYPE_EMPTY;
        }
        return position < mHeaders.size() + mData.size() ? getDataViewType(position - mHeaders.size()) : TYPE_FOOTER;
    }

    /** The view type of a data row; 0 unless a subclass has several row kinds (not negative). */
    public int getDataViewType(int position) {
        return TYPE_DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent);
            case TYPE_FOOTER:
                return textHolder(parent, "");
            case TYPE_LOADING:
                return textHolder(parent, "加载中..");
            case TYPE_ERROR:
                return textHolder(parent, "加载失败，点击重试");
            case TYPE_EMPTY:
                return textHolder(parent, "暂无数据");
            default:
                return onCreateDataViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        View view = holder.itemView;
        if (type == TYPE_HEADER) {
            final Object header = mHeaders.get(position);
            onBindHeaderViewHolder(holder, position);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mOnHeaderViewClickListener != null) mOnHeaderViewClickListener.onHeaderViewClick(v, header);
                }
            });
        } else if (type == TYPE_FOOTER) {
            final Object footer = mFooters.get(position - mHeaders.size() - mData.size());
            ((TextView) view).setText(String.valueOf(footer));
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mOnFooterViewClickListener != null) mOnFooterViewClickListener.onFooterViewClick(v, footer);
                }
            });
        } else if (type == TYPE_EMPTY) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mOnEmptyViewClickListener != null) mOnEmptyViewClickListener.onEmptyViewClick(v);
                }
            });
        } else if (type == TYPE_ERROR) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mOnErrorViewClickListener != null) mOnErrorViewClickListener.onErrorViewClick(v);
                }
            });
        } else if (type != TYPE_LOADING) {
            final T item = mData.get(position - mHeaders.size());
            onBindDataViewHolder(holder, position - mHeaders.size());
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, item);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener == null) return false;
                    mOnItemLongClickListener.onItemLongClick(v, item);
                    return true;
                }
            });
        }
    }

    private static RecyclerView.ViewHolder textHolder(ViewGroup parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setText(text);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void setOnItemClickListener(YfListInterface.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(YfListInterface.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnHeaderViewClickListener(YfListInterface.OnHeaderViewClickListener listener) {
        mOnHeaderViewClickListener = listener;
    }

    public void setOnFooterViewClickListener(YfListInterface.OnFooterViewClickListener listener) {
        mOnFooterViewClickListener = listener;
    }

    public void setOnEmptyViewClickListener(YfListInterface.OnEmptyViewClickListener listener) {
        mOnEmptyViewClickListener = listener;
    }

    public void setOnErrorViewClickListener(YfListInterface.OnErrorViewClickListener listener) {
        mOnErrorViewClickListener = listener;
    }
}
