/*
 * Keeps views clear of the status bar, navigation bar and keyboard by installing a window-insets
 * listener that writes inset sizes into a view's bottom margin, bottom padding, top padding or
 * height. Each apply method replaces any listener set earlier on that view, then calls
 * ensureApplyInsets so insets are sent now, or on first attach. Original padding, height and a
 * disable flag are kept as view tags. Only the IME margin and padding listeners read the disable
 * flag, which disableInset and enableInset toggle before asking for a fresh inset pass.
 */
package co.jaldalio.chatapp.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import co.jaldalio.chatapp.R;

/**
 * WindowInsets 工具类
 * 处理状态栏、导航栏、键盘等系统 Inset
 */
public class InsetHelper {

    private static final int TAG_DISABLE_INSET = R.id.tag_disable_inset;

    public static void applyBottomInset(View view) {
        // The margin becomes just the system-bar bottom, so any margin set in the layout is
        // replaced.
        applyBottomInset(view, 0);
    }

    /**
     * 底部 Margin + Inset（在原始 Margin 基础上增加系统栏高度）
     */
    public static void applyBottomInsetWithOriginalMargin(View view) {
        // The margin is captured once, before the listener exists, so repeated dispatches do not
        // add up: 16 plus a 48 bar gives 64 each time.
        int originalBottom = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            originalBottom = ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
        }
        applyBottomInset(view, originalBottom);
    }

    private static void applyBottomInset(View view, int originalBottom) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            int systemBarBottom = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            int totalBottom = originalBottom + systemBarBottom;
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                if (mlp.bottomMargin != totalBottom) {
                    mlp.bottomMargin = totalBottom;
                    v.setLayoutParams(mlp);
                }
            }
            return windowInsets;
        });
        // Without this request a view that is already laid out might not receive insets until
        // something else triggers a dispatch.
        ensureApplyInsets(view);
    }

    private static void ensureApplyInsets(View view) {
        if (ViewCompat.isAttachedToWindow(view)) {
            ViewCompat.requestApplyInsets(view);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself on first attach, so the request happens once and
                    // not on every later re-attach.
                    view.removeOnAttachStateChangeListener(this);
                    ViewCompat.requestApplyInsets(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    /**
     * 底部 padding 适配（导航栏 + 键盘取最大值）
     */
    public static void applyImeAndNavInset(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets navInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
            // The keyboard usually covers the navigation bar, so the larger value is used: nav 48
            // and IME 800 give 800. This overwrites the layout's own bottom padding.
            int totalBottom = Math.max(navInsets.bottom, imeInsets.bottom);
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), totalBottom);
            return windowInsets;
        });
        ensureApplyInsets(view);
    }

    /**
     * 底部 Margin 适配 IME + 导航栏（取最大值），用于单个 View 不想要 padding 的场景
     */
    public static void applyImeAndNavInsetMargin(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            if (windowInsets == null) {
                return WindowInsetsCompat.CONSUMED;
            }
            Object disableTag = v.getTag(TAG_DISABLE_INSET);
            // When disabled, the margin is left as it is and the insets go on unconsumed.
            if (disableTag != null && (boolean) disableTag) {
                return windowInsets;
            }
            Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
            Insets navInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            int bottomInset = Math.max(imeInsets.bottom, navInsets.bottom);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                if (mlp.bottomMargin != bottomInset) {
                    mlp.bottomMargin = bottomInset;
                    v.setLayoutParams(mlp);
                }
            }
            // Returning CONSUMED stops these insets from being dispatched on to child views.
            return WindowInsetsCompat.CONSUMED;
        });
        ensureApplyInsets(view);
    }

    /**
     * 直接更新 MarginLayoutParams 的 bottom 值
     */
    public static void updateMarginBottom(View view, int bottomMargin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = bottomMargin;
            view.setLayoutParams(lp);
        }
    }

    /**
     * 同时处理导航栏和键盘 Inset（取最大值）
     * 注意：会修改 View 的 PaddingBottom，有固定高度时也会同步调整高度
     */
    public static void applyImeAndNavInsetPadding(View view) {
        // 保存原始 PaddingBottom
        if (view.getTag(R.id.tag_original_padding_bottom) == null) {
            // Originals are stored only on the first call, so calling this again keeps the true
            // layout values instead of already inflated ones.
            view.setTag(R.id.tag_original_padding_bottom, view.getPaddingBottom());
        }
        // 保存原始固定高度，避免重复应用 inset 导致高度累加
        ViewGroup.LayoutParams initialLp = view.getLayoutParams();
        // Only a fixed positive height is recorded; MATCH_PARENT and WRAP_CONTENT are negative, so
        // their height is never adjusted.
        if (initialLp != null && initialLp.height > 0 && view.getTag(R.id.tag_original_height) == null) {
            view.setTag(R.id.tag_original_height, initialLp.height);
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            if (windowInsets == null) {
                return WindowInsetsCompat.CONSUMED;
            }
            // 以保存的原始 PaddingBottom 为基准
            int baseBottom = v.getTag(R.id.tag_original_padding_bottom) instanceof Integer
                    ? (int) v.getTag(R.id.tag_original_padding_bottom) : 0;
            Object disableTag = v.getTag(TAG_DISABLE_INSET);
            // When disabled the inset becomes 0, which brings padding and height back to the
            // stored originals on the next pass.
            boolean disableInset = disableTag instanceof Boolean && (boolean) disableTag;
            int inset = 0;
            if (!disableInset) {
                Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
                Insets navInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
                inset = Math.max(imeInsets.bottom, navInsets.bottom);
            }
            int totalBottom = baseBottom + inset;
            if (v.getPaddingBottom() != totalBottom) {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), totalBottom);
            }
            // 同步调整固定高度，基于原始高度计算
            Object origHeightTag = v.getTag(R.id.tag_original_height);
            if (origHeightTag instanceof Integer) {
                int originalHeight = (int) origHeightTag;
                // For example base padding 8, height 56 and nav 48 give padding 56 and height 104,
                // so the content area keeps its original size.
                int targetHeight = originalHeight + inset;
                ViewGroup.LayoutParams vlp = v.getLayoutParams();
                if (vlp != null && vlp.height != targetHeight) {
                    vlp.height = targetHeight;
                    v.setLayoutParams(vlp);
                }
            }
            return windowInsets;
        });
        ensureApplyInsets(view);
    }

    /**
     * 禁用 inset 调整
     */
    public static void disableInset(View view) {
        view.setTag(TAG_DISABLE_INSET, true);
        // 清除残留的 IME margin
        updateMarginBottom(view, 0);
        // 同样重置 PaddingBottom，恢复原始底部内边距
        Object tag = view.getTag(R.id.tag_original_padding_bottom);
        if (tag instanceof Integer) {
            int restoredBottom = (int) tag;
            if (view.getPaddingBottom() != restoredBottom) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), restoredBottom);
            }
        }
        // 恢复原始高度
        Object origHeightTag = view.getTag(R.id.tag_original_height);
        if (origHeightTag instanceof Integer) {
            int originalHeight = (int) origHeightTag;
            ViewGroup.LayoutParams vlp = view.getLayoutParams();
            if (vlp != null && vlp.height != originalHeight) {
                vlp.height = originalHeight;
                view.setLayoutParams(vlp);
            }
        }
        // Asks for a new pass so the padding listener, now disabled, recomputes with a zero inset.
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * 恢复 inset 调整
     */
    public static void enableInset(View view) {
        view.setTag(TAG_DISABLE_INSET, false);
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * 仅处理状态栏 Inset（顶部 padding）
     */
    public static void applyStatusBarInset(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            if (v.getPaddingTop() != statusBarHeight) {
                // The top padding is replaced by the status-bar height, not added to the original
                // padding.
                v.setPadding(v.getPaddingLeft(), statusBarHeight, v.getPaddingRight(), v.getPaddingBottom());
            }
            return windowInsets;
        });
        ensureApplyInsets(view);
    }

    /**
     * View 原始固定 height + 状态栏高度
     * 无固定高度时回退到顶部 padding 方案
     */
    public static void applyStatusBarHeight(View view) {
        int originalHeight = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            originalHeight = lp.height;
        }
        // Zero, WRAP_CONTENT and MATCH_PARENT heights cannot be grown, so the top-padding method
        // is used instead.
        if (originalHeight <= 0) {
            // 无固定高度，回退到 padding 方案
            applyStatusBarInset(view);
            return;
        }
        final int baseHeight = originalHeight;
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            // Uses the captured base height so repeated passes stay fixed: 56 plus a 24 status bar
            // gives 80 every time.
            int totalHeight = baseHeight + statusBarHeight;
            ViewGroup.LayoutParams vlp = v.getLayoutParams();
            if (vlp != null && vlp.height != totalHeight) {
                vlp.height = totalHeight;
                v.setLayoutParams(vlp);
            }
            return windowInsets;
        });
        ensureApplyInsets(view);
    }

}
