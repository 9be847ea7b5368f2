/*
 * List adapter showing one username per history-account row. Rows are recycled, and a holder kept
 * in each row's tag caches the username view.
 */
package com.lorsadex.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsadex.mobile.model.HistoryAccountBean;
import com.lorsadex.mobile.utils.ResUtil;

import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HistoryAccountBean.ItemsBean> accounts;
    private Context context;
    /**
     * The list is kept by reference; getCount and getView read it live, so changes show after
     * notifyDataSetChanged.
     */
    public HistoryAccountAdapter(Context context, List<HistoryAccountBean.ItemsBean> accounts) {
        this.accounts = accounts;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AccountViewHolder accountViewHolder;
        if (convertView == null) {
            // Passing the parent with attach set to false applies the XML layout params without
            // adding the row, since the list attaches it itself.
            convertView = inflater.inflate(ResUtil.getLayoutId(context, "chitu_item_history_account"), parent, false);
            accountViewHolder = new AccountViewHolder();
            accountViewHolder.usernameView = convertView.findViewById(ResUtil.getId(context,"account_tv"));
            // A spec of 0 is MeasureSpec.UNSPECIFIED, so the row is measured at its natural size.
            convertView.measure(0, 0);
            convertView.getMeasuredHeight();

            convertView.setTag(accountViewHolder);
        } else {
            accountViewHolder = (AccountViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row still shows the previous username.
        accountViewHolder.usernameView.setText(accounts.get(position).getUsername());

        return convertView;
    }

    private class AccountViewHolder {
        TextView usernameView;
    }
}
