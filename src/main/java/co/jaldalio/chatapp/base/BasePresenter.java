/*
 * Base presenter that holds the view it serves between attachMvpView and detachMvpView, which the
 * fragment calls on view create and destroy. Subclasses get the view through getView, which throws
 * if no view is attached.
 */
package co.jaldalio.chatapp.base;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends IBaseView>{

    /**
     * Holds a strong reference alongside the weak one, so the view stays reachable until
     * detachMvpView clears it.
     */
    protected V mView;

    protected V getView() {
        if (mView == null) {
            throw new IllegalStateException("view not attached");
        }
        return mView;
    }

    private WeakReference<V> weakReferenceView;

    /**
     * A null view is ignored and leaves any earlier attachment in place.
     */
    public void attachMvpView(V mvpView) {
        if (mvpView != null) {
            weakReferenceView = new WeakReference<>(mvpView);
            mView = weakReferenceView.get();
        }
    }

    /**
     * Expects a prior attach with a non-null view, since weakReferenceView is used without a null
     * check.
     */
    public void detachMvpView() {
        weakReferenceView.clear();
        weakReferenceView = null;
        mView = null;
    }
}
