package com.welvelix.common.ui.mvp.presenter;

import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

/**
 * Keeps the view between takeView and dropView; getView returns null outside that span, so
 * callbacks that arrive late must check it. Subclasses override the on* hooks.
 */
public abstract class BasePresenter<V extends ViewWithPresenter> implements Presenter<V> {
    private V mView;

    @Override
    public final void takeView(V view) {
        // The view is stored before onTakeView runs, so the hook can already use getView().
        mView = view;
        onTakeView(view);
    }

    @Override
    public final void start() {
        onStart();
    }

    @Override
    public final void dropView() {
        // onDropView runs while getView() still returns the view, so it can detach from it. These
        // methods are final, so subclasses cannot change that order.
        onDropView();
        mView = null;
    }

    @Override
    public final void deInit() {
        onDeInit();
    }

    @Override
    public V getView() {
        return mView;
    }

    protected void onTakeView(V view) {
    }

    protected void onStart() {
    }

    protected void onDropView() {
    }

    protected void onDeInit() {
    }
}
