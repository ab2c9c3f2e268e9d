package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.widget.ImageView;

public class LevelIconUtil {

    /**
     * 获取等级图标资源 ID，等级范围 1-9，0 表示无图标
     *
     * @param context 上下文
     * @param level   等级
     * @return 资源 ID（0 表示无图标）
     */
    public static int getLevelIconResId(Context context, int level) {
        if (level == 0) {
            return 0;
        }
        // Clamps to 1–9, so 12 gives 9 and -3 gives 1. Only an exact 0 means no icon.
        int safeLevel = Math.max(1, Math.min(level, 9));
        String resName = "icon_level_" + safeLevel;
        // getIdentifier returns 0 when the drawable is missing.
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * 设置等级图标到 ImageView（上下文由 ImageView 自身提供）
     *
     * @param imageView 目标 ImageView
     * @param level     等级
     */
    public static void setAvatar(ImageView imageView, int level) {
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        int resId = getLevelIconResId(context, level);
        // A resId of 0 leaves the ImageView with no image.
        imageView.setImageResource(resId);
    }
}
