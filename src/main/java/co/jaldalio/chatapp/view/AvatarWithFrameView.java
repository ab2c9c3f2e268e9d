/*
 * Shows a circular avatar centered under a level frame image, both inflated from
 * view_avatar_with_frame. After the first layout, the avatar is resized to a fixed fraction of the
 * view's smaller side. setLevel swaps the frame image or hides it.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.LevelIconUtil;

public class AvatarWithFrameView extends FrameLayout {

    private CircleImageView avatarView;
    private ImageView frameView;

    public AvatarWithFrameView(Context context) {
        super(context);
        init(context);
    }

    public AvatarWithFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AvatarWithFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_avatar_with_frame, this, true);
        avatarView = findViewById(R.id.avatar_view);
        frameView = findViewById(R.id.frame_view);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Posting defers the sizing until after the first layout pass, when getWidth and getHeight
        // hold real values.
        post(this::adjustAvatarSize);
    }

    private void adjustAvatarSize() {
        int w = getWidth();
        int h = getHeight();
        // If the view still has no size at that point, the avatar keeps its inflated size; this
        // method is not called again.
        if (w == 0 || h == 0) return;

        // 按比例调整头像区域大小
        float ratio = 0.5416667f;
        // For a 96x120 view the smaller side is 96, which gives a 52px square avatar.
        int side = (int) (Math.min(w, h) * ratio);

        // 设置头像大小
        LayoutParams lp = new LayoutParams(side, side);
        lp.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(lp);
    }
    
    public CircleImageView getAvatarView() {
        return avatarView;
    }

    /**
     * 设置等级对应的叠加框
     * @param level 等级数字，无对应资源则隐藏框
     */
    public void setLevel(int level) {
        int resId = LevelIconUtil.getLevelIconResId(getContext(), level);
        // A resource id of 0 means there is no frame for this level, so the frame view is set to
        // GONE and takes no space.
        if (resId != 0) {
            frameView.setImageResource(resId);
            frameView.setVisibility(View.VISIBLE);
        } else {
            frameView.setVisibility(View.GONE);
        }
    }
}
