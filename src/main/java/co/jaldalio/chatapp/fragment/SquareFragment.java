/*
 * Hosts two tabs, public accounts and communities, as pages of a ViewPager2 joined to a TabLayout
 * through a mediator. Each tab uses a custom view with a title and an indicator. `updateTabStyle`
 * restyles all tabs from one selected position and is called on tab selection, on page change and
 * once after the first layout. `onDestroyView` detaches the mediator and clears the view
 * references, so later callbacks find nulls and do nothing.
 */
package co.jaldalio.chatapp.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FragmentAdapter;
import co.jaldalio.chatapp.utils.InsetHelper;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SquareFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabLayoutMediator tabLayoutMediator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        InsetHelper.applyStatusBarInset(view);
        tabLayout = view.findViewById(R.id.square_tab_layout);
        viewPager = view.findViewById(R.id.square_view_pager);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new SquarePublicFragment());
        fragmentList.add(new SquareCommunityFragment());
        List<String> titleList = Arrays.asList(getString(R.string.public_account), getString(R.string.community));
        FragmentAdapter adapter = new FragmentAdapter(this);
        adapter.refreshData(fragmentList);
        adapter.setTabTitles(titleList);
        viewPager.setAdapter(adapter);
        // With only two pages, the page not shown stays created.
        viewPager.setOffscreenPageLimit(1);
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // `updateTabStyle` later finds the title and indicator inside this custom view.
            View customView = inflater.inflate(R.layout.view_square_tab, tabLayout, false);
            TextView tvTitle = customView.findViewById(R.id.tv_square_tab_title);
            tvTitle.setText(titleList.get(position));
            tab.setCustomView(customView);
        });
        tabLayoutMediator.attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restyles from the layout's current selection instead of the tab being left.
                updateTabStyle(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Page swipes restyle the tabs as well.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }
        });
        // Styles the initial page after layout; `viewPager` may already be null if the view was
        // destroyed first.
        tabLayout.post(() -> {
            if (viewPager != null) {
                updateTabStyle(viewPager.getCurrentItem());
            }
        });
        return view;
    }

    /**
     * The selected tab gets 18sp bold text in the selected colour and a visible indicator. The
     * others get 16sp normal text and an INVISIBLE indicator, which keeps its space. Tabs without
     * a custom view are skipped.
     */
    private void updateTabStyle(int selectedPosition) {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getCustomView() == null) {
                continue;
            }
            boolean isSelected = i == selectedPosition;
            TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_square_tab_title);
            View indicator = tab.getCustomView().findViewById(R.id.view_square_tab_indicator);
            tvTitle.setTextSize(isSelected ? 18f : 16f);
            tvTitle.setTextColor(getResources().getColor(isSelected ? R.color.square_title_selected : R.color.square_title_normal));
            tvTitle.setTypeface(Typeface.DEFAULT, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            indicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching unhooks the mediator from the tab layout and pager before the references are
        // dropped.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        tabLayoutMediator = null;
        tabLayout = null;
        viewPager = null;
        super.onDestroyView();
    }
}
