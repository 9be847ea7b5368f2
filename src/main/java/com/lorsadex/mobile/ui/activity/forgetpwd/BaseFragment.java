package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the three reset steps. host is the host dialog, attached through attachHost, and is
 * separate from each step's own presenter.
 */
public abstract class BaseFragment extends Fragment {

    public View rootView;
    public ForgetView host;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from XML are not applied.
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(),null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Exceptions from initViews are swallowed, so views may be left null afterwards.
        try {
            initViews();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void attachHost(ForgetView host){
        this.host = host;
    }

    protected abstract void initViews();
    protected abstract int getLayoutId();
}
