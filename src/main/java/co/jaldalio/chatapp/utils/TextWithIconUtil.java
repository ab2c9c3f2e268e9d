/*
 * Sets a TextView's text from a format template and shows a drawable icon right after the given
 * content. The content, a space and an object replacement character fill the template's argument;
 * the placeholder's position is then found in the formatted text, and an ImageSpan sized from the
 * view's text size covers that one character. A template that fails to format, a missing
 * placeholder or a missing drawable each fall back to plain text.
 */
package co.jaldalio.chatapp.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * TextWithIcon工具
 */
public class TextWithIconUtil {

    private TextWithIconUtil() {

    }


    /**
     * 将文本内容附加小图标显示，图标位于宿主文本之后
     * <p>
     * 核心规则：{@link String#format(String, Object...)}方法,格式化文本时，找到图标占位点，在占位点再赋值图标
     *
     * @param template 文本模板
     * @param content  宿主文本
     * @param resIcon  图标资源
     */
    public static void setTextWithIcon(TextView textView, String template, String content, int resIcon) {
        if (null == textView) {
            return;
        }

        // 文本占位
        String spaceHolder = "\uFFFC";
        // 使用空格分隔宿主内容
        String result = content + " " + spaceHolder;
        // 模板文本格式化，格式化失败则直接显示模板
        String typeText = null;
        try {
            // The template needs a conversion for one string argument; a template that throws is
            // shown raw, and one without a conversion loses the placeholder, so the branch below
            // shows plain text.
            typeText = String.format(template, result);
        } catch (Exception e) {
            textView.setText(template);
            return;
        }

        // 获取字符描述对象
        SpannableString spannableString = new SpannableString(typeText);

        // 查找图标占位位置
        int spaceHolderPosition = typeText.indexOf(spaceHolder);

        // 未找到图标占位位置，则直接显示文本
        if (spaceHolderPosition < 0) {
            textView.setText(typeText);
            return;
        }

        // 获取图标drawable
        Drawable imageDrawable = ContextCompat.getDrawable(textView.getContext(), resIcon);
        // 查找图标失败
        if (null == imageDrawable) {
            textView.setText(typeText);
            return;
        }

        // The icon is a square 1.2 times the text size in pixels, so 40px text gives a 48px icon.
        int targetSize = (int) (1.2f * textView.getTextSize());
        imageDrawable.setBounds(0, 0, targetSize, targetSize);

        // 附加 ImageSpan 到预留的占位点处，赋值图标并显示
        spannableString.setSpan(new ImageSpan(imageDrawable, DynamicDrawableSpan.ALIGN_CENTER), spaceHolderPosition, spaceHolderPosition + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 赋值文本内容
        textView.setText(spannableString);

    }
}
