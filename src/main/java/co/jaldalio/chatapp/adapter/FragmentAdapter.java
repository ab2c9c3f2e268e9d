/*
 * Feeds ViewPager2 from a list of fragment instances, with a parallel list of tab titles. Item ids
 * are fragment hashCodes, and containsItem scans for them, so after a removal ViewPager2 can tell
 * which fragments are gone. addFragment and removeFragment change both lists together. refreshData
 * replaces only the fragments and setTabTitles replaces only the titles, so callers must keep the
 * two lists the same length for getTabTitle to line up.
 */
package co.jaldalio.chatapp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStateAdapter {
    private List<Fragment> fragmentList;
    private List<String> tabTitles;

    public FragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        initData();
    }

    public FragmentAdapter(Fragment fragment) {
        super(fragment);
        initData();
    }

    private void initData() {
        this.fragmentList = new ArrayList<>();
        this.tabTitles = new ArrayList<>();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        // Must agree with containsItem, which looks up the same hashCode. Two fragments with equal
        // hashCodes would get the same id.
        return fragmentList.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : fragmentList) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }


    public void addFragment(Fragment fragment, String tabTitle) {
        // A null fragment is ignored, and its title is not added either, which keeps both lists
        // index-aligned.
        if (fragment != null) {
            fragmentList.add(fragment);
            tabTitles.add(tabTitle);
            notifyItemInserted(fragmentList.size() - 1);
        }
    }

    /**
     * 设置 Tab 标签
     * @param tabTitles Tab 标签
     */
    public void setTabTitles(List<String> tabTitles) {
        this.tabTitles.clear();
        this.tabTitles.addAll(tabTitles);
    }
    public List<String> getTabTitles() {
        return tabTitles;
    }
    /**
     * @param position 移除 position 位置的 fragment
     */
    public void removeFragment(int position) {
        // An out-of-range position does nothing, so neither list changes.
        if (position >= 0 && position < fragmentList.size()) {
            fragmentList.remove(position);
            tabTitles.remove(position);
            notifyItemRemoved(position);
        }
    }

    public String getTabTitle(int position) {
        return tabTitles.get(position);
    }

    //替换全部 fragment 并刷新
    public void refreshData(List<Fragment> fragmentList) {
        if (this.fragmentList != null) {
            this.fragmentList.clear();
        } else {
            this.fragmentList = new ArrayList<>();
        }
        this.fragmentList.addAll(fragmentList);
        // A full refresh makes ViewPager2 query the ids again and drop fragments whose ids
        // containsItem no longer finds.
        notifyDataSetChanged();
    }
}
