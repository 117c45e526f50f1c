package com.welvelix.common.ui.mvp.presenter;

import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

/**
 * A presenter bound to the lifecycle of its view: the view is taken when the screen is created,
 * started with it, and dropped when it is destroyed; deInit ends the presenter.
 */
public interface Presenter<V extends ViewWithPresenter> {
    void takeView(V view);

    void start();

    void dropView();

    /**
     * PresentableBaseActivity calls this after dropView, and only when the activity is finishing.
     */
    void deInit();

    V getView();
}
