/*
 * Connects MerchantTransactionActivity's view fields to the views found by id under a root view,
 * and routes back-button clicks to onBackClicked. The one-argument constructor uses the activity
 * window's decor view as that root. Each lookup's description string names the field or method
 * reported when its id cannot be found. unbind reverses the binding once: it clears the fields,
 * detaches the back listener, and throws if called a second time.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MerchantTransactionActivity_ViewBinding implements Unbinder {
    private MerchantTransactionActivity target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View ivNormalBackView;

    public MerchantTransactionActivity_ViewBinding(MerchantTransactionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MerchantTransactionActivity_ViewBinding(MerchantTransactionActivity target, View source) {
        this.target = target;

        View view;
        target.titleGroup = Utils.findRequiredView(source, R.id.ll_bill_title, "field 'titleGroup'");
        target.coinView = Utils.findRequiredViewAsType(source, R.id.tv_bill_coin, "field 'coinView'", TextView.class);
        target.coinIcon = Utils.findRequiredViewAsType(source, R.id.iv_bill_coin, "field 'coinIcon'", ImageView.class);
        target.tabAll = Utils.findRequiredView(source, R.id.ll_bill_tab_all, "field 'tabAll'");
        target.tabIn = Utils.findRequiredView(source, R.id.ll_bill_tab_in, "field 'tabIn'");
        target.tabOut = Utils.findRequiredView(source, R.id.ll_bill_tab_out, "field 'tabOut'");
        target.tabAllText = Utils.findRequiredViewAsType(source, R.id.tv_bill_tab_all, "field 'tabAllText'", TextView.class);
        target.tabInText = Utils.findRequiredViewAsType(source, R.id.tv_bill_tab_in, "field 'tabInText'", TextView.class);
        target.tabOutText = Utils.findRequiredViewAsType(source, R.id.tv_bill_tab_out, "field 'tabOutText'", TextView.class);
        target.tabAllLine = Utils.findRequiredView(source, R.id.v_bill_tab_all, "field 'tabAllLine'");
        target.tabInLine = Utils.findRequiredView(source, R.id.v_bill_tab_in, "field 'tabInLine'");
        target.tabOutLine = Utils.findRequiredView(source, R.id.v_bill_tab_out, "field 'tabOutLine'");
        target.filterView = Utils.findRequiredViewAsType(source, R.id.iv_bill_filter, "field 'filterView'", ImageView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.bill_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_wallet_bills, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "method 'onBackClicked'");
        ivNormalBackView = view;
        // The debouncing listener filters rapid repeated clicks, so a quick double tap does not
        // call onBackClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackClicked();
            }
        });
    }

    /**
     * Clearing target first makes a second unbind throw. Nulling the fields drops the activity's
     * references to the views.
     */
    @Override
    public void unbind() {
        MerchantTransactionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleGroup = null;
        target.coinView = null;
        target.coinIcon = null;
        target.tabAll = null;
        target.tabIn = null;
        target.tabOut = null;
        target.tabAllText = null;
        target.tabInText = null;
        target.tabOutText = null;
        target.tabAllLine = null;
        target.tabInLine = null;
        target.tabOutLine = null;
        target.filterView = null;
        target.refreshLayout = null;
        target.recyclerView = null;

        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
    }
}
