/*
 * Wires the activity's three view fields and its back-button handler to views found under a root
 * view, which is the window's decor view by default. Clicks on the back icon reach onBack through
 * a debouncing listener. unbind undoes this once; a second call throws because target is already
 * null.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class CloudChatSyncActivity_ViewBinding implements Unbinder {
    private CloudChatSyncActivity target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View ivNormalBackView;

    public CloudChatSyncActivity_ViewBinding(CloudChatSyncActivity target) {
        // Uses the decor view as the root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CloudChatSyncActivity_ViewBinding(CloudChatSyncActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the field, if the id is missing or the view is of another
        // type.
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        target.llOptions = Utils.findRequiredViewAsType(source, R.id.ll_options, "field 'llOptions'", LinearLayout.class);
        target.tvUnavailable = Utils.findRequiredViewAsType(source, R.id.tv_cloud_sync_unavailable, "field 'tvUnavailable'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "method 'onBack'");
        ivNormalBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBack(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        CloudChatSyncActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that a repeated unbind hits the exception above.
        this.target = null;

        target.tvNormal = null;
        target.llOptions = null;
        target.tvUnavailable = null;

        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
    }
}
