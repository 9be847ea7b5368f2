package com.lorsadex.mobile;

import com.lorsadex.mobile.ui.weight.pop.pay.PayContract;

/**
 * Registers the pay pop's presenter in PayPresenterHolder.
 */
public class PresenterRegistry {

    public static void register(PayContract.Presenter presenter) {
        PayPresenterHolder.presenter = presenter;
    }
}
