/*
 * Gives fragments without a presenter a fixed creation path. onCreateView inflates getLayout and
 * binds the annotated views, then calls initView before initData, so data loading can rely on
 * views that have already been found. onAttach passes the superclass a context wrapped in the
 * app's target locale, and onDestroyView releases the bindings.
 */
package co.jaldalio.chatapp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.jaldalio.chatapp.utils.LanUtil;

/**
 * Fragment base without a presenter: inflates getLayout, binds the views, then runs initView and
 * initData.
 */
public abstract class BaseNoFragment extends Fragment {

    protected View rootView;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayout(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        initData(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // unbind is called only once per binding, and the field is set to null right after so
            // a later call skips it.
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(LanUtil.wrap(context, LanUtil.getTargetLocale()));
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);
}
