/*
 * Hosts PayWebViewFragment in the contentFrame container, reusing an existing fragment after
 * recreation, and builds a PayPresenterImpl around it. The presenter is asked for the order id on
 * every resume and is told after each back press.
 */
package com.lorsadex.mobile.ui.activity.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ui.activity.BaseActvity;
import com.lorsadex.mobile.utils.FragmentUtil;
import com.lorsadex.mobile.utils.ResUtil;

public class PayWebViewActivity extends BaseActvity{
	private PayPresenter presenter;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "chitu_activity_login"));
        int id = ResUtil.getId(this, "contentFrame");
		// After recreation, the fragment manager has already restored the fragment, so a new one
		// is created from the intent's "params" and added only when none is found.
		PayWebViewFragment payWebViewFragment = (PayWebViewFragment) getSupportFragmentManager().findFragmentById(id);
        if (payWebViewFragment == null) {
			payWebViewFragment = PayWebViewFragment.newInstance(getIntent().getParcelableExtra("params"));
			FragmentUtil.addFragment(getSupportFragmentManager(),payWebViewFragment, id);
		}
		presenter=new PayPresenterImpl(payWebViewFragment);
		ChituSDK.getInstance().addActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		presenter.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not only the first.
		presenter.queryOrderid();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
