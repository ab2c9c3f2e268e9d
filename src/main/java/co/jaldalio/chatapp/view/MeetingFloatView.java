/*
 * Shows a draggable floating tile for a meeting participant. bind takes a display model and an
 * optional video view, then tints both containers from a user id and fills in the avatar and name.
 * It then either hosts the video view or shows the avatar panel instead. The touch listener moves
 * the tile within its parent and turns short, still touches into performClick calls. Dragging
 * reads the parent's size, so when the tile has no parent the listener ignores the event.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.MeetingAvatarBackgroundUtil;
import co.jaldalio.chatapp.utils.MeetingFloatWindowManager;

public class MeetingFloatView extends FrameLayout {

    private final RelativeLayout rlContainer;
    private final FrameLayout flVideoContainer;
    private final RelativeLayout rlUserInfo;
    private final CircleImageView ivAvatar;
    private final TextView tvName;

    /**
     * These fields are set on ACTION_DOWN and read on later moves and on ACTION_UP, so each
     * gesture is measured from where the finger and the tile started, not from the previous move.
     */
    private float downRawX;
    private float downRawY;
    private int downLeft;
    private int downTop;
    private long downTime;

    public MeetingFloatView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_meeting_float, this, true);
        rlContainer = findViewById(R.id.rl_local_user_container);
        flVideoContainer = findViewById(R.id.fl_local_video_container);
        rlUserInfo = findViewById(R.id.rl_local_user_info);
        ivAvatar = findViewById(R.id.iv_local_speaker_icon);
        tvName = findViewById(R.id.tv_local_speaker_name);
        setClickable(true);
        setFocusable(false);
        setOnTouchListener(floatTouchListener);
    }

    public void bind(MeetingFloatWindowManager.DisplayModel model, View localVideoView) {
        // A null model hides the tile and returns early, leaving the avatar, the name and any
        // hosted video as they were.
        if (model == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Falls back to displayUserId when backgroundUserId is null or empty, so both containers
        // always get a seed from one of the two ids.
        String backgroundSeed = TextUtils.isEmpty(model.backgroundUserId) ? model.displayUserId : model.backgroundUserId;
        MeetingAvatarBackgroundUtil.applyRoundedBackground(rlContainer, backgroundSeed);
        MeetingAvatarBackgroundUtil.applyRoundedBackground(flVideoContainer, backgroundSeed);

        // Skips the Glide load and shows the default icon when the hosting activity is finishing
        // or destroyed.
        if (canLoadAvatar()) {
            GlideUtils.loadAvatar(ivAvatar, model.displayIcon, model.displayName, model.displayUserId);
        } else {
            ivAvatar.setImageResource(R.drawable.icon_user_default_icon);
        }
        tvName.setText(model.displayName);

        // Video is shown only when the model asks for it and a view is supplied; otherwise any
        // hosted video is removed and the avatar panel replaces it.
        if (model.showVideo && localVideoView != null) {
            attachVideoView(localVideoView);
            flVideoContainer.setVisibility(VISIBLE);
            rlUserInfo.setVisibility(GONE);
        } else {
            detachCurrentVideo();
            flVideoContainer.setVisibility(GONE);
            rlUserInfo.setVisibility(VISIBLE);
        }
    }

    /**
     * Removes only the first child, and only while the container still parents it; an empty
     * container is left untouched.
     */
    public void detachCurrentVideo() {
        if (flVideoContainer.getChildCount() == 0) {
            return;
        }
        View child = flVideoContainer.getChildAt(0);
        if (child != null && child.getParent() == flVideoContainer) {
            flVideoContainer.removeView(child);
        }
    }

    private void attachVideoView(View localVideoView) {
        // Returns early when the view is already the container's sole child, avoiding a needless
        // remove-and-add.
        if (localVideoView.getParent() == flVideoContainer
                && flVideoContainer.getChildCount() == 1
                && flVideoContainer.getChildAt(0) == localVideoView) {
            return;
        }
        // A view can have only one parent, so it is detached first; without this, addView would
        // throw IllegalStateException.
        if (localVideoView.getParent() != null) {
            ((ViewGroup) localVideoView.getParent()).removeView(localVideoView);
        }
        flVideoContainer.removeAllViews();
        flVideoContainer.addView(localVideoView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // Drags the view inside its parent; a short touch with little movement counts as a click.
    private final View.OnTouchListener floatTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            View parent = (View) getParent();
            if (parent == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen-based, so the drag offset stays right even though
                    // the view moves under the finger.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downLeft = getLeft();
                    downTop = getTop();
                    downTime = System.currentTimeMillis();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) (event.getRawX() - downRawX);
                    int moveY = (int) (event.getRawY() - downRawY);
                    // Limits the left edge to the range 0 to parent width minus tile width,
                    // floored at 0. For example, with a parent 1080 wide, a tile 300 wide and a
                    // start at 700, a drag of +500 gives 1200, which is clamped to 780.
                    int targetLeft = clamp(downLeft + moveX, 0, Math.max(0, parent.getWidth() - getWidth()));
                    int targetTop = clamp(downTop + moveY, 0, Math.max(0, parent.getHeight() - getHeight()));
                    // Moves the view now through layout() and keeps the place in its layout params,
                    // so the parent's next layout pass leaves it there.
                    layout(targetLeft, targetTop, targetLeft + getWidth(), targetTop + getHeight());
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    // Margins count from the parent's padded edge, hence the padding subtraction;
                    // with LEFT|TOP gravity only the left and top margins place the tile.
                    params.leftMargin = targetLeft - parent.getPaddingLeft();
                    params.topMargin = targetTop - parent.getPaddingTop();
                    params.rightMargin = 0;
                    return true;

                case MotionEvent.ACTION_UP:
                    float dx = Math.abs(event.getRawX() - downRawX);
                    float dy = Math.abs(event.getRawY() - downRawY);
                    // A touch counts as a click only if it moved under 20 px on both axes and
                    // lifted within 300 ms. A 15 px, 200 ms tap clicks; a 25 px one does not.
                    if (dx < 20 && dy < 20 && System.currentTimeMillis() - downTime < 300) {
                        performClick();
                    }
                    return true;

                default:
                    // Other actions, such as ACTION_CANCEL, return false and produce no click, so
                    // the tile stays where the last move put it.
                    return false;
            }
        }
    };

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Any context that is not an AppCompatActivity allows loading; only an AppCompatActivity's
     * lifecycle is checked.
     */
    private boolean canLoadAvatar() {
        Context context = getContext();
        if (!(context instanceof AppCompatActivity)) {
            return true;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }
}
