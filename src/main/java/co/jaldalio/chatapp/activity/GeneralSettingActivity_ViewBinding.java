/*
 * Connects GeneralSettingActivity's fields to the views in its layout and routes every clickable
 * row's taps to onViewClicked. The constructor looks up each id once, casts the view into the
 * matching field, keeps clickable views in its own fields and attaches a debouncing listener.
 * unbind undoes all of this and may be called only once. After unbind the activity's view fields
 * are null and must not be used.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class GeneralSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null and uses that to detect a second call.
   */
  private GeneralSettingActivity target;

  /**
   * Clickable views are kept here, apart from the activity's fields, so unbind can still remove
   * their listeners after those fields are nulled.
   */
  private View ivBackView;

  private View rlClearAllChatDataView;

  private View rlEmptyCachedDataView;

  private View rlMoreLanguageView;

  private View rlChatBackgroundView;

  private View rlFontSizeView;

  private View rlDayNightView;

  private View rlChatDataManagerView;

  /**
   * Binds against the window's decor view, so every id is searched across the whole activity
   * layout.
   */
  public GeneralSettingActivity_ViewBinding(GeneralSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws an IllegalStateException naming the field and method when an id is
   * absent from source, so a layout lacking any of these rows fails at bind time rather than with
   * a later null access.
   */
  public GeneralSettingActivity_ViewBinding(final GeneralSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener forwards the clicked view to onViewClicked, whose switch on getId
    // picks the action; it ignores repeat taps that arrive while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_all_chat_data, "field 'rlClearAllChatData' and method 'onViewClicked'");
    target.rlClearAllChatData = Utils.castView(view, R.id.rl_clear_all_chat_data, "field 'rlClearAllChatData'", RelativeLayout.class);
    rlClearAllChatDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_empty_cached_data, "field 'rlEmptyCachedData' and method 'onViewClicked'");
    target.rlEmptyCachedData = Utils.castView(view, R.id.rl_empty_cached_data, "field 'rlEmptyCachedData'", RelativeLayout.class);
    rlEmptyCachedDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_more_language, "field 'rlMoreLanguage' and method 'onViewClicked'");
    target.rlMoreLanguage = Utils.castView(view, R.id.rl_more_language, "field 'rlMoreLanguage'", RelativeLayout.class);
    rlMoreLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chat_background, "field 'rlChatBackground' and method 'onViewClicked'");
    target.rlChatBackground = Utils.castView(view, R.id.rl_chat_background, "field 'rlChatBackground'", RelativeLayout.class);
    rlChatBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_font_size, "field 'rlFontSize' and method 'onViewClicked'");
    target.rlFontSize = Utils.castView(view, R.id.rl_font_size, "field 'rlFontSize'", RelativeLayout.class);
    rlFontSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_day_night, "field 'rlDayNight' and method 'onViewClicked'");
    target.rlDayNight = Utils.castView(view, R.id.rl_day_night, "field 'rlDayNight'", RelativeLayout.class);
    rlDayNightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The mode label takes no clicks, so it is found and cast in one step and no view reference is
    // kept for unbind.
    target.tvSystemMode = Utils.findRequiredViewAsType(source, R.id.tv_system_mode, "field 'tvSystemMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_chat_data_manager, "field 'rlChatDataManager' and method 'onViewClicked'");
    target.rlChatDataManager = Utils.castView(view, R.id.rl_chat_data_manager, "field 'rlChatDataManager'", RelativeLayout.class);
    rlChatDataManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GeneralSettingActivity target = this.target;
    // A repeated unbind fails at once rather than touching view fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the activity no longer holds the views after unbinding.
    target.ivBack = null;
    target.rlClearAllChatData = null;
    target.rlEmptyCachedData = null;
    target.rlMoreLanguage = null;
    target.rlChatBackground = null;
    target.rlFontSize = null;
    target.rlDayNight = null;
    target.tvSystemMode = null;
    target.rlChatDataManager = null;

    // Removing each listener breaks the link from the view back to the activity, which the
    // anonymous listener holds.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlClearAllChatDataView.setOnClickListener(null);
    rlClearAllChatDataView = null;
    rlEmptyCachedDataView.setOnClickListener(null);
    rlEmptyCachedDataView = null;
    rlMoreLanguageView.setOnClickListener(null);
    rlMoreLanguageView = null;
    rlChatBackgroundView.setOnClickListener(null);
    rlChatBackgroundView = null;
    rlFontSizeView.setOnClickListener(null);
    rlFontSizeView = null;
    rlDayNightView.setOnClickListener(null);
    rlDayNightView = null;
    rlChatDataManagerView.setOnClickListener(null);
    rlChatDataManagerView = null;
  }
}
