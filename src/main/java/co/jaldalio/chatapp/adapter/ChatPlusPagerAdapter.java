/*
 * Splits a flat list of bottom-choice items into ViewPager pages. Each page is a fresh
 * RecyclerView with its own BottomChoiecAdapter holding a copy of that page's slice. All pages
 * share the single click listener passed in. instantiateItem builds a page and adds it to the
 * container, destroyItem removes it, and the page view itself serves as the key object that
 * isViewFromObject compares by identity.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import co.jaldalio.chatapp.model.BottomChoiceBean;
import co.jaldalio.chatapp.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天 "+" 菜单的分页 PagerAdapter。每页 8 个 item（4 列网格）。
 */
public class ChatPlusPagerAdapter extends PagerAdapter {

    /**
     * With the four-column grid below, a full page lays out as two rows.
     */
    public static final int PAGE_SIZE = 8;

    private final List<BottomChoiceBean> allItems;
    private final BottomChoiecAdapter.OnBottomChoiceItemClickListener listener;

    public ChatPlusPagerAdapter(List<BottomChoiceBean> items,
                                BottomChoiecAdapter.OnBottomChoiceItemClickListener listener) {
        // A null list becomes empty so getCount returns 0; a non-null list is kept by reference,
        // not copied.
        this.allItems = items == null ? new ArrayList<>() : items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (this.allItems.isEmpty()) return 0;
        // Ceiling division gives partial last pages a page of their own, e.g. 17 items give (17 +
        // 7) / 8 = 3 pages and 16 items give 23 / 8 = 2.
        return (this.allItems.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView rv = new RecyclerView(container.getContext());
        rv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv.setNestedScrollingEnabled(false);
        int hPad = PhoneUtil.dip2px(container.getContext(), 16);
        int vPad = PhoneUtil.dip2px(container.getContext(), 8);
        // No bottom padding; clipToPadding(false) below lets the grid draw into the padded area
        // instead of clipping at it.
        rv.setPadding(hPad, vPad, hPad, 0);
        rv.setClipToPadding(false);
        rv.setLayoutManager(new GridLayoutManager(container.getContext(), 4));
        BottomChoiecAdapter adapter = new BottomChoiecAdapter();
        adapter.setOnBottomChoiceItemClickListener(listener);

        // For 17 items, page 2 gives from = 16 and to = min(24, 17) = 17, so the last page shows
        // one item.
        int from = position * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, allItems.size());
        // subList returns a view backed by allItems, so it is copied to keep the page's data
        // independent of later structural changes to the full list.
        List<BottomChoiceBean> subList = new ArrayList<>(allItems.subList(from, to));
        adapter.setNewInstance(subList);
        rv.setAdapter(adapter);

        // The same RecyclerView is returned as the page key, which destroyItem casts back to a
        // View and isViewFromObject matches by identity.
        container.addView(rv);
        return rv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
