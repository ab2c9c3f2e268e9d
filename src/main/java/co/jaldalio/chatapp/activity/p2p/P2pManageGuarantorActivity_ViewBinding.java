/*
 * Binds P2pManageGuarantorActivity's fields to the views in its layout and forwards clicks on the
 * back icon and the Next button to onViewClicked. The constructor fills the fields, installs
 * debouncing listeners and keeps the two clicked views. unbind clears the fields, removes the
 * listeners through the kept views, and throws if called a second time.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class P2pManageGuarantorActivity_ViewBinding implements Unbinder {
    private P2pManageGuarantorActivity target;

    private View ivBackClickView;
    private View tvNextClickView;

    public P2pManageGuarantorActivity_ViewBinding(P2pManageGuarantorActivity target) {
        // Uses the window decor view as the lookup root, so the activity's layout must be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * A missing ID or a wrong view type throws IllegalStateException naming the field. The layout
     * must therefore contain all seven IDs, with the six typed ones using these classes.
     */
    public P2pManageGuarantorActivity_ViewBinding(final P2pManageGuarantorActivity target, View source) {
        this.target = target;

        View view;
        target.p2pManageGuarantorRoot = Utils.findRequiredView(source, R.id.p2pManageGuarantorRoot, "field 'p2pManageGuarantorRoot'");
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivBack'", ImageView.class);
        ivBackClickView = view;
        // Both listeners forward to the single onViewClicked, which tells the back icon and Next
        // apart by view ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvTitle'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
        tvNextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        P2pManageGuarantorActivity target = this.target;
        // Nulling target after this check makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.p2pManageGuarantorRoot = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.emptyTv = null;
        target.tvNext = null;

        // Listeners are removed through the kept views, since the activity fields were already
        // nulled. This drops each view's reference to a listener that holds the activity.
        ivBackClickView.setOnClickListener(null);
        ivBackClickView = null;
        tvNextClickView.setOnClickListener(null);
        tvNextClickView = null;
    }
}
