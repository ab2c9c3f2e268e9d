/*
 * Binds the activity's annotated view fields to views found in the layout and routes clicks on the
 * back button and the search row to the activity's onClick; unbind undoes all of it.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class AIPublicActivity_ViewBinding implements Unbinder {
    private AIPublicActivity target;

    private View ivNormalBackView;

    private View rlPublicSearchView;

    @UiThread
    public AIPublicActivity_ViewBinding(AIPublicActivity target) {
        // Uses the window's decor view as the root under which the ids are looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AIPublicActivity_ViewBinding(final AIPublicActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the quoted text names the field and method
        // in that error.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
        target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
        ivNormalBackView = view;
        // The debouncing listener drops clicks that follow another too closely, so a fast double
        // tap is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        target.rvPublic = Utils.findRequiredViewAsType(source, R.id.rv_public, "field 'rvPublic'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rl_public_search, "method 'onClick'");
        rlPublicSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AIPublicActivity target = this.target;
        // A second unbind call fails here, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNormalBack = null;
        target.tvNormal = null;
        target.rlTop = null;
        target.rvPublic = null;

        // Listeners are removed so the views no longer reference the activity through
        // target.onClick.
        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
        rlPublicSearchView.setOnClickListener(null);
        rlPublicSearchView = null;
    }
}
