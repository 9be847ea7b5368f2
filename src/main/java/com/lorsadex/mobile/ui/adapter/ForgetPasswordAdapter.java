/*
 * Pager adapter that takes its page count and pages from a FragmentProvider. By default each
 * position's fragment is created once and cached in a map. With providerEnabled set, every getItem
 * call asks the provider for a new fragment instead. Returning POSITION_NONE makes the pager treat
 * every page as changed on notifyDataSetChanged, so it asks for pages again.
 */
package com.lorsadex.mobile.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordAdapter extends FragmentPagerAdapter {
	private FragmentProvider provider;
	private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
	/**
	 * Starts false, so the cached path is used unless this is changed.
	 */
	private boolean providerEnabled;

	public ForgetPasswordAdapter(FragmentManager fm,
			FragmentProvider fragmentProvider) {
		super(fm);
		this.provider = fragmentProvider;
	}

	@Override
	public Fragment getItem(int position) {
		return providerEnabled ?
				provider.createFragment(position):getOrCreateFragment(position);
	}

	@Override
	public int getCount() {
		return provider.getCount();
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
	public Fragment getOrCreateFragment( int  position) {
		Fragment fragment = fragmentCache.get(position);
		// A null result from the provider is not cached, so the next call for that position asks
		// the provider again.
		if (fragment == null
				&& (fragment = provider.createFragment( position)) != null) {
			fragmentCache.put(position, fragment);
		}
		return fragment;
	}
	/**
	 * 实现此接口向ForgetPasswordAdapter提供具体的每个Tab对应的Fragment实现类实例。
	 */
	public static interface FragmentProvider {
		public int getCount();
		public Fragment createFragment(int index);
	}
}
