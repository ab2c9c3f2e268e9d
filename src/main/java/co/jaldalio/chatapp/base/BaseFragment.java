/*
 * Base class for the app's MVP fragments: it inflates the layout once, binds views, reattaches a
 * presenter and then calls the subclass hooks initView and initData, in that order. A
 * view-lifecycle observer calls loadData once per created view on ON_START and calls refreshData
 * on every ON_RESUME. A second path, driven by setUserVisibleHint for pager use, calls loadVisible
 * when the page is shown and stopLoad when it is hidden after having been shown. onDestroyView
 * detaches the presenter, unbinds views and resets the load flags so a recreated view loads again.
 */
package co.jaldalio.chatapp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.view.dialog.LoadingDialog;

/**
 * fragment 基类
 *
 */

public abstract class BaseFragment<V extends IBaseView, P extends BasePresenter<V>> extends Fragment {

    /**
     * Kept across onDestroyView, so a fragment whose view is recreated reuses the same inflated
     * hierarchy instead of inflating it again.
     */
    protected View rootView;
    private Unbinder unbinder;
    protected P mPresenter;

    private boolean isFirstLoad = true;//第一次加载
    /**
     * Set only at the end of onCreateView, so visibility callbacks that arrive before the view
     * exists are ignored by isCanLoadData.
     */
    private boolean isInit;//控件加载完毕
    private boolean isLoad;//界面可见时置为 true
    /**
     * Guards loadData so it runs once per view; it is reset in onDestroyView.
     */
    private boolean isLoaded;//懒加载界面加载完毕
    private boolean isUIVisible = false;//界面是否可见
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applies the stored day/night preference before inflating, so the layout is inflated with
        // the right theme resources.
        int type = SharedPrefsHelper.getValue("isNight", false) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(type);
        if (rootView == null) {
            // A null parent is passed because the view may be reused and must not be attached to a
            // container here; onCreateView's return value is attached by the fragment manager.
            rootView = inflater.inflate(getLayout(), null);
        }
        unbinder = ButterKnife.bind(this, rootView);
        //fragment复用
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView can still be attached to the container of a previous view; it must be
        // detached first or adding it again would throw.
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The presenter is created once per fragment instance and reattached on every view
        // creation, so state it holds outlives view recreation.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        // The unchecked cast requires each subclass to implement its own view interface V.
        mPresenter.attachMvpView((V) this);
        loadingDialog = new LoadingDialog(getActivity());
        initView();
        initData(savedInstanceState);
        // isInit must be true before isCanLoadData, which does nothing until the view is ready.
        isInit = true;
        isCanLoadData();
        // Uses getViewLifecycleOwner, which is only valid from this point on, so the observer
        // cannot be registered any earlier.
        observeViewLifecycle();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachMvpView();
        }
        if (unbinder != null){
            unbinder.unbind();
        }
        // Resetting these flags makes the next onCreateView behave like a first load, including a
        // fresh loadData on ON_START.
        isInit = false;
        isLoad = false;
        isLoaded = false;
    }

    @Override
    public void onAttach(Context context) {
        // Wraps the context in the app's chosen locale so resources the fragment resolves use that
        // language.
        super.onAttach(LanUtil.wrap(context, LanUtil.getTargetLocale()));
    }

    /*
     * 初始化布局文件
     * */
    protected abstract int getLayout();

    /*
     * 创建presenter
     * */
    protected abstract P createPresenter();

    /*
     * 初始化View
     * */
    protected abstract void initView();

    /*
     * 初始化Data，同时返回来的时候执行，对数据进行适当的刷新，由具体的子类进行处理
     * */
    protected abstract void initData(Bundle savedInstanceState);

    public void showLoading(){
        if (loadingDialog != null){
            loadingDialog.show();
        }
    }

    public void dismissLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * 加载数据，用生命周期监听处理
     */
    public void loadData() {

    }

    private void observeViewLifecycle() {
        // A new observer is added each time the view is created; it is tied to that view's
        // lifecycle, so it stops with the view.
        getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                if (!isLoaded) {
                    loadData();
                    isLoaded = true;
                }
            } else if (event == Lifecycle.Event.ON_RESUME) {
                refreshData();
            }
        });
    }

    /**
     * hint的监听 (配合viewpager，可以知道是否看见)
     * isVisibleToUser 是否展示
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs before isUIVisible is updated and only acts once the view exists.
        isCanLoadData();
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
            lazyLoad();
        }
    }

    /**
     * 判断
     */
    private void isCanLoadData() {
        // Before the view is ready, hint changes are ignored here; lazyLoad below still runs.
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            isLoad = true;
        } else {
            // isLoad is only cleared in onDestroyView, so once the page has been visible every
            // later hide calls stopLoad.
            if (isLoad) {
                stopLoad();
            }
        }
    }

    /**
     * 视图的加载
     */
    private void lazyLoad() {
        // Trace: hint true sets isUIVisible to true, so loadVisible runs and the flag flips to
        // false; hint false sets it to false, so this branch flips it to true without loading.
        if (isUIVisible) {
            //可见
            loadVisible();
            isUIVisible = false;
        } else {
            isUIVisible = true;
        }
    }

    /**
     * 加载对用户可见
     */
    public void loadVisible() {
    }


    /**
     * 停止加载
     */
    protected void stopLoad() {
    }

    /**
     * 当页面展示时调用
     */
    public void refreshData() {
    }
}
