package com.lorsadex.mobile;

import com.lorsadex.mobile.ui.weight.pop.pay.PayContract;

/**
 * The presenter of the pay pop last shown, filled through PresenterRegistry; ChituConnectSDK.onResume
 * asks it to query the order when the player comes back from the pay app.
 */
public class PayPresenterHolder {
    public static PayContract.Presenter presenter;
}
