package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * Binds the annotated fields of GeneralSettingActivity and sends every click to onViewClicked.
 * Each clickable view is also kept here so unbind can detach its listener.
 */
public class GeneralSettingActivity_ViewBinding implements Unbinder {
  private GeneralSettingActivity target;

  private View view2131362557;

  private View view2131363499;

  private View view2131363543;

  private View view2131363631;

  private View view2131363492;

  private View view2131363550;

  private View view2131363517;

  private View view2131363493;

  /**
   * Binds against the window's decor view, so the layout must already be set before this runs.
   */
  public GeneralSettingActivity_ViewBinding(GeneralSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GeneralSettingActivity_ViewBinding(final GeneralSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131362557 = view;
    // A DebouncingOnClickListener ignores further clicks until it re-enables on the next
    // main-thread pass. A double tap therefore cannot open two dialogs or start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_all_chat_data, "field 'rlClearAllChatData' and method 'onViewClicked'");
    target.rlClearAllChatData = Utils.castView(view, R.id.rl_clear_all_chat_data, "field 'rlClearAllChatData'", RelativeLayout.class);
    view2131363499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_empty_cached_data, "field 'rlEmptyCachedData' and method 'onViewClicked'");
    target.rlEmptyCachedData = Utils.castView(view, R.id.rl_empty_cached_data, "field 'rlEmptyCachedData'", RelativeLayout.class);
    view2131363543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_more_language, "field 'rlMoreLanguage' and method 'onViewClicked'");
    target.rlMoreLanguage = Utils.castView(view, R.id.rl_more_language, "field 'rlMoreLanguage'", RelativeLayout.class);
    view2131363631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chat_background, "field 'rlChatBackground' and method 'onViewClicked'");
    target.rlChatBackground = Utils.castView(view, R.id.rl_chat_background, "field 'rlChatBackground'", RelativeLayout.class);
    view2131363492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_font_size, "field 'rlFontSize' and method 'onViewClicked'");
    target.rlFontSize = Utils.castView(view, R.id.rl_font_size, "field 'rlFontSize'", RelativeLayout.class);
    view2131363550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_day_night, "field 'rlDayNight' and method 'onViewClicked'");
    target.rlDayNight = Utils.castView(view, R.id.rl_day_night, "field 'rlDayNight'", RelativeLayout.class);
    view2131363517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvSystemMode has no click handler, so it is only looked up and cast, with no stored view to
    // unbind.
    target.tvSystemMode = Utils.findRequiredViewAsType(source, R.id.tv_system_mode, "field 'tvSystemMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_chat_data_manager, "field 'rlChatDataManager' and method 'onViewClicked'");
    target.rlChatDataManager = Utils.castView(view, R.id.rl_chat_data_manager, "field 'rlChatDataManager'", RelativeLayout.class);
    view2131363493 = view;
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
    // unbind may run only once. A second call fails here instead of touching fields already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlClearAllChatData = null;
    target.rlEmptyCachedData = null;
    target.rlMoreLanguage = null;
    target.rlChatBackground = null;
    target.rlFontSize = null;
    target.rlDayNight = null;
    target.tvSystemMode = null;
    target.rlChatDataManager = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which reference
    // the activity.
    view2131362557.setOnClickListener(null);
    view2131362557 = null;
    view2131363499.setOnClickListener(null);
    view2131363499 = null;
    view2131363543.setOnClickListener(null);
    view2131363543 = null;
    view2131363631.setOnClickListener(null);
    view2131363631 = null;
    view2131363492.setOnClickListener(null);
    view2131363492 = null;
    view2131363550.setOnClickListener(null);
    view2131363550 = null;
    view2131363517.setOnClickListener(null);
    view2131363517 = null;
    view2131363493.setOnClickListener(null);
    view2131363493 = null;
  }
}
