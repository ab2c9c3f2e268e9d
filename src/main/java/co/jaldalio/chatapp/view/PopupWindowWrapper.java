/*
 * Builds a popup menu of chat actions from a caller-supplied list and forwards each chosen action
 * to one of two listener interfaces. The popup holds two panels that share one window: a main list
 * backed by a RecyclerView adapter, and an auto-delete panel with fixed duration choices and a
 * linked tip. Picking the auto-delete row slides from the main panel to the auto-delete panel
 * without closing the window, and the back row slides back. Any other choice closes the popup
 * first and then calls the matching callback. Callers set the list and listeners, then call show,
 * which always reopens on the main panel.
 */
package co.jaldalio.chatapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.MorePopAdapter;
import co.jaldalio.chatapp.model.MorePopBeanUnity;
import co.jaldalio.chatapp.utils.LocaleController;
import co.jaldalio.chatapp.utils.ToolUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowWrapper {

    /**
     * Tag values matched against each menu item's tag in the item click handler; EDIT_AUTO_DELETE
     * has no case in that switch, so an item with that tag only closes the popup.
     */
    public static final String SET_AUTO_DELETE_TIME = "enable_auto_delete";
    public static final String EDIT_AUTO_DELETE = "edit_auto_delete";
    public static final String SET_CLEAR_MESSAGE = "clear_message";

    public static final String REMOVE_BLACK_LIST = "set_receive_msg";
    public static final String SET_CHAT_BACKGROUND = "setting_chat_background_images";

    public static final String DELETE_AND_QUIT = "delete_and_quit";

    public static final String ADD_BLACK_LIST = "set_resfuse_msg";
    public static final String REMOVE_FRIEND = "del_friend";

    private final Context context;
    private PopupWindow popupWindow;
    private MorePopAdapter morePopAdapter;
    private LinearLayout mainView;
    private LinearLayout subView;
    private ImageView backOption;
    private OnItemClickListener clickListener;
    private View popupContent;

    private List<MorePopBeanUnity> list;
    private boolean showingMainView = true;
    /**
     * Durations handed to SubClickListener.onClickItem for the day, week and month rows, counted
     * at 1440 per day: 1440, 10080, and a month as 31 days, 44640.
     */
    int values[] = {1440, 7 * 1440, 31 * 1440};
    private long autoDeleteTime;
    private TextView tvTip;
    private SubClickListener listener;

    /**
     * The whole view tree and every click handler are built here, so the popup can be shown as
     * soon as construction returns.
     */
    public PopupWindowWrapper(Context context) {
        this.context = context;
        setupPopupWindow();
    }

    /**
     * The order matters: the adapter must exist before initSlideAnimator attaches its click
     * listener, and subView must be found before initSubOnClick looks up rows inside it.
     */
    private void setupPopupWindow() {
        popupContent = LayoutInflater.from(context).inflate(R.layout.popup_window_layout, null);
        // The focusable flag of true, together with outside-touchable, lets a tap outside the
        // content dismiss the popup.
        popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setBackgroundDrawable(null);
        mainView = (LinearLayout) popupContent.findViewById(R.id.main_view);
        subView = (LinearLayout) popupContent.findViewById(R.id.sub_view);
        backOption = subView.findViewById(R.id.back_option);
        RecyclerView recyclerView = (RecyclerView) popupContent.findViewById(R.id.more_pop_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        morePopAdapter = new MorePopAdapter();
        recyclerView.setAdapter(morePopAdapter);
        initSlideAnimator();
        initSubOnClick();
    }


    /**
     * Each duration row closes the popup before calling the listener, so a callback that opens
     * another screen starts with the menu already gone; with no listener set, a tap only closes
     * it.
     */
    private void initSubOnClick() {
        TextView tvOneDay = subView.findViewById(R.id.one_day_option);
        TextView tvOneWeek = subView.findViewById(R.id.one_week_option);
        TextView tvOneMonth = subView.findViewById(R.id.one_month_option);
        // tvTip has to be assigned before allowExtendedHint runs on the next lines, because that
        // method writes its text.
        tvTip = subView.findViewById(R.id.tv_auto_delete_tips);
        tvOneDay.setText(LocaleController.formatPluralString("Days", 1));
        tvOneWeek.setText(LocaleController.formatPluralString("Weeks", 1));
        tvOneMonth.setText(LocaleController.formatPluralString("Months", 1));

        // Builds the tip as two paragraphs, with the second made into a tappable link in the app's
        // main color; the link also closes the popup before asking the listener to open the global
        // auto-delete screen.
        allowExtendedHint(ContextCompat.getColor(context, R.color.main_color));
        subView.findViewById(R.id.one_day_option).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.onClickItem(values[0]);
            }
        });
        subView.findViewById(R.id.one_week_option).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.onClickItem(values[1]);
            }
        });
        subView.findViewById(R.id.one_month_option).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.onClickItem(values[2]);
            }
        });
        subView.findViewById(R.id.one_other_option).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.onOtherClick();
            }
        });
        subView.findViewById(R.id.disable_option).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.disableAutoDelete();
            }
        });
    }

    private void allowExtendedHint(int color) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(MyApplication.getInstance().getString(R.string.autodeletepopupdescription));
        stringBuilder.append("\n\n");
        stringBuilder.append(ToolUtils.replaceSingleLink(context.getString(R.string.autodeletepopupdescription2), color,
                () -> {
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.showGlobalAutoDeleteScreen();
                    }
                }));
        // LinkMovementMethod is what routes taps on the span to its click handler; without it the
        // link text would only be drawn.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setText(stringBuilder);
    }

    /**
     * Despite the name, this wires the main list's item clicks and the back row; the slides
     * themselves happen in slideView.
     */
    private void initSlideAnimator() {
        morePopAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MorePopBeanUnity beanUnity = (MorePopBeanUnity) morePopAdapter.getData().get(position);
                // Rows of any other item type ignore taps entirely and leave the popup open.
                if (beanUnity.getItemType() == MorePopBeanUnity.TYPE_TEXT_IMAGE) {
                    String tag = beanUnity.getMorePopBean().tag;
                    // Only this tag keeps the window open, switching it to the auto-delete panel
                    // instead.
                    if (tag.equals(SET_AUTO_DELETE_TIME)) {
                        showSubViewWithSlideAnimation();
                    } else {
                        popupWindow.dismiss();
                        if (clickListener != null) {
                            switch (tag) {
                                case DELETE_AND_QUIT:
                                    clickListener.quitGroup();
                                    break;
                                case REMOVE_BLACK_LIST:
                                    clickListener.removeBlackList();
                                    break;
                                case SET_CHAT_BACKGROUND:
                                    clickListener.setChatBackGround();
                                    break;
                                case SET_CLEAR_MESSAGE:
                                    clickListener.clearMessage();
                                    break;
                                case ADD_BLACK_LIST:
                                    clickListener.addBlackList();
                                    break;
                                case REMOVE_FRIEND:
                                    clickListener.deleteFriend();
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                }
            }
        });

        subView.findViewById(R.id.ll_back).setOnClickListener(v -> showMainViewWithSlideAnimation());
    }

    /**
     * Copies the items into a new list, so the adapter does not see later changes to the caller's
     * list; null yields an empty menu.
     */
    public void setAdapterList(List<MorePopBeanUnity> beanList) {
        list = new ArrayList<>();
        if (beanList != null) {
            list.addAll(beanList);
        }
        if (morePopAdapter != null) {
            morePopAdapter.setNewInstance(list);
        }
    }

    private void showMainViewWithSlideAnimation() {
        slideView(subView, mainView, true);
    }

    private void showSubViewWithSlideAnimation() {
        slideView(mainView, subView, false);
    }

    /**
     * Slides both panels together over 300 ms by the hidden panel's current width. For example,
     * with a width of 400 at progress 0.5 the offset is 200: sliding right puts the old panel at
     * 200 and the new one at -200, and sliding left puts them at -200 and 200. If the panel has
     * not been laid out yet, its width is 0 and the panels just swap with no movement.
     */
    private void slideView(View viewToHide, View viewToShow, boolean slideToRight) {
        final int width = viewToHide.getWidth();

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            int translationX = (int) (progress * width);
            if (slideToRight) {
                viewToHide.setTranslationX(translationX);
                viewToShow.setTranslationX(translationX - width);
            } else {
                viewToHide.setTranslationX(-translationX);
                viewToShow.setTranslationX(-translationX + width);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The incoming panel is made visible at the start so it is drawn while sliding in
                // from its offset position.
                viewToShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, the outgoing panel is hidden and both offsets are reset to zero, so
                // the next slide in either direction starts from a normal layout.
                viewToHide.setVisibility(View.GONE);
                viewToShow.setVisibility(View.VISIBLE);
                viewToHide.setTranslationX(0);
                viewToShow.setTranslationX(0);
            }
        });

        animator.start();
    }

    public void show(View anchor, boolean isGroup) {
        // Resetting the panels here means a popup that was dismissed while the auto-delete panel
        // was showing reopens on the main list.
        mainView.setVisibility(View.VISIBLE);
        subView.setVisibility(View.GONE);
        // Group mode places the popup by hand with its right edge at the anchor's horizontal
        // center, just below the anchor. Other chats use a plain drop-down under the anchor.
        if (isGroup) {
            // Lấy vị trí tọa độ (X, Y) của anchor trên màn hình
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            // Lấy kích thước popup window
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popupWidth = popupWindow.getContentView().getMeasuredWidth();
            int popupHeight = popupWindow.getContentView().getMeasuredHeight();

            WindowManager wm = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int screenWidth = size.x;
            // Example: an anchor at x 900 that is 100 wide, with a popup 400 wide, gives 900 + 50
            // - 400 = 550.
            int xOffset = (int) location[0] + anchor.getWidth() / 2 - popupWidth;
            Log.e("splash", "xOffset =" + xOffset);

            // Clamps into [0, screenWidth - popupWidth]. On a 1080-wide screen, 550 stays 550,
            // while an anchor at x 100 gives -250, which becomes 0. A popup wider than the screen
            // also ends up at 0, because max is applied last.
            xOffset = Math.max(0, Math.min(xOffset, screenWidth - popupWidth));
            Log.e("splash", "xOffset =" + xOffset);
            int yOffset = (int) location[1] + anchor.getHeight();

            Log.e("splash", "Popup X: " + xOffset + " | Screen Width: " + screenWidth
                    + " | Popup Width: " + popupWidth);

            Log.e("splash", "xOffset = " + (xOffset + anchor.getWidth()));
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, yOffset);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * Callbacks from the auto-delete panel; the popup has already been dismissed by the time any
     * of them runs.
     */
    public interface SubClickListener {
        void onClickItem(long timer);

        void onOtherClick();

        void disableAutoDelete();

        void showGlobalAutoDeleteScreen();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setListener(SubClickListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per main-menu tag handled in the switch; each runs after the popup is
     * dismissed, and none runs if no listener is set.
     */
    public interface OnItemClickListener {
        void quitGroup();

        void removeBlackList();

        void setChatBackGround();

        void clearMessage();

        void deleteFriend();

        void addBlackList();
    }
}
