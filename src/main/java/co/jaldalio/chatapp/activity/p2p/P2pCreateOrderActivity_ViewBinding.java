/*
 * Binds the activity's views by looking them up under a source view, storing them in its fields,
 * and routing the back icon's clicks through a debouncing listener to onViewClicked. unbind undoes
 * this by clearing those fields and the listener; it works once, and a second call throws.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class P2pCreateOrderActivity_ViewBinding implements Unbinder {
    private P2pCreateOrderActivity target;

    private View ivBackView;

    public P2pCreateOrderActivity_ViewBinding(P2pCreateOrderActivity target) {
        // Uses the window's decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    public P2pCreateOrderActivity_ViewBinding(P2pCreateOrderActivity target, View source) {
        this.target = target;

        target.p2pCreateOrderRoot = Utils.findRequiredView(source, R.id.p2pCreateOrderRoot, "field 'p2pCreateOrderRoot'");
        View view;
        // A required lookup throws if the id is absent from the source view.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivBack'", ImageView.class);
        // Kept so unbind can detach the listener after the target's field is cleared.
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvTitle'", TextView.class);
        target.vpSteps = Utils.findRequiredViewAsType(source, R.id.vpSteps, "field 'vpSteps'", ViewPager2.class);
    }

    @Override
    public void unbind() {
        P2pCreateOrderActivity target = this.target;
        // Clearing target first makes any later unbind fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.p2pCreateOrderRoot = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.vpSteps = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
