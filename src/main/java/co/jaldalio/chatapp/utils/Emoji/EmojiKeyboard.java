/*
 * Coordinates a chat screen's text field, emoji panel, message list and an optional bottom-choice
 * view so that only one input surface is open at a time. The constructor stores the views and
 * installs the touch and click listeners, the input-method service, the preferences and the
 * window's soft-input mode. Tapping the emoji button opens the panel, sized from a stored keyboard
 * height. Tapping the text field, tapping the message list or calling interceptBackPress closes
 * it. setText and setDeleteText edit the text field on behalf of the emoji grid, and registered
 * listeners hear about panel and bottom-choice changes.
 */
package co.jaldalio.chatapp.utils.Emoji;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

public class EmojiKeyboard implements EmojiInterface {

    /**
     * Preference key for the keyboard height, read both through SharedPrefsHelper and from this
     * class's own "EmojiKeyboard" preferences file.
     */
    private static final String KEY_SOFT_KEYBOARD_HEIGHT = "SoftKeyboardHeight";
    private static final String EMOJI_KEYBOARD = "EmojiKeyboard";

    private SharedPreferences sharedPreferences;
    private InputMethodManager inputMethodManager;

    private Activity activity;
    private EditText editText;
    private View emojiPanelView;
    private View contentView;
    ImageView emojiView;
    private OnEmojiPanelVisibilityChangeListener emojiPanelVisibilityChangeListener;
    private OnHideBottomChoiceListener hideBottomChoiceListener;
    private Handler handler;

    private RecyclerView rv_messageList;
    private ChatMessageAdapter adapter;
    private View rvBottomChoice;

    ImageView iv_chat_music;

    /**
     * Fallback returned only by getSoftKeyboardHeightLocalValue when the local preferences hold no
     * height.
     */
    private static final int SOFT_KEYBOARD_HEIGHT_DEFAULT = 654;
    boolean isRecord = false;


    /**
     * Leaves every view and service field null; only the other constructor runs init.
     */
    public EmojiKeyboard() {
    }


    public EmojiKeyboard(Activity activity, EditText editText, View emojiPanelView,
                         View contentView, RecyclerView rv_messageList, ChatMessageAdapter adapter, ImageView emojiView, View rvBottomChoice) {
        init(activity, editText, emojiPanelView, contentView, rv_messageList, adapter, emojiView, rvBottomChoice);
    }

    @Override
    public void setDeleteText() {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        editText.setSelection(editText.getText().toString().length());
    }

    @Override
    public void setText(String text) {
        int index = editText.getSelectionStart();
        StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());
        stringBuilder.insert(index, text);
        editText.setText(SpanStringUtils.getEmotionContent(activity, editText, stringBuilder.toString()));
        editText.setSelection(index + text.length());
    }

    private void init(Activity activity, EditText editText, View emojiPanelView,
                      View contentView, RecyclerView rv_messageList, ChatMessageAdapter adapter, ImageView emojiView, View rvBottomChoice) {

        this.activity = activity;
        this.editText = editText;
        this.emojiPanelView = emojiPanelView;
        this.contentView = contentView;
        this.rv_messageList = rv_messageList;
        this.adapter = adapter;
        this.emojiView = emojiView;
        isRecord = false;
        // Both touch listeners and the soft-input mode are only installed when a bottom-choice
        // view is supplied.
        if (rvBottomChoice != null) {
            this.rvBottomChoice = rvBottomChoice;
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false below lets the EditText still handle the tap itself, placing
                    // the cursor and taking focus.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (emojiPanelView.isShown()) {
                            editText.requestFocus();
                            // Closing the panel with true reopens the keyboard, and the content
                            // view's weight is restored 200 ms later.
                            hideEmojiPanel(true);
                            unlockContentViewHeight();
                        }
                    }
                    return false;
                }
            });
            this.rv_messageList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A tap on the message list closes whichever input is open, then the
                    // bottom-choice view, and drops focus from the text field.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (emojiPanelView.isShown()) {
                            hideEmojiPanel(false);
                        } else if (isSoftKeyboardShown()) {
                            hideSoftKeyboard();
                        }
                        notifyHideBottomChoice();
                        editText.clearFocus();
                    }
                    return false;
                }
            });
        }

        this.emojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the panel is already showing, a click only tells the listener (type 0) and
                // leaves the panel open.
                if (EmojiKeyboard.this.emojiPanelView.isShown()) {
                    if (emojiPanelVisibilityChangeListener != null) {
                        emojiPanelVisibilityChangeListener.onShowEmojiPanel(0);
                    }
                } else {
                    showEmojiPanel(0);
                }
                EmojiKeyboard.this.editText.setVisibility(View.VISIBLE);


            }
        });

        this.inputMethodManager = (InputMethodManager) this.activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        this.sharedPreferences = this.activity
                .getSharedPreferences(EMOJI_KEYBOARD, Context.MODE_PRIVATE);
        if (rvBottomChoice != null) {
            // ALWAYS_HIDDEN keeps the keyboard closed on entry; ADJUST_RESIZE shrinks the window
            // so the layout sits above the keyboard.
            this.activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // A no-argument Handler binds to the calling thread's Looper, so construction must happen
        // on a looper thread; all delayed runnables here run on it.
        this.handler = new Handler();
    }

    /**
     * Opens the keyboard after 200 ms, but only when the local preferences hold no keyboard height
     * yet.
     */
    private void init() {
        if (!sharedPreferences.contains(KEY_SOFT_KEYBOARD_HEIGHT)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftKeyboard(true);
                }
            }, 200L);
        }
    }

    /**
     * Returns true when the back press was consumed by closing the emoji panel.
     */
    public boolean interceptBackPress() {
        boolean isEmojiPanelShown = emojiPanelView.isShown();
        if (isEmojiPanelShown) {
            hideEmojiPanel(false);
            return true;
        }
        return false;
    }

    /**
     * Pins the content view to its current pixel height with weight 0, so the LinearLayout stops
     * giving it leftover space.
     */
    private void lockContentViewHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = contentView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * Restores weight 1 after 200 ms, giving the keyboard time to appear; the null check guards a
     * missing content view.
     */
    private void unlockContentViewHeight() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentView == null) {
                    return;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                params.weight = 1.0F;
            }
        }, 200L);
    }

    /**
     * Reads through SharedPrefsHelper with default 0, not from the local preferences, so the
     * result is 0 until a height has been stored there.
     */
    private int getSoftKeyboardHeight() {
        Integer softKeyboardHeight = SharedPrefsHelper.getValue(KEY_SOFT_KEYBOARD_HEIGHT, 0);
        return softKeyboardHeight;
    }

    private int getSoftKeyboardHeightLocalValue() {
        return this.sharedPreferences.getInt(KEY_SOFT_KEYBOARD_HEIGHT,
                SOFT_KEYBOARD_HEIGHT_DEFAULT);
    }

    /**
     * Decides from the stored height alone, not by querying the window.
     */
    private boolean isSoftKeyboardShown() {
        return getSoftKeyboardHeight() > 0;
    }

    /**
     * With enqueue set, a height read is scheduled 200 ms later.
     */
    private void showSoftKeyboard(boolean enqueue) {
        this.editText.requestFocus();
        this.inputMethodManager.showSoftInput(this.editText, 0);

        if (enqueue) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSoftKeyboardHeight();
                }
            }, 200L);
        }
    }

    public void hideSoftKeyboard() {
        this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }

    /**
     * Treats the keyboard as visible when the visible frame ends above two thirds of the decor
     * height; with 1800 px the threshold is 1200, so a bottom of 1000 gives true.
     */
    private boolean isSoftShowing(Activity activity) {
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * Tells the listener first, hides the keyboard, then sizes the panel to the stored height (0
     * if none) before making it visible.
     */
    private void showEmojiPanel(int type) {
        if (emojiPanelVisibilityChangeListener != null) {
            emojiPanelVisibilityChangeListener.onShowEmojiPanel(type);
        }
        hideSoftKeyboard();
        int softKeyboardHeight = getSoftKeyboardHeight();
        this.emojiPanelView.getLayoutParams().height = softKeyboardHeight;
        this.emojiPanelView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the panel is not shown, so onHideEmojiPanel fires only on a real
     * transition.
     */
    public void hideEmojiPanel(boolean showKeyboard) {
        if (emojiPanelView.isShown()) {
            emojiPanelView.setVisibility(View.GONE);
            if (showKeyboard) {
                showSoftKeyboard(false);
            }

            if (emojiPanelVisibilityChangeListener != null) {
                emojiPanelVisibilityChangeListener.onHideEmojiPanel();
            }
        }
    }

    public void setEmoticonPanelVisibilityChangeListener(
            OnEmojiPanelVisibilityChangeListener emoticonPanelVisibilityChangeListener) {
        this.emojiPanelVisibilityChangeListener = emoticonPanelVisibilityChangeListener;
    }

    public void setOnHideBottomChoiceListener(
            OnHideBottomChoiceListener onHideBottomChoiceListener) {
        this.hideBottomChoiceListener = onHideBottomChoiceListener;
    }

    public interface OnEmojiPanelVisibilityChangeListener {
        void onShowEmojiPanel(int type);

        void onHideEmojiPanel();
    }

    /**
     * A registered listener takes precedence; otherwise a visible bottom-choice view is hidden
     * directly.
     */
    private void notifyHideBottomChoice() {
        if (hideBottomChoiceListener != null) {
            hideBottomChoiceListener.onHideBottomChoice();
        } else if (rvBottomChoice != null && rvBottomChoice.getVisibility() == View.VISIBLE) {
            rvBottomChoice.setVisibility(View.GONE);
        }
    }

    public interface OnHideBottomChoiceListener {
        void onHideBottomChoice();
    }
}
