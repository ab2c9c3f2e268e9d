/*
 * Shows one user's following and follower lists as two pages under a tab strip, with the user's
 * display name as the title. initData reads selectType and userId from the intent, asks the
 * presenter for the user's details, builds two FollowingFragment pages and links the pager to the
 * tabs. Loads go through requestData, which calls loadFirstData after a delay on the page at
 * curPosition. Selecting a page triggers a load at once, and onResume triggers one after 500 ms
 * when the first tab was requested. Tab titles are forced back to a normal typeface after setup
 * and after every change of selection.
 */
package co.jaldalio.chatapp.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.CommPagerAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IUserFollowView;
import co.jaldalio.chatapp.fragment.FollowingFragment;
import co.jaldalio.chatapp.model.BeliveUserInfo;
import co.jaldalio.chatapp.presenter.UserFollowPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserFollowActivity extends BaseActivity<IUserFollowView, UserFollowPresenter> implements IUserFollowView {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;

    @BindView(R.id.tv_normal)
    TextView tvNormal;

    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    @BindView(R.id.user_follow_vp)
    ViewPager userFollowVp;

    @BindView(R.id.tab_follow)
    TabLayout tabFollow;

    /**
     * The user whose lists are shown; null when the intent lacks it.
     */
    private String userId;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the tab to open first, 0 by default; it also decides whether onResume reloads.
     */
    private int selectType;
    /**
     * Last position reported by onPageSelected. It starts at 0, which matches the opening page
     * when selectType is 0.
     */
    private int curPosition;
    private CommPagerAdapter commPagerAdapter;

    @Override
    protected UserFollowPresenter createPresenter() {
        return new UserFollowPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_user_follow;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(UserFollowActivity.this, R.color.them_bg_white);
        tabFollow.setElevation(0);
        tabFollow.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        tabFollow.setSelectedTabIndicatorHeight(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null){
            selectType = getIntent().getIntExtra("selectType", 0);
            userId = getIntent().getStringExtra("userId");
        }

        mPresenter.getUserDetail(userId);

        // The viewer's own id from preferences, empty when unset, handed to both pages along with
        // userId.
        String myId = SharedPrefsHelper.getValue("userId", "");

        // The two pages differ only in the first argument: 1 for the following tab and 2 for the
        // follower tab, in the same order as the titles below.
        FollowingFragment followingFragment = FollowingFragment.newInstance(1, userId, myId);
        FollowingFragment followerFragment = FollowingFragment.newInstance(2, userId, myId);

        fragments.add(followingFragment);
        fragments.add(followerFragment);

        tabFollow.addTab(tabFollow.newTab().setText(getResources().getString(R.string.profile_following)));
        tabFollow.addTab(tabFollow.newTab().setText(getResources().getString(R.string.profile_follower)));
        commPagerAdapter = new CommPagerAdapter(getSupportFragmentManager(),
                fragments, new String[]{getResources().getString(R.string.profile_following),
                getResources().getString(R.string.profile_follower)});
        userFollowVp.setAdapter(commPagerAdapter);
        // Links tab selection with the pager's position and takes the tab titles from the adapter.
        tabFollow.setupWithViewPager(userFollowVp);
        tabFollow.setTabGravity(TabLayout.GRAVITY_FILL);
        // Null when selectType is outside the two tabs, which is checked before select() below.
        TabLayout.Tab tab = tabFollow.getTabAt(selectType);
        tabFollow.setTabMode(TabLayout.MODE_FIXED);

        tabFollow.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyNormalTabTypeface();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyNormalTabTypeface();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        applyNormalTabTypeface();

        // A limit of 2 with only two pages keeps both fragments alive, so switching tabs does not
        // recreate them.
        userFollowVp.setOffscreenPageLimit(2);
        userFollowVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("belive", "调用了 onPageSelected =");

                // Stored so a later requestData reloads the page that is now showing.
                curPosition = position;

                if (position >= 0) {
                    // Every page change reloads the newly selected page with no delay.
                    requestData(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (tab != null){
            tab.select();
        }

        Log.e("belive", "set selectType =" + selectType);
        // Moving to the requested page without animation opens it directly; moving off page 0 also
        // fires onPageSelected, which loads that page.
        userFollowVp.setCurrentItem(selectType, false);
        applyNormalTabTypeface();
    }

    // Keeps every tab title in the normal (non-bold) typeface
    private void applyNormalTabTypeface() {
        // Posted so it runs after the tabs have laid out their views. The strip's first child
        // holds one view per tab, and each TextView found inside is reset.
        tabFollow.post(() -> {
            ViewGroup tabStrip = (ViewGroup) tabFollow.getChildAt(0);
            if (tabStrip == null) {
                return;
            }

            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (!(tabView instanceof ViewGroup)) {
                    continue;
                }

                ViewGroup customTabView = (ViewGroup) tabView;
                for (int j = 0; j < customTabView.getChildCount(); j++) {
                    View child = customTabView.getChildAt(j);
                    if (!(child instanceof TextView)) {
                        continue;
                    }

                    TextView textView = (TextView) child;
                    // Clears both the bold style and fake bold, since either one makes the title
                    // look bold.
                    textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
                    textView.getPaint().setFakeBoldText(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, the first included. It reloads the page at curPosition, which
        // is the second page once the user has switched tabs.
        if (selectType == 0){
            requestData(500);
        }
    }

    @OnClick({R.id.iv_normal_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("believe", "userFollow OnDestroy");
    }

    @Override
    public void getUserDetail(BeliveUserInfo userInfo) {
        // Posts to the main looper so the title is set on the UI thread, whatever thread the
        // presenter calls from.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(()->{
            tvNormal.setText(userInfo.getDisplayName());
        });
    }

    private void requestData(int delayTime) {
        // Runs on the UI thread after the delay, and reads curPosition when it runs, not when it
        // is posted.
        userFollowVp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commPagerAdapter != null) {
                    // Only FollowingFragment pages are reloaded; any other page is skipped.
                    Fragment item = commPagerAdapter.getItem(curPosition);
                    if (item instanceof FollowingFragment){
                        ((FollowingFragment)item).loadFirstData();
                    }
                }
            }
        }, delayTime);
    }

    @Override
    public void onTimeOut() {
        // A timeout and a network error both hide the loading indicator and show a centred toast
        // with their own message.
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }
}
