/*
 * Pager adapter that takes its pages and their count from a FragmentProvider host, which here is
 * UserCenterActivity.
 */
package com.lorsadex.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorsadex.mobile.ui.adapter.ForgetPasswordAdapter;

public class UserCenterAdapter extends FragmentStatePagerAdapter {
    private ForgetPasswordAdapter.FragmentProvider host;

    public UserCenterAdapter(FragmentManager fm, ForgetPasswordAdapter.FragmentProvider host) {
        super(fm);
        this.host = host;
    }

    @Override
    public Fragment getItem(int position) {
        return host.createFragment(position);
    }

    @Override
    public int getCount() {
        return host.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as removed, so the pager
        // rebuilds all of them from the host.
        return POSITION_NONE;
    }
}
