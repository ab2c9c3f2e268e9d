/*
 * Binds the views of a ChatDataManagerActivity screen to that activity's fields and sends clicks
 * on five of them to its onViewClicked method. The constructor finds each view by id under a root
 * view. It fails at once if a view is missing or has the wrong type. It also keeps its own
 * references to the clickable views. unbind must be called once to null the activity's fields and
 * detach those listeners, and a second call throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatDataManagerActivity_ViewBinding implements Unbinder {
    private ChatDataManagerActivity target;

    /**
     * These views are stored here, apart from the target's fields, so unbind can still reach them
     * to remove their listeners after it has nulled the target's fields.
     */
    private View ivNormalBackView;
    private View tvStartView;
    private View rlBackupView;
    private View rlRestoreView;
    private View tvBackupPartialView;

    public ChatDataManagerActivity_ViewBinding(ChatDataManagerActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set before this runs or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public ChatDataManagerActivity_ViewBinding(final ChatDataManagerActivity target, View source) {
        this.target = target;

        View view;
        // The description string is only used in the exception message when the id is not found.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
        target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
        ivNormalBackView = view;
        // The debouncing listener drops a click that arrives before the previous click's handling
        // has finished, which prevents double taps from firing the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All five clickable views share this one handler, so onViewClicked has to tell
                // them apart by the clicked view, usually its id.
                target.onViewClicked(clicked);
            }
        });
        // Views bound with findRequiredViewAsType are only assigned to fields and get no listener,
        // so unbind only nulls them.
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        target.tvBackup = Utils.findRequiredViewAsType(source, R.id.tv_backup, "field 'tvBackup'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_backup, "field 'rlBackup' and method 'onViewClicked'");
        target.rlBackup = Utils.castView(view, R.id.rl_backup, "field 'rlBackup'", RelativeLayout.class);
        rlBackupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvRestore = Utils.findRequiredViewAsType(source, R.id.tv_restore, "field 'tvRestore'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_restore, "field 'rlRestore' and method 'onViewClicked'");
        target.rlRestore = Utils.castView(view, R.id.rl_restore, "field 'rlRestore'", RelativeLayout.class);
        rlRestoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.llBackupRestore = Utils.findRequiredViewAsType(source, R.id.ll_backup_restore, "field 'llBackupRestore'", LinearLayout.class);
        target.ivTopIcon = Utils.findRequiredViewAsType(source, R.id.iv_top_icon, "field 'ivTopIcon'", ImageView.class);
        target.tvBackupTitle = Utils.findRequiredViewAsType(source, R.id.tv_backup_title, "field 'tvBackupTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
        target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
        tvStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_backup_partial, "field 'tvBackupPartial' and method 'onViewClicked'");
        target.tvBackupPartial = Utils.castView(view, R.id.tv_backup_partial, "field 'tvBackupPartial'", TextView.class);
        tvBackupPartialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // This is the last lookup. Any earlier failed lookup throws before it, which leaves the
        // target partly bound and this binding without a usable unbind.
        target.rlBackupRestore = Utils.findRequiredViewAsType(source, R.id.rl_backup_restore, "field 'rlBackupRestore'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChatDataManagerActivity target = this.target;
        // Guards against a second unbind. Without it, the second call would fail later with a
        // NullPointerException on the already-cleared view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before any other work, so a repeat call always reaches the guard
        // above.
        this.target = null;

        target.ivNormalBack = null;
        target.tvNormal = null;
        target.btnRight = null;
        target.tvRight = null;
        target.ivNormalMore = null;
        target.rlTop = null;
        target.tvBackup = null;
        target.rlBackup = null;
        target.tvRestore = null;
        target.rlRestore = null;
        target.llBackupRestore = null;
        target.ivTopIcon = null;
        target.tvBackupTitle = null;
        target.tvStart = null;
        target.tvBackupPartial = null;
        target.rlBackupRestore = null;

        // Detaching each listener drops the anonymous class's reference to the activity, so a view
        // that outlives the screen does not keep the activity in memory.
        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
        rlBackupView.setOnClickListener(null);
        rlBackupView = null;
        rlRestoreView.setOnClickListener(null);
        rlRestoreView = null;
        tvStartView.setOnClickListener(null);
        tvStartView = null;
        tvBackupPartialView.setOnClickListener(null);
        tvBackupPartialView = null;
    }
}
