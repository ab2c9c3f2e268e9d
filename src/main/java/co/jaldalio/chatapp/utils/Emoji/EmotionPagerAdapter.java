/*
 * Serves prebuilt emoji grids to a ViewPager, one page each. The page object is the GridView
 * itself, so isViewFromObject compares by identity.
 */
package co.jaldalio.chatapp.utils.Emoji;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The emoji panel's pages, one grid of emojis each.
 */
public class EmotionPagerAdapter extends PagerAdapter {

    private final List<GridView> pages;

    public EmotionPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so instantiateItem is never called.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView page = pages.get(position);
        // A grid can still be attached from an earlier instantiation, and adding a view that
        // already has a parent throws.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the grid; it stays in the list for reuse when its page returns.
        container.removeView((View) object);
    }
}
