/*
 * Connects a P2pGuaranteeHomeActivity to the views of its layout and routes their clicks back to
 * it. The constructor looks up each view by resource ID under a root view and stores it in the
 * activity's fields. For each clickable view it also installs a debouncing listener that forwards
 * to target.onViewClicked, and keeps that view in a field of this object. unbind reverses this: it
 * clears the activity's fields, then removes each listener through the kept views. Binding must
 * come before unbind, and unbind may run only once, since a second call throws.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.google.android.material.appbar.AppBarLayout;

public class P2pGuaranteeHomeActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. The constructor sets it and unbind nulls it, and unbind uses that null
     * value to detect a repeated call.
     */
    private P2pGuaranteeHomeActivity target;

    /**
     * Views that received a click listener, kept here so unbind can detach the listeners after the
     * activity's fields are cleared. tvDepositManageClickView is the only one of these with no
     * matching field on the activity.
     */
    private View ivBackClickView;
    private View ivRightClickView;
    private View ivShareClickView;
    private View tvTabAllClickView;
    private View tvTabComplaintClickView;
    private View tvTabArbitrationClickView;
    private View tvTabPendingClickView;
    private View tvTabTradingClickView;
    private View tvTabCompletedClickView;
    private View tvTabRejectedClickView;
    private View tvDepositManageClickView;

    public P2pGuaranteeHomeActivity_ViewBinding(P2pGuaranteeHomeActivity target) {
        // Looks up views under the window's decor view, so the activity's content view must
        // already be set; otherwise every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds against an explicit root view. Each required lookup throws IllegalStateException
     * naming the field if the ID is absent under source, and each cast throws if the view has
     * another type. A layout change that drops or retypes one of these IDs therefore fails here
     * rather than later.
     */
    public P2pGuaranteeHomeActivity_ViewBinding(final P2pGuaranteeHomeActivity target, View source) {
        this.target = target;

        View view;
        // Stored as a plain View with no cast, so any view class with this ID is accepted.
        target.p2pGuaranteeHomeRoot = Utils.findRequiredView(source, R.id.p2pGuaranteeHomeRoot, "field 'p2pGuaranteeHomeRoot'");
        // The back icon both fills a field and forwards clicks, and the description string names
        // both uses so a failed lookup reports either one.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivBack'", ImageView.class);
        ivBackClickView = view;
        // DebouncingOnClickListener suppresses a click that arrives while an earlier one is still
        // being handled, so rapid taps reach onViewClicked once. One method serves every clickable
        // view here and must tell them apart by the clicked view's ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
        target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
        ivRightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
        ivShareClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The title, profile and statistics views are bound without listeners.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvTitle'", TextView.class);
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        target.tvEarned = Utils.findRequiredViewAsType(source, R.id.tvEarned, "field 'tvEarned'", TextView.class);
        target.tvStatVolume = Utils.findRequiredViewAsType(source, R.id.tvStatVolume, "field 'tvStatVolume'", TextView.class);
        target.tvStatTradeCount = Utils.findRequiredViewAsType(source, R.id.tvStatTradeCount, "field 'tvStatTradeCount'", TextView.class);
        target.tvStatDuration = Utils.findRequiredViewAsType(source, R.id.tvStatDuration, "field 'tvStatDuration'", TextView.class);
        target.llDeposits = Utils.findRequiredViewAsType(source, R.id.llDeposits, "field 'llDeposits'", LinearLayout.class);
        // hsvDeposits, and later llPendingBanner, are kept as plain View, so the layout may use
        // any view class for them.
        target.hsvDeposits = Utils.findRequiredView(source, R.id.hsvDeposits, "field 'hsvDeposits'");
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        // Six tab labels follow, each bound to a field and wired to onViewClicked in the same way.
        // The clicked view's ID is all that tells the tabs apart in that method.
        view = Utils.findRequiredView(source, R.id.tvTabAll, "field 'tvTabAll' and method 'onViewClicked'");
        target.tvTabAll = Utils.castView(view, R.id.tvTabAll, "field 'tvTabAll'", TextView.class);
        tvTabAllClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTabComplaint, "field 'tvTabComplaint' and method 'onViewClicked'");
        target.tvTabComplaint = Utils.castView(view, R.id.tvTabComplaint, "field 'tvTabComplaint'", TextView.class);
        tvTabComplaintClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTabArbitration, "field 'tvTabArbitration' and method 'onViewClicked'");
        target.tvTabArbitration = Utils.castView(view, R.id.tvTabArbitration, "field 'tvTabArbitration'", TextView.class);
        tvTabArbitrationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTabPending, "field 'tvTabPending' and method 'onViewClicked'");
        target.tvTabPending = Utils.castView(view, R.id.tvTabPending, "field 'tvTabPending'", TextView.class);
        tvTabPendingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTabTrading, "field 'tvTabTrading' and method 'onViewClicked'");
        target.tvTabTrading = Utils.castView(view, R.id.tvTabTrading, "field 'tvTabTrading'", TextView.class);
        tvTabTradingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTabCompleted, "field 'tvTabCompleted' and method 'onViewClicked'");
        target.tvTabCompleted = Utils.castView(view, R.id.tvTabCompleted, "field 'tvTabCompleted'", TextView.class);
        tvTabCompletedClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTabRejected, "field 'tvTabRejected' and method 'onViewClicked'");
        target.tvTabRejected = Utils.castView(view, R.id.tvTabRejected, "field 'tvTabRejected'", TextView.class);
        tvTabRejectedClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llPendingBanner = Utils.findRequiredView(source, R.id.llPendingBanner, "field 'llPendingBanner'");
        target.tvPendingBanner = Utils.findRequiredViewAsType(source, R.id.tvPendingBanner, "field 'tvPendingBanner'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // tvDepositManage is only wired for clicks. No activity field is set, and the view is held
        // only in tvDepositManageClickView so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.tvDepositManage, "method 'onViewClicked'");
        tvDepositManageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied before the field is nulled. A second unbind then throws instead of
        // clearing fields on an activity that was already released.
        P2pGuaranteeHomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's view fields lets the views be collected even if the activity
        // object outlives its layout. Code that reads these fields after unbind sees null.
        target.p2pGuaranteeHomeRoot = null;
        target.ivBack = null;
        target.ivRight = null;
        target.ivShare = null;
        target.tvTitle = null;
        target.ivUserAvatar = null;
        target.tvUserName = null;
        target.tvEarned = null;
        target.tvStatVolume = null;
        target.tvStatTradeCount = null;
        target.tvStatDuration = null;
        target.llDeposits = null;
        target.hsvDeposits = null;
        target.appBarLayout = null;
        target.tvTabAll = null;
        target.tvTabComplaint = null;
        target.tvTabArbitration = null;
        target.tvTabPending = null;
        target.tvTabTrading = null;
        target.tvTabCompleted = null;
        target.tvTabRejected = null;
        target.llPendingBanner = null;
        target.tvPendingBanner = null;
        target.refreshLayout = null;
        target.recyclerView = null;

        // Removing each listener drops the view's reference to the anonymous listener, which holds
        // the activity. This needs the kept click views, because the activity fields were nulled
        // just above and tvDepositManage never had a field.
        ivBackClickView.setOnClickListener(null);
        ivBackClickView = null;
        ivRightClickView.setOnClickListener(null);
        ivRightClickView = null;
        ivShareClickView.setOnClickListener(null);
        ivShareClickView = null;
        tvTabAllClickView.setOnClickListener(null);
        tvTabAllClickView = null;
        tvTabComplaintClickView.setOnClickListener(null);
        tvTabComplaintClickView = null;
        tvTabArbitrationClickView.setOnClickListener(null);
        tvTabArbitrationClickView = null;
        tvTabPendingClickView.setOnClickListener(null);
        tvTabPendingClickView = null;
        tvTabTradingClickView.setOnClickListener(null);
        tvTabTradingClickView = null;
        tvTabCompletedClickView.setOnClickListener(null);
        tvTabCompletedClickView = null;
        tvTabRejectedClickView.setOnClickListener(null);
        tvTabRejectedClickView = null;
        tvDepositManageClickView.setOnClickListener(null);
        tvDepositManageClickView = null;
    }
}
