/*
 * Connects MessageNotifyActivity's view fields to views looked up in a root view, and routes
 * clicks on the back icon, the ringtone row and the notification settings row to its
 * onViewClicked. The three clickable views are kept in fields so unbind can detach their
 * listeners. unbind sets the target to null first, so it works once and a second call throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MessageNotifyActivity_ViewBinding implements Unbinder {
  private MessageNotifyActivity target;

  private View ivBackClickable;
  private View llRingtoneClickable;
  private View rlNotificationSettingClickable;

  public MessageNotifyActivity_ViewBinding(MessageNotifyActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity's layout is set,
    // or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MessageNotifyActivity_ViewBinding(final MessageNotifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the root; the description string names
    // the field and the method in that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickable = view;
    // The debouncing listener drops a click that arrives right after another one, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The switches and the ringtone label are bound without click listeners; the activity attaches
    // its own checked-change listeners to the switches.
    target.swNewMessageNotify = Utils.findRequiredViewAsType(source, R.id.sw_new_message_notify, "field 'swNewMessageNotify'", SwitchCompat.class);
    target.swShowNotifyMessageDetail = Utils.findRequiredViewAsType(source, R.id.sw_show_notify_message_detail, "field 'swShowNotifyMessageDetail'", SwitchCompat.class);
    target.swSound = Utils.findRequiredViewAsType(source, R.id.sw_sound, "field 'swSound'", SwitchCompat.class);
    target.swShack = Utils.findRequiredViewAsType(source, R.id.sw_shack, "field 'swShack'", SwitchCompat.class);
    target.tvRington = Utils.findRequiredViewAsType(source, R.id.tv_rington, "field 'tvRington'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_ringtone, "field 'llRingtone' and method 'onViewClicked'");
    target.llRingtone = Utils.castView(view, R.id.ll_ringtone, "field 'llRingtone'", RelativeLayout.class);
    llRingtoneClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notification_seting, "field 'rlNotificationSetting' and method 'onViewClicked'");
    target.rlNotificationSetting = Utils.castView(view, R.id.rl_notification_seting, "field 'rlNotificationSetting'", RelativeLayout.class);
    rlNotificationSettingClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageNotifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.swNewMessageNotify = null;
    target.swShowNotifyMessageDetail = null;
    target.swSound = null;
    target.swShack = null;
    target.tvRington = null;
    target.llRingtone = null;
    target.rlNotificationSetting = null;

    // Clearing the listeners drops the anonymous classes' references to the target activity.
    ivBackClickable.setOnClickListener(null);
    ivBackClickable = null;
    llRingtoneClickable.setOnClickListener(null);
    llRingtoneClickable = null;
    rlNotificationSettingClickable.setOnClickListener(null);
    rlNotificationSettingClickable = null;
  }
}
