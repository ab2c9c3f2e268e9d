/*
 * Keeps a static table from bracketed emoticon tokens to mipmap image ids, filled once by the
 * static initializer when the class is first loaded. Each image is registered under two keys, a
 * Chinese token and an English token, so either spelling shows the same picture. getImgByName and
 * getEmojiMap both read that one map. getEmojiName builds a separate ordered list of localized
 * display strings from string resources, reusing a single shared list that it refills on every
 * call. The map and the list are public mutable statics, so a write by any caller changes what
 * every later lookup or returned list sees.
 */
package co.jaldalio.chatapp.utils.Emoji;

import android.app.Activity;

import androidx.collection.ArrayMap;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionUtils {

    /**
     * Keys include the square brackets, so lookups must pass the whole token, e.g. "[smile]"
     * rather than "smile". Matching is exact and case-sensitive: "[Smile]" misses because only
     * "[smile]" is stored. ArrayMap keeps its entries sorted by key hash, so iterating the map
     * does not follow the insertion order below.
     */
    public static ArrayMap<String, Integer> EMOTION_CLASSIC_MAP = new ArrayMap<>();

    /**
     * Returns the mipmap id stored for the exact token, or -1 when the token is not in the map, so
     * callers must test for -1 before decoding a resource.
     */
    public static int getImgByName(String imgName) {
        Integer integer = EmotionUtils.EMOTION_CLASSIC_MAP.get(imgName);
        // The return type is a primitive int, so returning a null Integer would throw on unboxing;
        // substituting -1 turns a missing key into a plain sentinel value.
        if (integer == null)
            integer = -1;
        return integer;
    }

    static {
        MyApplication.getInstance().getApplicationContext();

        // Chinese-token entries. Each one has an English twin further down that points to the same
        // id, e.g. "[呲牙]" here and "[grin]" below both resolve to R.mipmap.e_ciya.
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[呲牙]", R.mipmap.e_ciya);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[微笑]", R.mipmap.e_weixiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[调皮]", R.mipmap.e_tiaopi);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[哭笑]", R.mipmap.e_kuxiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[张嘴大笑]", R.mipmap.e_zzdx);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[睡]", R.mipmap.e_shui);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[得意]", R.mipmap.e_deyi);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[捂脸笑]", R.mipmap.e_wulianxiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[偷笑]", R.mipmap.e_touxiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[嘘]", R.mipmap.e_xu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[尴尬]", R.mipmap.e_ganga);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[可爱]", R.mipmap.e_keai);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[喷血]", R.mipmap.e_penxue);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[发怒]", R.mipmap.e_fanu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[傲慢]", R.mipmap.e_aoman);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[衰]", R.mipmap.e_shuai);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[坏笑]", R.mipmap.e_huaixiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[大哭]", R.mipmap.e_daku);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[惊恐]", R.mipmap.e_konghuang);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[亲亲]", R.mipmap.e_qinqin);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[擦汗]", R.mipmap.e_cahan);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[疑问]", R.mipmap.e_yiwen);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[斜眼笑]", R.mipmap.e_xieyanxiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[抓狂]", R.mipmap.e_zhuakuang);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[流汗]", R.mipmap.e_liuhan);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[口水]", R.mipmap.e_koushui);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[难过]", R.mipmap.e_nanguo);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[快哭了]", R.mipmap.e_kuaikule);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[鼓掌]", R.mipmap.e_guzhang);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[抠鼻]", R.mipmap.e_koubi);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[吐]", R.mipmap.e_tu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[摸头]", R.mipmap.e_motou);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[呆]", R.mipmap.e_dai);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[再见]", R.mipmap.e_zaijian);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[闭嘴]", R.mipmap.e_bizui);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[咒骂]", R.mipmap.e_zhouma);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[晕]", R.mipmap.e_yun);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[吃瓜]", R.mipmap.e_chigua);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[摊手]", R.mipmap.e_tanshou);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[害羞]", R.mipmap.e_haixiu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[惊呆]", R.mipmap.e_jingdai);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[嫌弃]", R.mipmap.e_xianqi);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[心]", R.mipmap.e_xin);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[心碎]", R.mipmap.e_xinsui);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[蛋糕]", R.mipmap.e_dangao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[猪]", R.mipmap.e_zhu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[猫]", R.mipmap.e_mao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[狗头]", R.mipmap.e_goutou);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[握手]", R.mipmap.e_woshou);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[好的]", R.mipmap.e_ok);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[耶]", R.mipmap.e_ye);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[强]", R.mipmap.e_qiang);

        // English-token entries, with the mixed case kept exactly as written: "[Laugh]" resolves,
        // but "[laugh]" returns -1. They use only letters and underscores, which the token pattern
        // in SpanStringUtils accepts, so "[Dog_head]" is found as a single token.
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[grin]", R.mipmap.e_ciya);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[smile]", R.mipmap.e_weixiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[naughty]", R.mipmap.e_tiaopi);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Cry_and_laugh]", R.mipmap.e_kuxiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Laugh]", R.mipmap.e_zzdx);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[sleep]", R.mipmap.e_shui);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[proud]", R.mipmap.e_deyi);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Facepalm]", R.mipmap.e_wulianxiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Snicker]", R.mipmap.e_touxiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Shhh]", R.mipmap.e_xu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[awkward]", R.mipmap.e_ganga);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[lovely]", R.mipmap.e_keai);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Spurt]", R.mipmap.e_penxue);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Angry]", R.mipmap.e_fanu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[arrogant]", R.mipmap.e_aoman);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[decline]", R.mipmap.e_shuai);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Trick]", R.mipmap.e_huaixiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Cry]", R.mipmap.e_daku);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Panic]", R.mipmap.e_konghuang);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Kiss]", R.mipmap.e_qinqin);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Speechless]", R.mipmap.e_cahan);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[doubt]", R.mipmap.e_yiwen);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Smirk]", R.mipmap.e_xieyanxiao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Crazy]", R.mipmap.e_zhuakuang);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[sweat]", R.mipmap.e_liuhan);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Drool]", R.mipmap.e_koushui);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Sad]", R.mipmap.e_nanguo);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[TearingUp]", R.mipmap.e_kuaikule);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[applaud]", R.mipmap.e_guzhang);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[NosePick]", R.mipmap.e_koubi);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[threw_up]", R.mipmap.e_tu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Touch]", R.mipmap.e_motou);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Scowl]", R.mipmap.e_dai);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Goodbye]", R.mipmap.e_zaijian);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Silent]", R.mipmap.e_bizui);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[curse]", R.mipmap.e_zhouma);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[gosh]", R.mipmap.e_yun);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Eat_melon]", R.mipmap.e_chigua);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Spread_hands]", R.mipmap.e_tanshou);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[shy]", R.mipmap.e_haixiu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Stunned]", R.mipmap.e_jingdai);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Dislike]", R.mipmap.e_xianqi);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[heart]", R.mipmap.e_xin);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[BrokenHeart]", R.mipmap.e_xinsui);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[cake]", R.mipmap.e_dangao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[pig]", R.mipmap.e_zhu);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Cat]", R.mipmap.e_mao);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Dog_head]", R.mipmap.e_goutou);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Shake]", R.mipmap.e_woshou);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[sure]", R.mipmap.e_ok);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[Yay]", R.mipmap.e_ye);
        EmotionUtils.EMOTION_CLASSIC_MAP.put("[ThumbsUP]", R.mipmap.e_qiang);

    }

    /**
     * Returns the live map itself, so a put or remove made through it also changes the results of
     * getImgByName everywhere.
     */
    public static ArrayMap<String, Integer> getEmojiMap() {
        return EmotionUtils.EMOTION_CLASSIC_MAP;
    }

    /**
     * One list instance shared by all callers. Every call to getEmojiName clears and refills this
     * same object, so a list a caller got earlier changes under it at the next call.
     */
    public static List<String> emojiName = new ArrayList<>();

    /**
     * Builds the display names in a fixed order that follows the same sequence of resource names
     * as the static block (ciya, weixiao, tiaopi, and so on). A position in this list should be
     * paired with the image in that same sequence, not with the map's iteration order.
     */
    public static List<String> getEmojiName(Activity context) {

        // Clearing first keeps repeated calls from appending: without it, the 52 names added below
        // would make the list 104 entries long on the second call.
        emojiName.clear();

        // getString resolves against the Activity's current configuration, so the names come out
        // in the UI language; calling again after a locale change refills the list in the new
        // language.
        emojiName.add(context.getString(R.string.ciya));
        emojiName.add(context.getString(R.string.weixiao));
        emojiName.add(context.getString(R.string.tiaopi));
        emojiName.add(context.getString(R.string.kuxiao));
        emojiName.add(context.getString(R.string.zzdx));
        emojiName.add(context.getString(R.string.shui));
        emojiName.add(context.getString(R.string.deyi));
        emojiName.add(context.getString(R.string.wulianxiao));
        emojiName.add(context.getString(R.string.touxiao));
        emojiName.add(context.getString(R.string.xu));
        emojiName.add(context.getString(R.string.ganga));
        emojiName.add(context.getString(R.string.keai));
        emojiName.add(context.getString(R.string.penxue));
        emojiName.add(context.getString(R.string.fanu));
        emojiName.add(context.getString(R.string.aoman));
        emojiName.add(context.getString(R.string.shuai));
        emojiName.add(context.getString(R.string.huaixiao));
        emojiName.add(context.getString(R.string.daku));
        emojiName.add(context.getString(R.string.konghuang));
        emojiName.add(context.getString(R.string.qinqin));
        emojiName.add(context.getString(R.string.cahan));
        emojiName.add(context.getString(R.string.yiwen));
        emojiName.add(context.getString(R.string.xieyanxiao));
        emojiName.add(context.getString(R.string.zhuakuang));
        emojiName.add(context.getString(R.string.liuhan));
        emojiName.add(context.getString(R.string.koushui));
        emojiName.add(context.getString(R.string.nanguo));
        emojiName.add(context.getString(R.string.kuaikule));
        emojiName.add(context.getString(R.string.guzhang));
        emojiName.add(context.getString(R.string.koubi));
        emojiName.add(context.getString(R.string.tu));
        emojiName.add(context.getString(R.string.motou));
        emojiName.add(context.getString(R.string.dai));
        emojiName.add(context.getString(R.string.zaijian));
        emojiName.add(context.getString(R.string.bizui));
        emojiName.add(context.getString(R.string.zhouma));
        emojiName.add(context.getString(R.string.yun));
        emojiName.add(context.getString(R.string.chigua));
        emojiName.add(context.getString(R.string.tanshou));
        emojiName.add(context.getString(R.string.haixiu));
        emojiName.add(context.getString(R.string.jingdai));
        emojiName.add(context.getString(R.string.xianqi));
        emojiName.add(context.getString(R.string.xin));
        emojiName.add(context.getString(R.string.xinsui));
        emojiName.add(context.getString(R.string.dangao));
        emojiName.add(context.getString(R.string.zhu));
        emojiName.add(context.getString(R.string.mao));
        emojiName.add(context.getString(R.string.goutou));
        emojiName.add(context.getString(R.string.woshou));
        // This position holds R.string.sure, which lines up with the e_ok image registered as
        // "[好的]" and "[sure]", even though its name differs from the mipmap name.
        emojiName.add(context.getString(R.string.sure));
        emojiName.add(context.getString(R.string.ye));
        emojiName.add(context.getString(R.string.qiang));
        return emojiName;
    }
}
