/*
 * Wraps one-step FragmentTransactions that add, replace or remove a fragment in a container; each
 * call does nothing when the manager or the fragment is null.
 */
package com.lorsadex.mobile.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment的工具类
 * 
 */
public class FragmentUtil {

	/**
	 * 增加Fragment
	 * 
	 * @param fragmentManager
	 * @param fragment
	 * @param id
	 */
	public static void addFragment(FragmentManager fragmentManager,
			Fragment fragment, int id) {
		if (fragmentManager != null && fragment != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.add(id, fragment);
			// commit() schedules the transaction on the main thread rather than running it at
			// once.
			transaction.commit();
		}
	}

	/**
	 * 替换Fragment
	 * 
	 * @param fragmentManager
	 * @param fragment
	 * @param id
	 */
	public static void replaceFragment(FragmentManager fragmentManager,
			Fragment fragment, int id) {
		if (fragmentManager != null && fragment != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(id, fragment);
			// Only replace records a back-stack entry, so pressing back restores the previous
			// fragment; add and remove cannot be undone that way.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * 删除Fragment
	 * 
	 * @param fragmentManager
	 * @param fragment
	 */
	public static void removeFragment(FragmentManager fragmentManager,
			Fragment fragment) {
		if (fragmentManager != null && fragment != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		}
	}
}
