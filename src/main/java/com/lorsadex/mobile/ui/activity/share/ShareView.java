/*
 * Callbacks SharePresenter needs: a toast, and a Context for clipboard and string lookups.
 */
package com.lorsadex.mobile.ui.activity.share;

import android.content.Context;

import com.lorsadex.mobile.ui.activity.BaseView;

public interface ShareView extends BaseView<SharePresenterContract> {

    void showToast(String message);

    Context getContext();
}
