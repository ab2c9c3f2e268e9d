/*
 * Binds the views of PublicNotifyActivity's layout to the activity's fields and sends clicks on
 * the back container to its onViewClicked method. The two-argument constructor looks each view up
 * under a given root view, and the one-argument form uses the activity window's decor view as that
 * root. unbind undoes every binding and can succeed only once per instance.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * Field and method binding for {@link PublicNotifyActivity}.
 */
public class PublicNotifyActivity_ViewBinding implements Unbinder {
  private PublicNotifyActivity target;

  /**
   * Kept so that unbind can detach the click listener, because the target's rlBack field is
   * cleared separately and can't be used for that.
   */
  private View rlBackView;

  public PublicNotifyActivity_ViewBinding(PublicNotifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublicNotifyActivity_ViewBinding(final PublicNotifyActivity target, View source) {
    this.target = target;

    target.etPublicSearch = Utils.findRequiredViewAsType(source, R.id.et_public_search, "field 'etPublicSearch'", EditText.class);
    target.llPublicSearch = Utils.findRequiredViewAsType(source, R.id.ll_public_search, "field 'llPublicSearch'", LinearLayout.class);
    target.ivSearchDelete = Utils.findRequiredViewAsType(source, R.id.iv_search_delete, "field 'ivSearchDelete'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unreadcount, "field 'tvUnreadCount'", TextView.class);
    View view;
    // The lookup and the cast are split so the raw view can be stored for later listener removal
    // and also cast to RelativeLayout. A missing id throws with the field-and-method description.
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
    target.rlBack = Utils.castView(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    rlBackView = view;
    // A debouncing listener suppresses rapid repeat taps, so one double tap doesn't run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNameChat = Utils.findRequiredViewAsType(source, R.id.tv_name_chat, "field 'tvNameChat'", TextView.class);
    target.llNameChat = Utils.findRequiredViewAsType(source, R.id.ll_name_chat, "field 'llNameChat'", LinearLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivBackgroundImage = Utils.findRequiredViewAsType(source, R.id.iv_background_image, "field 'ivBackgroundImage'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target and then nulling it first makes a second unbind throw IllegalStateException
    // instead of clearing the fields again.
    PublicNotifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPublicSearch = null;
    target.llPublicSearch = null;
    target.ivSearchDelete = null;
    target.ivBack = null;
    target.tvUnreadCount = null;
    target.rlBack = null;
    target.tvNameChat = null;
    target.llNameChat = null;
    target.rlTop = null;
    target.ivBackgroundImage = null;
    target.recyclerView = null;
    target.rlContent = null;

    // Listener removal comes last and needs rlBackView still set, so this is the only place the
    // field is nulled.
    rlBackView.setOnClickListener(null);
    rlBackView = null;
  }
}
