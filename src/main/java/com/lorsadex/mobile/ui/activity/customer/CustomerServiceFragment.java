/*
 * Shows a grid of customer-service entries and turns a tap on an entry into an action. The
 * presenter, attached through setPresenter from its constructor, fills the grid via
 * showCustomerGrid and later asks for a call dialog, a QQ dialog, an image dialog or a toast. Taps
 * are dispatched on each entry's index: most go to the presenter, one pushes
 * WxOfficialAccountFragment through the host activity, and one takes a screenshot once storage
 * permission is granted. The host activity must implement UserCenterCallback, since onAttach casts
 * it.
 */
package com.lorsadex.mobile.ui.activity.customer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.info.AppInfo;
import com.lorsadex.mobile.model.CustomerGridBean;
import com.lorsadex.mobile.ui.CommonFragmentDialog;
import com.lorsadex.mobile.ui.activity.usercenter.UserCenterCallback;
import com.lorsadex.mobile.ui.adapter.CustomerServiceAdapter;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ImageSaver;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ScreenCapture;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.permission.PermissionUtils;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.util.List;

public class CustomerServiceFragment extends Fragment implements CustomerServiceView, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set only through setPresenter, which the presenter's constructor calls.
     */
    private CustomerServicePresenter presenter;

    private GridView gridView;
    /**
     * Taken from the host in onAttach and used to push the WeChat account page.
     */
    private UserCenterCallback activityCallback;

    /**
     * Null until the presenter calls showCustomerGrid, so taps before then are ignored.
     */
    private CustomerServiceAdapter gridAdapter;

    public static CustomerServiceFragment newInstance() {
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        // the presenter registers itself on the view
        new CustomerServicePresenterImpl(fragment);
        return fragment;
    }

    /**
     * Resources here are looked up against the SDK's application context rather than this
     * fragment's activity.
     */
    private void initViews(View v) {
        v.setClickable(true);

        boolean hideCustomerOnline = ChituSDK.getInstance().getSDKParams().getBoolean("HIDECUSTOMERONLINE");
        boolean hideCustomerWx = ChituSDK.getInstance().getSDKParams().getBoolean("HIDECUSTOMERWX");

        gridView =
                v.findViewById(ResUtil.getId(ChituSDK.getInstance().getApplication(), "gridview"));
        gridView.setOnItemClickListener(this);
    }

    /**
     * Held in a field after requestCapture so the capture helper stays reachable from this
     * fragment.
     */
    private ScreenCapture screenshotHelper;

    /**
     * The host activity gets a back press first, then the capture uses the SDK's context and
     * window rather than this fragment's.
     */
    private void takeScreenshot() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        // LOLLIPOP is API level 21; newer devices go through ScreenCapture, older ones copy the
        // decor view's drawing cache.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //5.0 or higher devices
            screenshotHelper =
                    ScreenCapture.getInstance(ChituSDK.getInstance().getContext());
            screenshotHelper.requestCapture();
        } else {
            // devices below 5.0: save the decor view's drawing cache
            View view = ChituSDK.getInstance().getContext().getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            boolean isOk = ImageSaver.saveScreenshot(view);
            // Success is reported with a toast; a failed save shows nothing.
            if (isOk) {
                ToastUtil.showToast(ChituSDK.getInstance().getContext(),
                        ChituSDK.getInstance().getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getContext(), "chitu_str_screenshot_success")));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement UserCenterCallback.
        activityCallback = (UserCenterCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The passed inflater and container are not used; the layout is inflated from the
        // application context with no parent.
        View v = LayoutInflater.from(ChituSDK.getInstance().getApplication())
                .inflate(ResUtil.getLayoutId(ChituSDK.getInstance().getApplication(),
                        "chitu_fragment_customer_service"),
                        null);
        initViews(v);
        // A fragment the system restored was not made by newInstance, so it has no presenter yet.
        if (presenter == null) {
            new CustomerServicePresenterImpl(this);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the presenter can reload the grid each time the page returns.
        if (presenter != null) presenter.start();
    }

    @Override
    public void setPresenter(CustomerServicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showCallDialog(final String phone) {
        if (getActivity() == null) return;
        // Both buttons dismiss the dialog; only the call button goes on to open the dialer with
        // ACTION_DIAL, which fills in the number without placing the call.
        BaseDialogUtils
                .commonDialog(getActivity(),
                        phone,
                        "",
                        getString(ResUtil.getStringId(getActivity(), "chitu_str_show_cancel")),
                        getString(ResUtil.getStringId(getActivity(), "chitu_str_call_phone")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse(phone));
                                startActivity(intent);
                            }
                        }, 0)
                .show();
    }

    @Override
    public void showCustomerGrid(List<CustomerGridBean> list) {
        // A new adapter replaces any earlier one, so a second call shows only the new list.
        gridAdapter = new CustomerServiceAdapter(getActivity(), list, gridView);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void showCopySuccess() {
        ToastUtil.showToast(getActivity(),
                getString(ResUtil.getStringId(getActivity(), "chitu_str_successful_copy")));
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showQqDialog(final String url) {
        // The message is the QQ tip string formatted with the app name; the open button dismisses
        // the dialog and hands the URL to any activity that handles ACTION_VIEW.
        BaseDialogUtils
                .commonDialog(getActivity(),
                        String.format(getString(
                        ResUtil.getStringId(getActivity(), "chitu_str_open_qq_tips"),
                        AppInfo.getApplicationName(getActivity()))),
                        "",
                        getString(
                                ResUtil.getStringId(getActivity(), "chitu_str_show_cancel")),
                        getString(ResUtil.getStringId(getActivity(), "chitu_str_open")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }, Color.parseColor("#E98D38"))
                .show();
    }

    @Override
    public void showImageDialog(String url) {
        if (getActivity() == null) return;
        // Shown through the activity's support fragment manager with an empty tag; nothing happens
        // if the fragment is detached.
        CommonFragmentDialog.newInstanceWith53kf(url, true)
                .show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (gridAdapter != null) {
            CustomerGridBean bean = (CustomerGridBean) gridAdapter.getItem(position);
            // Dispatch uses the entry's own index, not its grid position, so the list order does
            // not matter: 0 QQ, 1 online chat, 2 phone, 3 WeChat page, 4 screenshot, 6
            // recruitment. Any other index, such as 5, does nothing.
            switch (bean.getIndex()) {
                case 0:
                    presenter.openQqService();
                    break;
                case 1:
                    presenter.openOnlineChat();
                    break;
                case 2:
                    presenter.openPhoneService();
                    break;
                case 3:
                    if (activityCallback != null) {
                        // The image URL comes from the "wechat_mp_img" preference; an empty
                        // default means the page loads no image.
                        WxOfficialAccountFragment fragment = WxOfficialAccountFragment
                                .newInstance(
                                        SpHelperUtil.getInstance(getActivity())
                                                .get("wechat_mp_img", ""));
                        activityCallback
                                .showFragment(fragment);
                    }
                    break;
                case 6:
                    presenter.openRecruitment();
                    break;
                case 4:
                    // Request code 2; the screenshot runs only after both storage permissions are
                    // granted, and a denial is ignored.
                    PermissionUtils.requestPermissionsWithCallback(getActivity(), 2,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    takeScreenshot();
                                }

                                @Override
                                public void onPermissionDenied(String[] deniedPermissions, boolean isSeekSettings) {
                                    /* not used */
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }
}
