/*
 * Butter Knife binding for FriendsFragment: the constructor fills its view fields from the
 * inflated layout and routes clicks on iv_round_add and iv_more to the fragment's onClick through
 * DebouncingOnClickListener. The two clickable views are kept in fields so unbind can detach their
 * listeners after nulling the fragment's fields; a second unbind throws.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MySideBar;

public class FriendsFragment_ViewBinding implements Unbinder {
    private FriendsFragment target;

    /**
     * Held only so unbind can remove the click listener set on this view.
     */
    private View ivRoundAddView;

    private View ivMoreView;

    public FriendsFragment_ViewBinding(final FriendsFragment target, View source) {
        this.target = target;

        target.mFriendsSb = Utils.findRequiredViewAsType(source, R.id.friends_Sb, "field 'mFriendsSb'", MySideBar.class);
        target.mFriendsRv = Utils.findRequiredViewAsType(source, R.id.friends_Rv, "field 'mFriendsRv'", RecyclerView.class);
        View view;
        // The same View found here is cast into ivRoundAdd and also given the click listener.
        view = Utils.findRequiredView(source, R.id.iv_round_add, "field 'ivRoundAdd' and method 'onClick'");
        target.ivRoundAdd = Utils.castView(view, R.id.iv_round_add, "field 'ivRoundAdd'", ImageView.class);
        ivRoundAddView = view;
        // DebouncingOnClickListener filters rapid repeat clicks and passes the tapped view on to
        // the fragment's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.llprogress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llprogress'", LinearLayout.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
        target.rlNoContact = Utils.findRequiredViewAsType(source, R.id.rl_no_friends, "field 'rlNoContact'", RelativeLayout.class);
        target.friendRefresh = Utils.findRequiredViewAsType(source, R.id.friend_refresh, "field 'friendRefresh'", SwipeRefreshLayout.class);
        // iv_more is bound only for its click; the fragment has no field for it.
        view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClick'");
        ivMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        FriendsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFriendsSb = null;
        target.mFriendsRv = null;
        target.ivRoundAdd = null;
        target.llprogress = null;
        target.tvSearch = null;
        target.rlNoContact = null;
        target.friendRefresh = null;

        // Removing the listeners drops the views' references to the fragment.
        ivRoundAddView.setOnClickListener(null);
        ivRoundAddView = null;
        ivMoreView.setOnClickListener(null);
        ivMoreView = null;
    }
}
