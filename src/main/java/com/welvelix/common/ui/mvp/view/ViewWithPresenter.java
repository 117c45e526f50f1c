package com.welvelix.common.ui.mvp.view;

import com.welvelix.common.ui.mvp.presenter.Presenter;

/**
 * The view side of a presenter: a screen that owns a presenter.
 */
public interface ViewWithPresenter<P extends Presenter> {
    /**
     * Returns null when the screen has no presenter.
     */
    P getPresenter();
}
