/*
 * Supplies the cells of a customer-service menu grid, each showing an item's title and, when it
 * has one, an icon. Cells are recycled through a view holder stored in the view's tag. Each cell's
 * height is the grid's current height divided by a row count. That row count comes from how many
 * comma-separated entries the SDK parameter CUSTOMER_SHOW_ARRAY holds.
 */
package com.lorsadex.mobile.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.model.CustomerGridBean;
import com.lorsadex.mobile.utils.ResUtil;

import java.util.List;

public class CustomerServiceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CustomerGridBean> items;
	private GridView gridView;

	public CustomerServiceAdapter(Context ctx, List<CustomerGridBean> items, GridView root) {
		this.context = ctx;
		this.items = items;
		this.gridView = root;

		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CustomerServiceAdapter.CustomerViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent drops the XML root's layout params, which is why
			// explicit params are set on the cell further down.
			convertView = inflater.inflate(ResUtil.getLayoutId(context, "chitu_item_customer_service"), null);
			viewHolder = new CustomerServiceAdapter.CustomerViewHolder();
			viewHolder.titleView = convertView.findViewById(ResUtil.getId(context, "content_tv"));
			viewHolder.iconView = convertView.findViewById(ResUtil.getId(context, "content_iv"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CustomerServiceAdapter.CustomerViewHolder) convertView.getTag();
		}
		String gotTitle = items.get(position).getTitle();
		if (!TextUtils.isEmpty(gotTitle)) {
			viewHolder.titleView.setText(gotTitle);
		} else {
			// Recycled cells keep their old text, so an empty title must clear it explicitly.
			viewHolder.titleView.setText("");
		}
		int resId = items.get(position).getResId();
		// A resource id of 0 means the item has no icon, and the icon view is removed from layout.
		if (resId != 0) {
			viewHolder.iconView.setImageResource(resId);
			viewHolder.iconView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iconView.setVisibility(View.GONE);
		}

		// 根据要显示的菜单数量决定每项的高度（行数）
		int totalHeight = gridView.getHeight();
		// Three rows is the fallback when the parameter is missing or empty.
		int rows = 3;
		String menuStr = ChituSDK.getInstance()
				.getSDKParams().getString("CUSTOMER_SHOW_ARRAY");
		if (!TextUtils.isEmpty(menuStr)) {
			String[] showMenuArray = menuStr.split(",");
			if (showMenuArray == null || showMenuArray.length == 0) {
				rows = 3;
			} else {
				// Example: "a,b,c" splits into 3 entries, giving 2 rows; a 600px grid then gets
				// 300px cells.
				if (showMenuArray.length > 0 && showMenuArray.length <= 2) {
					rows = 1;
				} else if (2 < showMenuArray.length && showMenuArray.length <= 4) {
					rows = 2;
				} else {
					rows = 3;
				}
			}
		}

		// The height is read from the grid each time a cell is bound, and integer division drops
		// the remainder, e.g. 700 / 3 gives 233.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, totalHeight / rows);
		convertView.setLayoutParams(layoutParams);
		// Only the last item's title is drawn at 12sp; the others keep the layout's 14sp.
		if (items.size() - 1 == position) {
			viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else {
			viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		return convertView;
	}

	/**
	 * Holds the views found once per inflated cell so rebinding skips findViewById.
	 */
	class CustomerViewHolder {
		ImageView iconView;
		TextView titleView;
	}
}
