/*
 * Binds FriendsDiscoverActivity's annotated view fields to the views in its layout and routes
 * back-button clicks to its onClick; unbind undoes both.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class FriendsDiscoverActivity_ViewBinding implements Unbinder {
    private FriendsDiscoverActivity target;

    private View ivNormalBackView;

    public FriendsDiscoverActivity_ViewBinding(FriendsDiscoverActivity target) {
        // With no source view given, the activity's window decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required view is looked up by id and cast into the matching activity field; the back
     * view is also kept here so unbind can detach its listener.
     */
    public FriendsDiscoverActivity_ViewBinding(final FriendsDiscoverActivity target, View source) {
        this.target = target;

        View view;
        target.ivFriendDiscoverBg = Utils.findRequiredViewAsType(source, R.id.iv_friend_discover_bg, "field 'ivFriendDiscoverBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
        target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
        ivNormalBackView = view;
        // Clicks pass through a debouncing listener before reaching the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // 点击返回键
                target.onClick();
            }
        });
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", LinearLayout.class);
        target.friendDiscoverRv = Utils.findRequiredViewAsType(source, R.id.friend_discover_rv, "field 'friendDiscoverRv'", RecyclerView.class);
        target.tvNoDiscover = Utils.findRequiredViewAsType(source, R.id.tv_no_discover, "field 'tvNoDiscover'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendsDiscoverActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFriendDiscoverBg = null;
        target.ivNormalBack = null;
        target.tvNormal = null;
        target.rlTop = null;
        target.friendDiscoverRv = null;
        target.tvNoDiscover = null;

        // Removing the listener drops its hold on the activity.
        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
    }
}
