/*
 * Formats plural-aware and named string resources by building resource names at runtime and
 * resolving them against the top activity's resources. A lazily created singleton holds the plural
 * rule that maps a count to a form. formatPluralString turns that form into a name suffix such as
 * "_one" or "_other" and looks up both that resource and the "_other" fallback; formatString tries
 * the first and falls back to the second. Every method needs MyApplication to report a top
 * activity.
 */
package co.jaldalio.chatapp.utils;

import android.content.res.Resources;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;

/**
 *本地化管理类
 *功能：处理复数形式的本地化字符串
 */
public class LocaleController {
    // 单例实例（volatile保证多线程可见性）
    private static volatile LocaleController Instance;
    // 当前使用的复数规则（用于判断数量对应的复数形式）
    private PluralRules currentPluralRules = new PluralRules_Zero();

    // 获取单例实例（双重检查锁定模式）
    public static LocaleController getInstance() {
        // Reads the volatile field once into a local and locks only when it was null; the second
        // check inside the lock stops two threads from both creating an instance.
        LocaleController localInstance = Instance;
        if (localInstance == null) {
            synchronized (LocaleController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new LocaleController();
                }
            }
        }
        return localInstance;
    }
/**将数量映射为对应的复数形式字符串标识 */
    private String stringForQuantity(int quantity) {
        // QUANTITY_OTHER has no case and reaches default; QUANTITY_ZERO also maps to "other", so
        // no "_zero" resource name is ever built.
        switch (quantity) {
            case QUANTITY_ZERO: return "other";
            case QUANTITY_ONE: return "one";
            case QUANTITY_TWO: return "two";
            case QUANTITY_FEW: return "few";
            case QUANTITY_MANY: return "many";
            default: return "other";
        }
    }

    /**
     * The count becomes the first format argument, ahead of args. Example: key "items", plural 3,
     * args ["a"] gives resource "items_other" with arguments [3, "a"]; plural 0 or 1 gives
     * "items_one". If getIdentifier finds nothing it returns 0, getString then throws
     * NotFoundException, and formatString falls back to the "_other" resource.
     */
    public static String formatPluralString(String key, int plural, Object... args) {
        Resources resources = MyApplication.getInstance().getTopActivity().getResources();
        String packageName = MyApplication.getInstance().getTopActivity().getPackageName();
        String resourceName = key + "_" + getInstance().stringForQuantity(getInstance().currentPluralRules.quantityForNumber(plural));
        int resourceId = resources.getIdentifier(resourceName, "string", packageName);
        int defaultResourceId = resources.getIdentifier(key + "_other", "string", packageName);

        Object[] formatArgs = new Object[args.length + 1];
        formatArgs[0] = plural;
        System.arraycopy(args, 0, formatArgs, 1, args.length);
        return formatString(resourceName, key + "_other", resourceId, defaultResourceId, formatArgs);
    }
    /**
     *
     * @param key 资源键名（主标识）
     * @param defaultKey 默认资源键名（未找到主资源时的替代）
     * @param resourceId 主资源 ID（可能不存在）
     * @param defaultResourceId 默认资源 ID（保底方案）
     * @return 格式化后的字符串
     */
    public static String formatString(String key, String defaultKey, int resourceId, int defaultResourceId, Object... args) {
        Resources resources = MyApplication.getInstance().getTopActivity().getResources();
        MyApplication.getInstance().getTopActivity().getPackageName();
        try {
            return resources.getString(resourceId, args);
        } catch (Resources.NotFoundException e) {
            return resources.getString(defaultResourceId, args);
        }
    }

    /**
     * Tries the name itself first and its "_other" variant second, e.g. "del_friend" then
     * "del_friend_other".
     */
    public static String formatString(String key) {
        Resources resources = MyApplication.getInstance().getTopActivity().getResources();
        String packageName = MyApplication.getInstance().getTopActivity().getPackageName();
        int resourceId = resources.getIdentifier(key, "string", packageName);
        int defaultResourceId = resources.getIdentifier(key + "_other", "string", packageName);
        try {
            return resources.getString(resourceId);
        } catch (Resources.NotFoundException e) {
            return resources.getString(defaultResourceId);
        }
    }

    /**
     * Seven names map to ids fixed at compile time; any other name is resolved at runtime and
     * gives 0 when no string resource has that name.
     */
    public static int getStringResId(String name) {
        int resId = 0;
        switch (name) {
            case "delete_and_quit":
                resId = R.string.delete_and_quit;
                break;
            case "clear_message":
                resId = R.string.clear_message;
                break;
            case "set_receive_msg":
                resId = R.string.set_receive_msg;
                break;
            case "setting_chat_background_images":
                resId = R.string.setting_chat_background_images;
                break;
            case "set_resfuse_msg":
                resId = R.string.set_resfuse_msg;
                break;
            case "del_friend":
                resId = R.string.del_friend;
                break;
            case "edit_auto_delete":
                resId = R.string.edit_auto_delete;
                break;
            default:
                Resources resources = MyApplication.getInstance().getTopActivity().getResources();
                resId = resources.getIdentifier(name, "string", MyApplication.getInstance().getTopActivity().getPackageName());
                break;
        }
        return resId;
    }


    // 复数规则相关常量（参考 CLDR 复数规则）
    static final int QUANTITY_OTHER = 0;   // 其他复数形式（通用）
    /**
     * The forms are distinct powers of two starting from ZERO, so each is a single bit, and OTHER
     * is 0.
     */
    static final int QUANTITY_ZERO = 1;    // 零数量形式
    static final int QUANTITY_ONE = 2;   // 单数形式
    static final int QUANTITY_TWO = 4;    // 双数形式
    static final int QUANTITY_FEW = 8;     // 少数形式
    static final int QUANTITY_MANY = 16;  // 多数形式

    /**
     * 自定义复数规则实现：0 或 1 返回单数形式，其他返回默认复数形式
     */
    public static class PluralRules_Zero extends PluralRules {
        @Override
        public int quantityForNumber(int n) {
            // Negative counts and counts of 2 or more give QUANTITY_OTHER, which stringForQuantity
            // turns into "other".
            if (n == 0 || n == 1) {
                return QUANTITY_ONE;
            }
            return QUANTITY_OTHER;
        }
    }
    // 复数规则抽象类 - 定义数量判断接口
    public static abstract class PluralRules {
        // 将具体数量转换为复数规则常量
        abstract int quantityForNumber(int count);
    }



}
