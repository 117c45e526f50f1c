package com.welvelix.common.ui.mvp.view;

import android.os.Bundle;

import com.welvelix.common.ui.activity.BaseActivity;
import com.welvelix.common.ui.mvp.factory.RequiresPresenter;
import com.welvelix.common.ui.mvp.presenter.Presenter;

/**
 * Creates the presenter named by {@link RequiresPresenter} and hands it this activity as its view
 * in onCreate, so subclasses can use getPresenter() right after super.onCreate(). Without the
 * annotation there is no presenter and getPresenter() returns null.
 */
public abstract class PresentableBaseActivity<P extends Presenter> extends BaseActivity implements ViewWithPresenter<P> {
    private P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequiresPresenter annotation = getClass().getAnnotation(RequiresPresenter.class);
        if (annotation != null) {
            try {
                // A missing or inaccessible no-argument constructor becomes a RuntimeException and
                // fails onCreate.
                mPresenter = (P) annotation.value().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // This runs after super.onCreate, so the presenter receives an activity that is
            // already set up.
            mPresenter.takeView(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // The view is dropped on every destroy, including recreation; deInit runs only when
            // the activity is really finishing.
            mPresenter.dropView();
            if (isFinishing()) {
                mPresenter.deInit();
            }
        }
        // The presenter is released before the superclass tears the activity down.
        super.onDestroy();
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }
}
