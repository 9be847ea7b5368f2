/*
 * Shows a WeChat account page with an image loaded from the URL passed in the arguments and a name
 * read from preferences. A button in the title bar saves a capture of the whole base layout once
 * storage permission is granted, and the close icon backs out through the activity. initViews
 * relies on rootView, inflated from getLayoutId, already being set when it runs, and on the
 * fragment having been made by newInstance so the arguments exist.
 */
package com.lorsadex.mobile.ui.activity.customer;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsadex.mobile.http.task.BitmapCallback;
import com.lorsadex.mobile.http.task.BitmapLoadTask;
import com.lorsadex.mobile.ui.activity.forgetpwd.BaseFragment;
import com.lorsadex.mobile.utils.ImageSaver;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.permission.PermissionUtils;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

public class WxOfficialAccountFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout baseLayout;
    private ImageView closeIv, wechatIv;
    private TextView titleRightTv, wechatTv;

    /**
     * The URL travels in the arguments bundle under "url", so it is still there when the system
     * recreates the fragment.
     */
    public static WxOfficialAccountFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        WxOfficialAccountFragment fragment = new WxOfficialAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved by name at run time, so a resource with this exact name must
        // exist.
        return ResUtil.getLayoutId(getActivity(),
                "chitu_fragment_wx_official_account");
    }

    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v == titleRightTv) {
            // Nothing is requested if the fragment is detached; request code 2 matches the one
            // used on the customer-service page.
            if (getActivity() == null) return;
            PermissionUtils.requestPermissionsWithCallback(getActivity(), 2,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            // Captures baseLayout, so the saved picture holds the image and name
                            // as shown; a toast appears only if the save worked.
                            boolean isOk = ImageSaver.saveScreenshot(baseLayout);
                            if (isOk) {
                                ToastUtil.showToast(getActivity(),
                                        getString(ResUtil.getStringId(getActivity(), "chitu_str_save_success")));
                            }
                        }

                        @Override
                        public void onPermissionDenied(String[] deniedPermissions, boolean isSeekSettings) {
                            /* not used */
                        }
                    });
        }
    }

    @Override
    protected void initViews() {
        baseLayout =
                rootView.findViewById(ResUtil.getId(getActivity(), "base_ll"));
        closeIv = rootView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        titleRightTv =
                rootView.findViewById(ResUtil.getId(getActivity(), "right_title_tv"));
        titleRightTv.setOnClickListener(this);
        wechatIv = rootView.findViewById(ResUtil.getId(getActivity(), "wechat_iv"));
        wechatTv = rootView.findViewById(ResUtil.getId(getActivity(), "wechat_tv"));

        // getArguments is set only by newInstance; a null or empty URL skips loading and leaves
        // the layout's own image.
        String url = getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            // Runs on the thread-pool executor so the download does not wait behind other
            // AsyncTasks on the default serial executor; the bitmap is set in the callback.
            new BitmapLoadTask(new BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    wechatIv.setImageBitmap(bitmap);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }

        // The name comes from the "wechat_mp" preference; when it is empty the layout's own text
        // stays.
        String wechat = SpHelperUtil.getInstance(getActivity()).get("wechat_mp", "");
        if (!TextUtils.isEmpty(wechat)) {
            wechatTv.setText(wechat);
        }
    }
}
