package com.lorsadex.mobile.ui.activity;

/**
 * Base of the screens' presenters: {@link #start()} loads the screen's first state.
 */
public interface BasePresenter {

    void start();
}
