/*
 * Builds the customer-service grid and handles its actions: calling the contact phone, copying and
 * opening the QQ contact, opening a QQ group link and showing an online page. start loads the
 * phone and QQ from shared preferences, picks which grid entries to show, and hands them to the
 * view. The other actions read those stored values, or fresh preference keys, and ask the view to
 * show a dialog or a message. start must run before getCustomerItems and the service actions,
 * because it is what sets spHelper, gmPhone and gmQq.
 */
package com.lorsadex.mobile.ui.activity.customer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.model.CustomerGridBean;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerServicePresenterImpl implements CustomerServicePresenter {

    private CustomerServiceView view;

    private SpHelperUtil spHelper;

    private String gmPhone;
    private String gmQq;

    public CustomerServicePresenterImpl(CustomerServiceView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        spHelper = SpHelperUtil.getInstance(view.getContext());
        gmPhone = spHelper.get("gm_phone", "");
        gmQq = spHelper.get("gm_qq", "");

        // The SDK parameter is only a fallback; inside getCustomerItems a saved customer_list
        // preference takes priority over it.
        String customerShowArray = ChituSDK.getInstance().getSDKParams().getString("CUSTOMER_SHOW_ARRAY");
        List<CustomerGridBean> customerItems = getCustomerItems(customerShowArray);
        view.showCustomerGrid(customerItems);
    }

    public List<CustomerGridBean> getCustomerItems(String customerServiceShowArray) {
        // Entry 5 is a format string filled with the QQ and then the phone, so the array needs at
        // least six items and that entry needs two placeholders.
        final String[] stringArray = view.getContext().getResources().getStringArray(ResUtil.getStringArrayId(view.getContext(), "chitu_str_customer_service_array2"));
        stringArray[5] = String.format(stringArray[5], gmQq, gmPhone);
        List<CustomerGridBean> items = new ArrayList<>();
        String customerSpStr = spHelper.get("customer_list", "");
        LogUtil.i("===========customer_list:" + customerSpStr);
        // Priority is saved customer_list, then the CUSTOMER_SHOW_ARRAY argument, then all six
        // default entries. For example, customer_list "0,3,5" yields three items with indexes 0, 3
        // and 5, in that order, using icons chitu_ic_customer_item0, chitu_ic_customer_item3 and
        // chitu_ic_customer_item5.
        if (TextUtils.isEmpty(customerSpStr)) {
            if (TextUtils.isEmpty(customerServiceShowArray)) {
                for (int i = 0; i < 6; i++) {
                    items.add(new CustomerGridBean(stringArray[i],
                            ResUtil.getDrawableId(view.getContext(), "chitu_ic_customer_item" + i), i));
                }
            } else {
                // Tokens are used in order, and duplicates give duplicate items. A token at or
                // past the array length is skipped, and one that is not an integer makes parseInt
                // throw.
                String[] split = customerServiceShowArray.split(",");
                for (String indStr : split) {
                    int ind = Integer.parseInt(indStr);
                    if (ind < stringArray.length) {
                        items.add(new CustomerGridBean(stringArray[ind],
                                ResUtil.getDrawableId(view.getContext(), "chitu_ic_customer_item" + ind), ind));
                    }
                }
            }
        } else {
            // Same parsing as the SDK branch, applied to the saved list.
            String[] indexStr = customerSpStr.split(",");
            for (String indStr : indexStr) {
                int ind = Integer.parseInt(indStr);
                if (ind < stringArray.length) {
                    items.add(new CustomerGridBean(stringArray[ind],
                            ResUtil.getDrawableId(view.getContext(), "chitu_ic_customer_item" + ind), ind));
                }
            }
        }
        return items;
    }

    @Override
    public void openPhoneService() {
        view.showCallDialog("tel:" + gmPhone);
    }

    @Override
    public void openQqService() {
        //复制客服QQ
        ClipboardManager cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE); //拷贝客服QQ
        // The QQ number goes to the clipboard in both branches below, whether or not QQ is
        // installed.
        ClipData clipData = ClipData.newPlainText(null, gmQq);
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
        }
        if (isQqInstalled()) {
            String url2QQ = "mqqwpa://im/chat?chat_type=wpa&uin=" + gmQq;
            view.showQqDialog(url2QQ);
        } else {
            view.showCopySuccess();
        }
    }

    @Override
    public void openRecruitment() {
        // The group key is read fresh from preferences rather than cached by start; with no key
        // the method does nothing.
        String key = SpHelperUtil.getInstance(view.getContext()).get("gm_qq_group_key", "");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key;
        // Exceptions from the install check or the string lookup are printed and swallowed.
        try {
            if (isQqInstalled()) {
                view.showQqDialog(url);
            } else {
                String no_qq = view.getContext().getString(ResUtil.getStringId(view.getContext(), "chitu_str_no_qq"));
                view.showToast(no_qq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openOnlineChat() {
        // An empty or missing gm_url leaves the call without effect.
        String url = SpHelperUtil.getInstance(view.getContext()).get("gm_url", "");
        if (!TextUtils.isEmpty(url)) {
            view.showImageDialog(url);
        }
    }

    /**
     * 判断QQ是否可用
     */
    public boolean isQqInstalled() {
        try {
            // Scans every installed package for an exact name match, using the application's
            // package manager; any exception counts as not installed.
            PackageManager packageManager = ChituSDK.getInstance().getApplication().getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equals("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
