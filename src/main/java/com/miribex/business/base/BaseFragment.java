/*
 * Base for fragments that inflate a layout, bind views with ButterKnife, and create a model from
 * their generic type argument. After that, initModel and then initView run, so both can use
 * mModel. The helper methods start activities, show the shared loading dialog, toasts and the
 * message dialog against the host activity.
 */
package com.miribex.business.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miribex.business.callback.HandInInterface;
import com.easy.common.commonwidget.AnimationLoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import butterknife.ButterKnife;

/**
 * 碎片基类: onCreateView 依次加载 getLayoutResource()、绑定控件、initModel、initView.
 * mModel 按泛型参数创建, 未写泛型参数的子类为 null.
 */
public abstract class BaseFragment<T extends BaseModel> extends Fragment {

    /**
     * Null when the subclass gives no type argument or the type cannot be instantiated.
     */
    protected T mModel;

    protected abstract int getLayoutResource();

    public abstract void initModel();

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, rootView);
        mModel = createModel();
        if (mModel != null) {
            // The model gets the host activity as its context before initModel runs.
            mModel.mContext = getActivity();
        }
        initModel();
        initView();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    private T createModel() {
        // Only the immediate superclass is inspected: a class extending BaseFragment<X> directly
        // gets an X, while a class extending such a subclass without type arguments gets null.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; a type variable or
            // parameterized type as the argument fails the cast and gives null.
            return ((Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0]).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startProgressDialog() {
        AnimationLoadingDialog.showDialogForLoading(getActivity());
    }

    public void stopProgressDialog() {
        AnimationLoadingDialog.cancelDialogForLoading();
    }

    public void showShortToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    public void showExitDialog(String msg, HandInInterface onOk) {
        IBaseActivity.showMessageDialog(getActivity(), msg, onOk);
    }
}
