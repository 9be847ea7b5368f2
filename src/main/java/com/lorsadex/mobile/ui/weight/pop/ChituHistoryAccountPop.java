/*
 * A drop-down pop-up that lists history account items through a HistoryAccountAdapter built on the
 * mData list. showAsDropDown empties the list and opens the window 5 pixels below the anchor.
 * setData then refills that same list, refreshes the adapter and sizes the ListView to at most
 * five rows, or closes the window when the data is empty. showLoading and dimissLoading show and
 * hide a loading image along with its animation.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorsadex.mobile.model.HistoryAccountBean;
import com.lorsadex.mobile.ui.adapter.HistoryAccountAdapter;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialog;
import com.lorsadex.mobile.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class ChituHistoryAccountPop extends BasePopupWindow {
    private ListView listView;
    private ImageView loadingIv;
    private HistoryAccountAdapter adapter;
    /**
     * Only ever cleared and refilled in place, never reassigned, so the instance handed to the
     * adapter in init stays the one being changed.
     */
    private List<HistoryAccountBean.ItemsBean> mData = new ArrayList<>();

    /**
     * The caller fixes the width; the height wraps the content.
     */
    public ChituHistoryAccountPop(Activity context, int width) {
        super(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }

    private void init() {
        listView = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "history_lv"));
        loadingIv = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "loading_iv"));
        adapter=new HistoryAccountAdapter(getContext(),mData);
        listView.setAdapter(adapter);

    }

    /**
     * Limits the list height to at most five items.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter or no rows there is nothing to measure, so the list keeps its current
        // height.
        if (listAdapter == null || listView.getCount() < 1) {
            return;
        }
        // Only the first row is measured and its height is used for every row. measure(0, 0)
        // passes unspecified specs, so the row reports its natural height.
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight();
        ViewGroup.LayoutParams params;
        // Example: a first row of 120 px with 3 items gives 360 px; 8 items are capped at 5 rows,
        // giving 600 px, and the list scrolls.
        if (listAdapter.getCount() < 5) {
            totalHeight *= listAdapter.getCount();
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        } else {
            totalHeight *= 5;
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        }
        // A fresh params object replaces any layout rules or margins the list had before.
        listView.setLayoutParams(params);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        // A null listener is ignored, so any listener set earlier stays in place.
        if (itemClickListener!=null){
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    public void setData(List<HistoryAccountBean.ItemsBean> data) {
        // Empty data closes the pop-up instead of showing an empty list.
        if (adapter == null || data.size()<=0) {
            dismiss();
            return;
        }
        mData.clear();
        mData.addAll(data);
        adapter.notifyDataSetChanged();
        // The height is recomputed after each refill so the window matches the new row count.
        setListViewHeight(listView);
    }

    public void showLoading() {
        loadingIv.setVisibility(View.VISIBLE);
        BaseDialog.startAnimation(loadingIv);
    }

    public void dimissLoading() {
        loadingIv.clearAnimation();
        loadingIv.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "chitu_pop_history_account"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Clears the previous results, so old rows are not shown before the next setData call.
        mData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.showAsDropDown(anchor, 0, 5);
    }
}
