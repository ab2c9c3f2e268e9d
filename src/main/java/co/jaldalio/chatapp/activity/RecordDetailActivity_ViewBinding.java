/*
 * Connects the views in RecordDetailActivity's layout to the activity's fields. Clicks on the back
 * icon, send address and transfer hash are routed to its onViewClicked. The constructor looks up
 * each view by id under the given root and casts it to the field's declared type. unbind later
 * clears those fields and listeners, and it may be called only once. Because every view is
 * required, a layout missing any of these ids makes construction fail.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class RecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as already released.
   */
  private RecordDetailActivity target;

  /**
   * The three clickable views are held here so their listeners can be removed after the activity's
   * fields are nulled.
   */
  private View ivNormalBackView;

  private View tvSendAddressView;

  private View tvTransferHashView;

  public RecordDetailActivity_ViewBinding(RecordDetailActivity target) {
    // Binds against the window's decor view, which contains the activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  public RecordDetailActivity_ViewBinding(final RecordDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    // castView checks the found view against ImageView and fails with the given description if the
    // layout holds another type.
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // Debounced, so a rapid repeat tap is dropped while the first is still being handled. The
    // handler receives the clicked view and branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivTransferStatus = Utils.findRequiredViewAsType(source, R.id.iv_transfer_status, "field 'ivTransferStatus'", ImageView.class);
    target.tvTransferStatus = Utils.findRequiredViewAsType(source, R.id.tv_transfer_status, "field 'tvTransferStatus'", TextView.class);
    target.tvTransferAmount = Utils.findRequiredViewAsType(source, R.id.tv_transfer_amount, "field 'tvTransferAmount'", TextView.class);
    // The avatar field is a CircleImageView, so the layout must use that class for this id or the
    // cast fails.
    target.ivFriendIcon = Utils.findRequiredViewAsType(source, R.id.iv_friend_icon, "field 'ivFriendIcon'", CircleImageView.class);
    target.tvFriendUsername = Utils.findRequiredViewAsType(source, R.id.tv_friend_username, "field 'tvFriendUsername'", TextView.class);
    target.rlSendFriend = Utils.findRequiredViewAsType(source, R.id.rl_send_friend, "field 'rlSendFriend'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_send_address, "field 'tvSendAddress' and method 'onViewClicked'");
    target.tvSendAddress = Utils.castView(view, R.id.tv_send_address, "field 'tvSendAddress'", TextView.class);
    tvSendAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTransferType = Utils.findRequiredViewAsType(source, R.id.tv_transfer_type, "field 'tvTransferType'", TextView.class);
    target.tvNetworkType = Utils.findRequiredViewAsType(source, R.id.tv_network_type, "field 'tvNetworkType'", TextView.class);
    target.tvTransferHashTitle = Utils.findRequiredViewAsType(source, R.id.tv_transfer_hash_title, "field 'tvTransferHashTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_transfer_hash, "field 'tvTransferHash' and method 'onViewClicked'");
    target.tvTransferHash = Utils.castView(view, R.id.tv_transfer_hash, "field 'tvTransferHash'", TextView.class);
    tvTransferHashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llHash = Utils.findRequiredViewAsType(source, R.id.ll_hash, "field 'llHash'", LinearLayout.class);
    target.tvTransferTime = Utils.findRequiredViewAsType(source, R.id.tv_transfer_time, "field 'tvTransferTime'", TextView.class);
    // Field name and id differ here: tvCounter is filled from tv_counterparty_title.
    target.tvCounter = Utils.findRequiredViewAsType(source, R.id.tv_counterparty_title, "field 'tvCounter'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordDetailActivity target = this.target;
    // A repeated call throws here instead of going on to call setOnClickListener on views that
    // were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are nulled first and the listeners detached after. Each listener holds a
    // reference to the activity, so detaching them lets the views stop keeping it reachable.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.ivTransferStatus = null;
    target.tvTransferStatus = null;
    target.tvTransferAmount = null;
    target.ivFriendIcon = null;
    target.tvFriendUsername = null;
    target.rlSendFriend = null;
    target.tvSendAddress = null;
    target.tvTransferType = null;
    target.tvNetworkType = null;
    target.tvTransferHashTitle = null;
    target.tvTransferHash = null;
    target.llHash = null;
    target.tvTransferTime = null;
    target.tvCounter = null;

    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvSendAddressView.setOnClickListener(null);
    tvSendAddressView = null;
    tvTransferHashView.setOnClickListener(null);
    tvTransferHashView = null;
  }
}
