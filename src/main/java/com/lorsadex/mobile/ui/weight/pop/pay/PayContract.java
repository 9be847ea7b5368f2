package com.lorsadex.mobile.ui.weight.pop.pay;

import android.content.Context;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.mobile.ui.activity.BasePresenter;
import com.lorsadex.mobile.ui.activity.BaseView;

public interface PayContract {

    interface Presenter extends BasePresenter{

        boolean jumpPay(String url);

        /**
         * Type 1 or 2 closes the view. Any other value, such as 3, only records the status.
         */
        void dissmiss(int type);

        void pay(ChituPayParams params);

        /**
         * Queries the order only when the recorded status is 3.
         */
        void queryOrderid();

        /**
         * Queries the order whatever the recorded status is, and sets the status back to 1, so
         * a later resume does not query it again.
         */
        void queryOrderid_backToPayView();

        void onBackPressed();

        void putCookie();

        int getStatus();

        @Override
        void start();

    }

    interface View extends BaseView<Presenter>{

        Context getContext();

        void postUrl(String url, byte[] parms);

        void showToast(String toast);

        void finishActivity();

        @Override
        void setPresenter(Presenter presenter);
    }

}
