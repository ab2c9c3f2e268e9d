/*
 * Connects PublicInformationActivity's Butter Knife fields and its onClick handler to views in the
 * layout, and undoes that on unbind. The one-argument constructor searches the window's decor
 * view. Each required lookup names its field, so a missing or wrongly typed view is reported
 * against that field. The back and more views are kept in fields so that unbind can remove their
 * listeners. unbind also nulls every bound field and throws if it is called twice.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class PublicInformationActivity_ViewBinding implements Unbinder{
    private PublicInformationActivity target;

    private View ivNormalMoreView;
    private View ivNormalBackView;

    public PublicInformationActivity_ViewBinding(PublicInformationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PublicInformationActivity_ViewBinding(final PublicInformationActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
        target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
        ivNormalBackView = view;
        // Both clicks go through DebouncingOnClickListener, so rapid repeat taps are dropped, and
        // they reach the same onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_normal_more, "field 'ivNormalMore' and method 'onClick'");
        target.ivNormalMore = Utils.castView(view, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
        ivNormalMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        target.rvPublicContent = Utils.findRequiredViewAsType(source, R.id.rv_public_content, "field 'rvPublicContent'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.public_info_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PublicInformationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind fail the check above instead of touching
        // cleared views.
        this.target = null;

        target.ivNormalBack = null;
        target.tvNormal = null;
        target.ivNormalMore = null;
        target.tvRight = null;
        target.rlTop = null;
        target.rvPublicContent = null;
        target.refreshLayout = null;

        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
        ivNormalMoreView.setOnClickListener(null);
        ivNormalMoreView = null;
    }
}
