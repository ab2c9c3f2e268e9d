/*
 * Builds a paged emoji keyboard. The emoji names are cut into pages of 20, and each page becomes a
 * seven-column GridView. The pages go to a ViewPager through EmotionPagerAdapter, and the
 * indicator is told how many pages there are. Taps on a cell reach the caller's EmojiInterface,
 * either as a delete request or as the tapped text.
 */
package co.jaldalio.chatapp.utils.Emoji;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import co.jaldalio.chatapp.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojiConfigurationUtil {

    EmotionPagerAdapter emotionPagerGvAdapter;

    /**
     * Returns a new object on every call, not a shared one.
     */
    public static EmojiConfigurationUtil getInstance() {
        return new EmojiConfigurationUtil();
    }

    public void initEmotion(Activity context, EmojiIndicatorView emojiIndicatorView, ViewPager mViewPager, final EmojiInterface emojiInterface) {
        int screenWidth = PhoneUtil.getScreenWidthPixels(context);
        int diameter=12;
        int horizontalSpacing = PhoneUtil.dip2px(context, diameter);
        // Seven cells share the width with eight gaps: one at each edge plus six between cells.
        // Example: a 1080 px screen with 36 px spacing gives (1080 - 288) / 7 = 113 px per cell,
        // and gvHeight = 113 * 3 + 36 * 6 = 555 px for three rows.
        int gvWidth = (screenWidth - horizontalSpacing * 8) / 7;
        int gvHeight=gvWidth*3 + horizontalSpacing * 6;

        List<GridView> gvList = new ArrayList<>();
        List<String> emojis = new ArrayList<>();
        List<String> emojiNameList = EmotionUtils.getEmojiName(context);
        for (int i = 0; i < emojiNameList.size(); i++) {
            emojis.add(emojiNameList.get(i));
            // A page is closed at 20 names, so 45 names give pages of 20, 20 and 5, and an empty
            // name list gives no pages.
            if (emojis.size() == 20) {
                gvList.add(createEmotionGridView(context, emojis, screenWidth, horizontalSpacing, gvWidth, gvHeight, emojiInterface));
                emojis = new ArrayList<>();
            }
        }


        if (emojis.size() > 0) {
            gvList.add(createEmotionGridView(context, emojis, screenWidth, horizontalSpacing, gvWidth, gvHeight, emojiInterface));
        }
        emojiIndicatorView.initIndicator(gvList.size());

        emotionPagerGvAdapter = new EmotionPagerAdapter(gvList);
        mViewPager.setAdapter(emotionPagerGvAdapter);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, gvHeight);
        mViewPager.setLayoutParams(layoutParams);
    }

    /**
     * Callers pass the screen width as gvWidth, the spacing as padding, the cell width as
     * itemWidth and the full page height as itemHeight.
     */
    private GridView createEmotionGridView(Activity context, List<String> emojis, int gvWidth, int padding, int itemWidth, int itemHeight,
                                           final EmojiInterface emojiInterface) {

        GridView gv = new GridView(context);
        gv.setSelector(android.R.color.transparent);
        gv.setNumColumns(7);
        gv.setPadding(padding, padding, padding, padding);
        gv.setHorizontalSpacing(padding);
        gv.setVerticalSpacing(padding * 2);
        gv.setLayoutParams(new ViewGroup.LayoutParams(gvWidth, itemHeight));
        EmotionGridViewAdapter gvAdapter = new EmotionGridViewAdapter(context, emojis, itemWidth);
        gv.setAdapter(gvAdapter);
        gvAdapter.setListener(new EmotionGridViewAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(String item) {
                // The item "deleteEmoji" maps to setDeleteText, and every other item is passed on
                // as text to insert.
                if ("deleteEmoji".equals(item)) {
                    emojiInterface.setDeleteText();
                } else {
                    emojiInterface.setText(item);
                }

            }

        });

        return gv;
    }


}
