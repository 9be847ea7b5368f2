/*
 * Web page fragment that loads its url argument lazily, only once it is both visible to the user
 * and has its view built. Either event may come first, so setUserVisibleHint and initWebView each
 * call loadUrlIfVisible, and whichever comes second triggers the load.
 */
package com.lorsadex.mobile.ui.activity.giftbag;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lorsadex.mobile.ui.activity.BaseWebViewFragment;
import com.lorsadex.mobile.utils.ResUtil;

public class GiftBagFragment extends BaseWebViewFragment {
    private boolean userVisible;

    /**
     * Storing the url in the arguments lets it survive fragment re-creation.
     */
    public static GiftBagFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        GiftBagFragment fragment = new GiftBagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadUrlIfVisible() {
        if (userVisible && viewCreated) {
            loadUrl(getArguments().getString("url"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = getUserVisibleHint();
        loadUrlIfVisible();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initWebView() {
        final RelativeLayout baseRl = getContentView().findViewById(ResUtil.getId(getActivity(), "base_rl"));
        // On every layout pass, the listener copies the container's measured height into the web
        // view's layout params.
        baseRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                params.height = baseRl.getMeasuredHeight();// 必须在布局加载完再获取高度
            }
        });
        loadUrlIfVisible();
    }
}
