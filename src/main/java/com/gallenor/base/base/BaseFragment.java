/*
 * Inflates the subclass layout and binds its ButterKnife views. It registers with the default
 * EventBus only when a subclass declares an @Subscribe method, and only then calls setupViews, so
 * setupViews can use bound views. onDestroyView undoes the registration and the binding.
 */
package com.gallenor.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类: 加载布局, 绑定控件, 有 @Subscribe 方法的子类注册 EventBus
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach; null before attachment, so showToast must not run earlier.
     */
    protected Context mContext;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // EventBus throws when asked to register an object with no @Subscribe method, hence the
        // check; isRegistered prevents a second registration when the view is recreated.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupViews();
        return view;
    }

    private boolean hasSubscriber() {
        // Walks from the runtime class up to, but not including, BaseFragment, so subscriber
        // methods in intermediate subclasses count, non-public ones too.
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
