/*
 * Lists wallet bills. Each row is inflated from view_wallet_bill_item and held in a Holder, and
 * each bind copies one BillEntity's icon, title, optional tip, date and amount into it. Rows whose
 * entity says not to show them are collapsed rather than removed from mData, so the adapter's
 * positions still match the list.
 */
package tv.quateza.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.freedom.yefeng.yfrecyclerview.YfListAdapter;

import java.util.ArrayList;

import tv.quateza.R;
import tv.quateza.data.entity.BillEntity;

/**
 * 账单: a row a deal; a sent red envelope that was never paid is not shown.
 */
public class WalletBillAdapter extends YfListAdapter<BillEntity> {

	public WalletBillAdapter(ArrayList<BillEntity> data) {
		super(data);
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_wallet_bill_item, parent, false));
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		BillEntity item = mData.get(position);
		Holder holder = (Holder) viewHolder;
		// Hiding a row means both GONE and zero height, and a shown row gets VISIBLE and
		// WRAP_CONTENT back. Both are reset on every bind because the holder may have been
		// recycled from a row in the other state.
		holder.itemView.setVisibility(item.isShowItem() ? View.VISIBLE : View.GONE);
		holder.itemView.getLayoutParams().height = item.isShowItem() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		holder.icon.setImageDrawable(item.getIcon());
		holder.title.setText(item.getTitle());
		// The tip's text is set even when it is hidden, so a reused holder never shows an older
		// bill's tip once it becomes visible.
		holder.tip.setVisibility(item.isShowTip() ? View.VISIBLE : View.GONE);
		holder.tip.setText(item.getTip());
		holder.date.setText(item.getCreateDate());
		holder.amount.setText(item.getAmount());
		// The colour is set on every bind together with the text, so a recycled row does not keep
		// another bill's colour.
		holder.amount.setTextColor(item.getAmountFontColor());
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView title;
		final TextView tip;
		final TextView date;
		final TextView amount;

		Holder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.wallet_bill_item_icon);
			title = (TextView) view.findViewById(R.id.wallet_bill_item_title);
			tip = (TextView) view.findViewById(R.id.wallet_bill_item_tip);
			date = (TextView) view.findViewById(R.id.wallet_bill_item_date);
			amount = (TextView) view.findViewById(R.id.wallet_bill_item_amount);
		}
	}
}
