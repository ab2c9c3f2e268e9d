/*
 * Binds an order-list screen's views into the fields of a P2pMyOrderActivity and connects its
 * clickable views to that activity's click handler. The constructor looks up each view by resource
 * id, checks its type and stores it on the activity. Six clickable views get a debouncing listener
 * that forwards to the single onViewClicked(View) method, so the activity must tell them apart by
 * the view it receives. The constructor must run once the activity's layout is in place. unbind
 * reverses the work exactly once, clearing the activity's fields and detaching every listener.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class P2pMyOrderActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; a null value means unbind has already run.
     */
    private P2pMyOrderActivity target;

    /**
     * Clickable views are also kept here, apart from the activity's fields, so unbind can still
     * reach them to remove listeners after those fields have been nulled.
     */
    private View ivBackView;
    private View ivRightView;
    private View tvTabAllView;
    private View tvTabComplaintView;
    private View tvTabArbitrationView;
    private View tvTabPendingView;

    public P2pMyOrderActivity_ViewBinding(P2pMyOrderActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up across the
        // whole window; this only works after the activity's content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    public P2pMyOrderActivity_ViewBinding(final P2pMyOrderActivity target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException with the quoted description if the id is
        // absent, so a missing view aborts binding midway and leaves the earlier fields already
        // assigned.
        target.p2pMyOrderRoot = Utils.findRequiredView(source, R.id.p2pMyOrderRoot, "field 'p2pMyOrderRoot'");
        // Reused for each clickable view so one assignment both feeds castView and keeps the raw
        // view for the listener.
        View view;
        // castView throws if the found view is not an ImageView, naming the field in the message.
        target.ivBack = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivBack' and method 'onViewClicked'"), R.id.iv_normal_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener drops a repeat click that arrives before the main thread has run
        // again after the last accepted one, which stops double taps from firing the handler
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivRight = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'"), R.id.iv_right, "field 'ivRight'", ImageView.class);
        ivRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without click handling use findRequiredViewAsType, which does the lookup and type
        // check in a single call.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvTitle'", TextView.class);
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        target.tvStatVolume = Utils.findRequiredViewAsType(source, R.id.tvStatVolume, "field 'tvStatVolume'", TextView.class);
        target.tvStatTradeCount = Utils.findRequiredViewAsType(source, R.id.tvStatTradeCount, "field 'tvStatTradeCount'", TextView.class);
        target.tvStatDuration = Utils.findRequiredViewAsType(source, R.id.tvStatDuration, "field 'tvStatDuration'", TextView.class);
        target.hsvTabs = Utils.findRequiredViewAsType(source, R.id.hsvTabs, "field 'hsvTabs'", HorizontalScrollView.class);
        // All four tabs forward to the same onViewClicked as the back and right icons, so tab
        // selection depends on the activity branching on the clicked view's id.
        target.tvTabAll = Utils.castView(view = Utils.findRequiredView(source, R.id.tvTabAll, "field 'tvTabAll' and method 'onViewClicked'"), R.id.tvTabAll, "field 'tvTabAll'", TextView.class);
        tvTabAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTabComplaint = Utils.castView(view = Utils.findRequiredView(source, R.id.tvTabComplaint, "field 'tvTabComplaint' and method 'onViewClicked'"), R.id.tvTabComplaint, "field 'tvTabComplaint'", TextView.class);
        tvTabComplaintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTabArbitration = Utils.castView(view = Utils.findRequiredView(source, R.id.tvTabArbitration, "field 'tvTabArbitration' and method 'onViewClicked'"), R.id.tvTabArbitration, "field 'tvTabArbitration'", TextView.class);
        tvTabArbitrationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTabPending = Utils.castView(view = Utils.findRequiredView(source, R.id.tvTabPending, "field 'tvTabPending' and method 'onViewClicked'"), R.id.tvTabPending, "field 'tvTabPending'", TextView.class);
        tvTabPendingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
    }

    @Override
    public void unbind() {
        P2pMyOrderActivity target = this.target;
        // A second unbind fails here because the first call nulls target before clearing anything
        // else.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.p2pMyOrderRoot = null;
        target.ivBack = null;
        target.ivRight = null;
        target.tvTitle = null;
        target.ivUserAvatar = null;
        target.tvUserName = null;
        target.tvStatVolume = null;
        target.tvStatTradeCount = null;
        target.tvStatDuration = null;
        target.hsvTabs = null;
        target.tvTabAll = null;
        target.tvTabComplaint = null;
        target.tvTabArbitration = null;
        target.tvTabPending = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.emptyTv = null;

        // The anonymous listeners capture the final target, so removing them releases the activity
        // from these views; the saved fields are used because the activity's own fields are
        // already null.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivRightView.setOnClickListener(null);
        ivRightView = null;
        tvTabAllView.setOnClickListener(null);
        tvTabAllView = null;
        tvTabComplaintView.setOnClickListener(null);
        tvTabComplaintView = null;
        tvTabArbitrationView.setOnClickListener(null);
        tvTabArbitrationView = null;
        tvTabPendingView.setOnClickListener(null);
        tvTabPendingView = null;
    }
}
