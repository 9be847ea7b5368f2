package com.lorsadex.mobile.ui.activity;

/**
 * Base of the screens' views: each presenter hands itself to its view through
 * {@link #setPresenter(Object)}.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
