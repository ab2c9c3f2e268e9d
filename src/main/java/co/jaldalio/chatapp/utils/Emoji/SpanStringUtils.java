/*
 * Turns chat message text into SpannableStrings for TextViews. One regex finds bracketed tokens,
 * EmotionUtils.getImgByName resolves them, and each known token is covered on screen by a bitmap
 * ImageSpan scaled from the text size. getContent dispatches on message type: wallet types cover
 * the whole text with an icon, P2P orders get a localized summary, plain text goes through
 * emoticon rendering, and other types get their type icon over the first bracketed segment.
 * getTranslateText hides known tokens behind "[#]" before calling the translation API, puts them
 * back in order in the reply, and reports the outcome through TranslationCallback. The icon table
 * is filled once when the class loads and is only read afterwards.
 */
package co.jaldalio.chatapp.utils.Emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.TranslateBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observer;

public class SpanStringUtils {

    /**
     * The regex matches a '[' and ']' enclosing one or more CJK ideographs (U+4E00–U+9FA5) or word
     * characters [A-Za-z0-9_]. Spaces and punctuation break a match, so "[Dog_head]" matches and
     * "[Dog head]" does not. A matching token that has no entry in the map stays as plain text.
     */
    public static SpannableString getEmotionContent(Context context, TextView tv, String source) {

        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();

        String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        // Setting spans does not change the characters, so the match offsets found on later
        // iterations stay valid while spans are being added.
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            Integer imgRes = EmotionUtils.getImgByName(key);
            if (imgRes != null && imgRes != -1) {
                // 压缩表情图片
                int size = (int) tv.getTextSize() * 13 / 8;
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

                ImageSpan span = new ImageSpan(context, scaleBitmap);
                // The span covers the whole token, brackets included, so the underlying text still
                // holds "[smile]" and only its on-screen form is the image.
                spannableString.setSpan(span, start, start + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Same process as the TextView overload, but the size comes straight from the argument, e.g.
     * 40f gives 40*13/8 = 65 px.
     */
    public static SpannableString getEmotionContent(Context context, float textSize, String source) {

        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();

        String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            Integer imgRes = EmotionUtils.getImgByName(key);
            if (imgRes != null && imgRes != -1) {
                // 压缩表情图片
                int size = (int) textSize * 13 / 8;
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

                ImageSpan span = new ImageSpan(context, scaleBitmap);
                spannableString.setSpan(span, start, start + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 带emoji表情的翻译
     */
    public static void getTranslateText(String source, TranslationCallback callback) {

        Log.e("splash", "source = " + source);

        String _source = source;

        List<String> keyList = new ArrayList<>();

        String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(_source);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 利用表情名字获取到对应的图片
            Integer imgRes = EmotionUtils.getImgByName(key);
            if (imgRes != null && imgRes != -1) {
                keyList.add(key);
                Log.e("splash", "key == " + key);
                // String.replace changes every occurrence of the key, but the matcher keeps
                // scanning the original immutable string, so each repeat is still found and added
                // to keyList. For example, "[smile] hi [smile]" gives "[#] hi [#]" and two list
                // entries, one per placeholder.
                _source = _source.replace(key, "[#]");
            }
        }

        Log.e("splash", "translateText = " + _source);

        String finalSource = _source;
        APIService.translateText(new Observer<TranslateBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("splash", "e= " + e.getMessage());
                // Any transport or parsing error reaches the caller only as onTranslationFailure,
                // with no detail attached.
                callback.onTranslationFailure();
            }

            @Override
            public void onNext(TranslateBean translateBean) {
                // Only code 200 with non-null data reaches onTranslationComplete. A 200 reply
                // whose data is null calls onTranslationFailure.
                if (translateBean != null && translateBean.code == BaseModel.CODE_OK) {
                    if (translateBean.data != null) {
                        String translateText = translateBean.data.text;
                        Log.e("splash", "接口返回 = " + translateText);
                        // Each replaceFirst swaps the leftmost remaining "[#]" for the next saved
                        // key, with both sides taken literally. Keys ["[smile]","[Cry]"] and the
                        // reply "[#] ok [#]" give "[smile] ok [Cry]". If the translation reorders
                        // the placeholders, the tokens land in the wrong spots; a missing
                        // placeholder leaves that key unused, and extra placeholders stay as
                        // "[#]".
                        for (String key :
                                keyList) {
                            translateText = translateText.replaceFirst(Pattern.quote("[#]"),
                                    Matcher.quoteReplacement(key));
                        }
                        Log.e("splash", "修改后 = " + translateText);
                        callback.onTranslationComplete(translateText);
                    } else {
                        callback.onTranslationFailure();
                    }
                } else {
                    Log.e("splash", "translateBean =" + translateBean);
                    callback.onTranslationFailure();
                }
            }
        }, finalSource, LanguageUtil.translateLanguage());
    }

    /**
     * Each onNext or onError from the API call leads to exactly one of these methods; onCompleted
     * leads to neither.
     */
    public interface TranslationCallback {
        void onTranslationComplete(String text);

        void onTranslationFailure();
    }


    /**
     * Renders emoticons the same way as the TextView overload, then shows every literal occurrence
     * of the localized reply_friend text, formatted with mName, in a light gray style.
     * Pattern.quote makes characters such as '.' or '(' in the name match literally.
     */
    public static SpannableString getEmotionContent(Context context, TextView tv, String source,
                                                    String mName) {

        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();

        String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            Integer imgRes = EmotionUtils.getImgByName(key);
            if (imgRes != null && imgRes != -1) {
                // 压缩表情图片
                int size = (int) tv.getTextSize() * 13 / 8;
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

                ImageSpan span = new ImageSpan(context, scaleBitmap);
                spannableString.setSpan(span, start, start + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        Pattern pattern = Pattern.compile(Pattern.quote(context.getResources().getString(R.string.reply_friend, mName)));
        Matcher matcher = pattern.matcher(spannableString);

        while(matcher.find()){
            int start = matcher.start();
            int end = matcher.end();

            //单独设置匹配字符串的样式
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.style_color_light_gray), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Maps a message type code to its icon drawable. A type with no entry, such as plain text,
     * returns null, and no icon span is added for it.
     */
    private static final SparseArray<Integer> iconMap = new SparseArray<>();

    static {
        iconMap.put(MsgType.MSG_TYPE_201_IMAGE,R.drawable.ic_image);
        iconMap.put(MsgType.MSG_TYPE_202_VOICE,R.drawable.ic_voice);
        iconMap.put(MsgType.MSG_TYPE_203_VIDEO,R.drawable.ic_video);
        iconMap.put(MsgType.MSG_TYPE_204_LOCATION,R.drawable.ic_location);
        iconMap.put(MsgType.MSG_TYPE_205_CARD,R.drawable.ic_carte);
        iconMap.put(MsgType.MSG_TYPE_210_FILE,R.drawable.ic_file);
        iconMap.put(MsgType.MSG_TYPE_215_SHARED,R.drawable.ic_link);
        iconMap.put(MsgType.CHAT_TYPE_CALL,R.drawable.ic_voice_call);
        iconMap.put(MsgType.MSG_TYPE_500_WALLET_SEND,R.drawable.ic_wallet_send);
        iconMap.put(MsgType.MSG_TYPE_501_WALLET_SWAP,R.drawable.ic_wallet_swap);
        iconMap.put(MsgType.MSG_TYPE_214_REDPACKET,R.drawable.ic_gift);
    }

    /**
     * @param type 回话类型：202.语音，201.图片,203,视频
     */
    public static SpannableString getContent(Context context, TextView tv, String source, int type) {

        // For wallet messages, a single icon span covers the entire source text, so the icon is
        // drawn in place of all of the text.
        if (type == MsgType.MSG_TYPE_500_WALLET_SEND || type == MsgType.MSG_TYPE_501_WALLET_SWAP){
            SpannableString spannableString = new SpannableString(source);

            // Here the cast comes after the multiplication, e.g. 40f * 1.3 = 52 px.
            int size = (int) (tv.getTextSize() * 1.3);

            Integer iconRes = iconMap.get(type);
            Bitmap scaleBitmap = null;
            if (iconRes != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(tv.getResources(), iconRes);
                scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            }

            if (scaleBitmap != null) {
                ImageSpan span = new ImageSpan(tv.getContext(), scaleBitmap);
                spannableString.setSpan(span, 0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannableString;
        }else if (type == MsgType.MSG_TYPE_220_P2P_ORDER) {
            return new SpannableString(formatP2pOrderLastMsg(context, source));
        }else {
            SpannableString spannableString = new SpannableString(source);
            if (type == MsgType.MSG_TYPE_200_TEXT) {
                return getEmotionContent(context, tv, source);
            }
            int size = (int) (tv.getTextSize() * 1.3);

            Integer iconRes = iconMap.get(type);
            Bitmap scaleBitmap = null;
            if (iconRes != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(tv.getResources(), iconRes);
                scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            }

            if (scaleBitmap != null) {
                ImageSpan span = new ImageSpan(tv.getContext(), scaleBitmap);
                // Only the first '[' up to the first ']' is covered, e.g. "[Image] photo" gives
                // 0..7 over "[Image]". With no ']', end is 0 and the check fails; with ']' before
                // '[', it also fails, so no span is set.
                int start = source.indexOf("[");
                int end = source.indexOf("]") + 1;
                if (start != -1 && end > start) {
                    spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        }
    }

    /**
     * format p2p_order last msg
     */
    private static String formatP2pOrderLastMsg(Context context, String source){
        // Empty or null source returns the localized default alone. Otherwise the first '['…']'
        // segment is replaced by the default, e.g. "Buyer [x] paid" gives "Buyer " + default + "
        // paid". If there is no well-ordered bracket pair, the source is returned unchanged.
        String defaultMessage = context.getString(R.string.con_last_message_p2p_order);
        if(TextUtils.isEmpty(source)){
            return defaultMessage;
        }else{
            int emojiStartIndex = source.indexOf('[');
            int emojiEndIndex = source.indexOf(']');
            if(emojiStartIndex != -1 && emojiEndIndex > emojiStartIndex){
                return source.substring(0, emojiStartIndex) + defaultMessage + source.substring(emojiEndIndex + 1, source.length());
            }else{
                return source;
            }
        }
    }

}
