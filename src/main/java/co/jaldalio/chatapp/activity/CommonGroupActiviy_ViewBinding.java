/*
 * Binds CommonGroupActiviy's view fields to the layout's views by id, using ButterKnife's helpers.
 * Clicks on four of those views are routed to the activity's onViewClicked through debouncing
 * listeners. unbind undoes this: it nulls the fields and detaches those listeners, and may run
 * only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class CommonGroupActiviy_ViewBinding implements Unbinder {
    private CommonGroupActiviy target;

    /**
     * Keep the views that were given listeners, so unbind can detach them after the target's
     * fields are nulled.
     */
    private View ivCgBackView;
    private View ivRoundAddView;
    private View tvEditView;
    private View llCommonGroupSearchView;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set.
     */
    public CommonGroupActiviy_ViewBinding(CommonGroupActiviy target) {
        this(target, target.getWindow().getDecorView());
    }

    public CommonGroupActiviy_ViewBinding(final CommonGroupActiviy target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not of the given type; the message names the
        // field.
        target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_cg_back, "field 'ivCgBack' and method 'onViewClicked'");
        target.ivCgBack = Utils.castView(view, R.id.iv_cg_back, "field 'ivCgBack'", ImageView.class);
        ivCgBackView = view;
        // Debouncing drops a click that arrives too soon after an earlier one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_round_add, "field 'ivRoundAdd' and method 'onViewClicked'");
        target.ivRoundAdd = Utils.castView(view, R.id.iv_round_add, "field 'ivRoundAdd'", ImageView.class);
        ivRoundAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        tvEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_common_group_search, "field 'llCommonGroupSearch' and method 'onViewClicked'");
        target.llCommonGroupSearch = Utils.castView(view, R.id.ll_common_group_search, "field 'llCommonGroupSearch'", LinearLayout.class);
        llCommonGroupSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.commonGroupRv = Utils.findRequiredViewAsType(source, R.id.common_group_rv, "field 'commonGroupRv'", RecyclerView.class);
        // Bound as a plain View with no cast, matching the field's declared type.
        target.rlNoGroup = Utils.findRequiredView(source, R.id.rl_no_group, "field 'rlNoGroup'");
        target.llprogress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llprogress'", LinearLayout.class);

    }

    /**
     * A second call throws, because target is cleared first. Fields are nulled and then the four
     * listeners are removed.
     */
    @Override
    public void unbind() {
        CommonGroupActiviy target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.tvTitleName = null;
        target.ivCgBack = null;
        target.ivRoundAdd = null;
        target.tvEdit = null;
        target.rlTop = null;
        target.llCommonGroupSearch = null;
        target.commonGroupRv = null;
        target.rlNoGroup = null;
        target.llprogress = null;
        ivCgBackView.setOnClickListener(null);
        ivCgBackView = null;
        ivRoundAddView.setOnClickListener(null);
        ivRoundAddView = null;
        tvEditView.setOnClickListener(null);
        tvEditView = null;
        llCommonGroupSearchView.setOnClickListener(null);
        llCommonGroupSearchView = null;
    }
}
