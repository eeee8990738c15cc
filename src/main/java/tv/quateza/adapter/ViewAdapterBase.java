package tv.quateza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.List;

/**
 * Base for list adapters over a List<T>. The count and the items come straight from the list, and
 * the item id is the position. Subclasses get the context, a LayoutInflater built from it, and
 * short-toast helpers that take either text or a string resource id.
 */
public abstract class ViewAdapterBase<T> extends BaseAdapter {
	protected Context context;

    /**
     * Kept by reference, so changes made to the caller's list show up after notifyDataSetChanged.
     */
    protected List<T> listItems;

    protected LayoutInflater listContainer;	//视图容器


    public ViewAdapterBase(Context context, List<T> data) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
        this.listItems = data;
    }

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id moves whenever items are inserted or removed.
		return position;
	}

    protected void toast(CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int msg) {
        Toast.makeText(context, context.getString(msg), Toast.LENGTH_SHORT).show();
    }
}
