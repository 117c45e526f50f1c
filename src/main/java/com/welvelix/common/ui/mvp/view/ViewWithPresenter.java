package com.welvelix.common.ui.mvp.view;

import android.content.Context;

import com.welvelix.common.ui.mvp.presenter.Presenter;

/**
 * The view side of a presenter: a screen that owns a presenter and gives it a context.
 */
public interface ViewWithPresenter<P extends Presenter> {
    P getPresenter();

    Context getContext();
}
