/*
 * Shows a full-width comment box pinned to the bottom of the screen, where an emoji panel can
 * stand in for the soft keyboard. The constructor calls initView, which sizes the window, binds
 * the views and sets up dismissal when the area outside the input is touched. initView then calls
 * initData, which sizes a keyboard-height placeholder, opens the keyboard after a delay and wires
 * the emoji, input and send handlers. The emoji pager calls back into setText and setDeleteText
 * through EmojiInterface. The send button passes the typed text to onSendListener, which must be
 * set before the user can tap send.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.Emoji.EmojiConfigurationUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiInterface;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/**
 * 底部的评论弹框实现类
 */
public class BottomCommentDialog extends Dialog implements EmojiInterface {
    private EditText etInput;
    private ImageView ivExpression, ivSend;
    private EmojiIndicatorView llPointGroup;
    private ViewPager emotionVp;
    /**
     * Kept as an Activity because the handlers use it for resources, the input method service and
     * hiding the keyboard.
     */
    private Activity context;
    private RelativeLayout rlBootom;
    /**
     * Placeholder under the input that reserves the keyboard's height on SDK Q and below. It is
     * hidden on later versions and whenever the emoji panel is shown.
     */
    private LinearLayout llkeyborad;
    private NestedScrollView llScrollView;
    /**
     * Emoji panel. It starts hidden and is shown at keyboard height in place of the keyboard.
     */
    private LinearLayout rlEmojiPanel;

    public LinearLayout getRlEmojiPanel() {
        return rlEmojiPanel;
    }

    public BottomCommentDialog(Activity context) {
        super(context, R.style.bottom_comment_style);
        this.context = context;
        initView(context);
    }

    private void initView(Activity context) {
        setContentView(R.layout.dialog_bootm_comment);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PhoneUtil.getDisplayWidth(context);
        // The window fills the screen except the status bar. For example, a 2340 px display with
        // an 80 px status bar gives a height of 2260.
        params.height = PhoneUtil.getDisplayHeight(context) - StatusBarUtil.getStatusBarHeight();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        // Lets the window draw the navigation bar background so the colour set below shows. From Q
        // on, the system contrast scrim is switched off so that colour is not tinted.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.chat_bottom_color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        rlBootom = (RelativeLayout) findViewById(R.id.rl_bootom);
        etInput = (EditText) findViewById(R.id.ed_discover_input);
        ivSend = (ImageView) findViewById(R.id.iv_send);
        ivExpression = findViewById(R.id.iv_expression);
        rlEmojiPanel = findViewById(R.id.ll_rootEmojiPanel);
        emotionVp = findViewById(R.id.vp_complate_emotion_layout);
        llPointGroup = findViewById(R.id.ll_point_group);
        llScrollView = findViewById(R.id.ll_scrollview);
        llkeyborad = findViewById(R.id.ll_keyborad);
        rlEmojiPanel.setVisibility(View.GONE);
        // A touch-down or touch-up on the scroll area around the input closes the keyboard, hides
        // the emoji panel and dismisses the dialog. Returning false still lets the scroll view
        // receive the event.
        llScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("splash", "dialog cancel");
                    SoftInputUtils.hideSoftInput(context, etInput);
                    if (rlEmojiPanel.isShown()) {
                        rlEmojiPanel.setVisibility(View.GONE);
                    }
                    dismiss();
                }
                return false;// 表明事件未被该OnTouchListener处理
            }
        });
        initData(context);
    }

    /**
     * Returns the height of the activity's visible window frame, which is the screen area not
     * covered by system windows such as the keyboard.
     */
    private int getContextRect(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.height();
    }

    public EditText getEtInput() {
        return etInput;
    }

    private void initData(Activity context) {
        Log.e("splash", "navbarheight ===" + StatusBarUtil.getNavBarHeight());
        // Sizes the placeholder from the saved keyboard height, using 0 if none was saved, minus
        // the status bar, minus 10. The navigation bar height is added when that bar is visible.
        // For example, a saved height of 900, a status bar of 80 and a navigation bar of 120 give
        // 930, or 810 with no navigation bar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (StatusBarUtil.isNavBarVisible(this.context)) {
                llkeyborad.getLayoutParams().height = SharedPrefsHelper.getValue("SoftKeyboardHeight1", 0) - StatusBarUtil.getStatusBarHeight() - 10 + StatusBarUtil.getNavBarHeight();
                //有导航栏显示
            } else {
                llkeyborad.getLayoutParams().height = SharedPrefsHelper.getValue("SoftKeyboardHeight1", 0) - StatusBarUtil.getStatusBarHeight() - 10;
                //无导航栏显示
            }
            llkeyborad.setVisibility(View.VISIBLE);
        } else {
            llkeyborad.setVisibility(View.GONE);
        }
        // The field must be focusable and focused before the keyboard can attach to it.
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.setClickable(true);
        etInput.findFocus();
        etInput.requestFocus();
        // 延迟打开软键盘
        etInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
                // Also toggles the keyboard with SHOW_FORCED in addition to showSoftInput.
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300);
        // Builds the emoji pages and page dots and passes this dialog as the EmojiInterface, so
        // picked emoji and delete taps arrive at setText and setDeleteText.
        EmojiConfigurationUtil.getInstance().initEmotion(context, llPointGroup, emotionVp, this);
        ivExpression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted to run after the click finishes. It closes the keyboard and then gives
                // the panel the keyboard's height so the layout does not jump. Up to O_MR1 the
                // same status-bar, minus-10 and navigation-bar adjustments as the placeholder are
                // used; later versions use the raw saved height. The placeholder is then hidden so
                // only the panel takes up that space.
                ivExpression.post(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputUtils.hideSoftInput(context, etInput);
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                            if (StatusBarUtil.isNavBarVisible(context)) {
                                rlEmojiPanel.getLayoutParams().height = SharedPrefsHelper.getValue("SoftKeyboardHeight1", 0) - StatusBarUtil.getStatusBarHeight() - 10 + StatusBarUtil.getNavBarHeight();
                                //有导航栏显示
                            } else {
                                rlEmojiPanel.getLayoutParams().height = SharedPrefsHelper.getValue("SoftKeyboardHeight1", 0) - StatusBarUtil.getStatusBarHeight() - 10;
                                //无导航栏显示
                            }
                        } else {
                            rlEmojiPanel.getLayoutParams().height = SharedPrefsHelper.getValue("SoftKeyboardHeight1", 0);
                        }
                        rlEmojiPanel.setVisibility(View.VISIBLE);
                        llkeyborad.setVisibility(View.GONE);
                    }
                });

            }
        });
        // Tapping the input switches back from emoji to keyboard. The panel is hidden, the
        // placeholder is restored on Q and below, and after 200 ms focus is requested again and
        // the caret is moved to the end. Returning false lets the EditText's own touch handling
        // run as well.
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlEmojiPanel.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        llkeyborad.setVisibility(View.VISIBLE);
                    } else {
                        llkeyborad.setVisibility(View.GONE);
                    }
                    etInput.postDelayed(new Runnable()

                    {
                        @Override
                        public void run() {
                            etInput.requestFocus();
                            etInput.setSelection(etInput.getText().toString().length());
                        }
                    }, 200);
                }
                return false;
            }
        });
        // Empty text is ignored. Otherwise the keyboard is hidden and the raw text is handed to
        // the listener. The field is neither cleared nor dismissed here, so the listener decides
        // what happens next.
        ivSend.setOnClickListener(view -> {
                    if (!TextUtils.isEmpty(etInput.getText().toString())) {
                        SoftInputUtils.hideSoftInput(getContext(), etInput);
                        onSendListener.sendComment(etInput.getText().toString());
                    }
                }
        );
    }


    /**
     * Sends a DEL key-down so the EditText removes what is before the caret. If only whitespace is
     * left, the method stops; otherwise the caret is moved to the end of the text.
     */
    @Override
    public void setDeleteText() {
        //模拟删除的按键操作
        etInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
            return;
        }
        etInput.setSelection(etInput.getText().toString().length());
    }

    /**
     * Inserts the text at the caret, then runs the whole string through
     * SpanStringUtils.getEmotionContent and sets the result as the new content. The caret is then
     * placed just after the inserted text. For example, inserting a 5-character code at caret 2 of
     * "hello" leaves the caret at 7.
     */
    @Override
    public void setText(String text) {
        //光标的位置可以通过EditText获取
        int selectionStart = etInput.getSelectionStart();
        StringBuilder sb = new StringBuilder(etInput.getText().toString());
        sb.insert(selectionStart, text);
        //给EditText每次赋上新的值
        etInput.setText(SpanStringUtils.getEmotionContent(context, etInput, sb
                .toString()));
        // 将光标设置到新增完表情的右侧
        etInput.setSelection(selectionStart + text.length());
    }

    public RelativeLayout getRlBootom() {
        return rlBootom;
    }

    public void setRlBootom(RelativeLayout rlBootom) {
        this.rlBootom = rlBootom;
    }

    /**
     * A non-empty name produces the reply_friend hint formatted with that name. A null or empty
     * value falls back to hint_comment.
     */
    public void setHint(String hint) {
        //如果有回复的用户姓名给出hint
        etInput.setHint(!TextUtils.isEmpty(hint) ?
                context.getResources().getString(R.string.reply_friend, hint) : context.getResources().getString
                (R.string.hint_comment));
    }

    public OnSendListener onSendListener;

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }


    public interface OnSendListener {
        void sendComment(String inputMsg);
    }

}
