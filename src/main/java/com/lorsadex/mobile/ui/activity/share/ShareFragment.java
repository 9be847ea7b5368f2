/*
 * Share tab whose only action is a button that copies the stored download URL. The fragment and
 * SharePresenter are bound both ways: constructing the presenter makes it call setPresenter on the
 * fragment, so newInstance and onCreateView only need to construct one. Clicks go to the
 * presenter, which reports back through showToast.
 */
package com.lorsadex.mobile.ui.activity.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

public class ShareFragment extends Fragment implements ShareView {

    private SharePresenterContract presenter;

    public static ShareFragment newInstance() {
        ShareFragment fragment = new ShareFragment();
        new SharePresenter(fragment);
        return fragment;
    }

    private void initCopyButton(View baseRootView) {
        // A clickable root consumes touches, so taps on empty areas do not fall through to views
        // behind the fragment.
        baseRootView.setClickable(true);
        TextView copyButton = baseRootView.findViewById(ResUtil.getId(getActivity(), "copy_address_tv"));
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.copyDownloadUrl();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_* attributes on the layout's root view are
        // not applied.
        View baseRootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "chitu_fragment_share"), null);
        // A fragment the system restored was not made by newInstance, so it has no presenter yet.
        if (presenter == null) {
            new SharePresenter(this);
        }
        initCopyButton(baseRootView);
        return baseRootView;
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    @Override
    public void setPresenter(SharePresenterContract presenter) {
        this.presenter = presenter;
    }
}
