/*
 * ButterKnife binding for QueryKeyworsAdapter.ViewHolder. The constructor finds five views by id
 * and stores each one, cast to its declared type, into the holder's fields. unbind() clears those
 * fields and may run only once per binding.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class QueryKeyworsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QueryKeyworsAdapter.ViewHolder target;

  
  /**
   * Utils.findRequiredViewAsType throws when a view id is absent from the layout or has the wrong
   * type. The quoted field name appears in that error message.
   */
  public QueryKeyworsAdapter$ViewHolder_ViewBinding(QueryKeyworsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    QueryKeyworsAdapter.ViewHolder target = this.target;
    // A second unbind() throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvMessage = null;
    target.tvTime = null;
    target.rlItem = null;
  }
}
