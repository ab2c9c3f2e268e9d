/*
 * Hosts two swipeable ChannelFragment pages under a tab strip, the friends feed first and the
 * channel feed second, opening on the channel page, and decides which page may play video.
 * Playback is recomputed by updateVideoPlayback from three shared inputs: the main tab index
 * observed from MainSharedViewModel, the ViewPager2 position, and the publishFlowActive flag. Page
 * changes, lifecycle callbacks, main-tab changes and a posted runnable all trigger that recompute.
 * The edit button starts a publishing chain of permission request, record-or-album choice,
 * trimming and a posting screen, linked through onActivityResult request codes; finishPublishFlow
 * clears the flag and lets playback resume. A local broadcast shows an unread badge, and presenter
 * callbacks are posted to the main thread.
 */
package co.jaldalio.chatapp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.DiscoverNotifyActivity;
import co.jaldalio.chatapp.activity.EditDiscoverActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.PostChannelVideoActivity;
import co.jaldalio.chatapp.activity.UserFollowActivity;
import co.jaldalio.chatapp.activity.VideoTrimActivity;
import co.jaldalio.chatapp.adapter.DiscoverListAdapter;
import co.jaldalio.chatapp.adapter.FragmentAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IDiscover2View;
import co.jaldalio.chatapp.model.BeliveUserInfo;
import co.jaldalio.chatapp.model.DiscoverEnity;
import co.jaldalio.chatapp.model.MainSharedViewModel;
import co.jaldalio.chatapp.model.PauseVideoEvent;
import co.jaldalio.chatapp.presenter.Discover2Presenter;
import co.jaldalio.chatapp.utils.AntiShake;
import co.jaldalio.chatapp.utils.RxBus;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.dialog.ActionChoiceDialog;
import co.jaldalio.chatapp.view.dialog.ChannelPersonDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Discover2Fragment extends BaseFragment<IDiscover2View, Discover2Presenter> implements IDiscover2View {
    @BindView(R.id.tv_tip_discover)
    TextView tvTipDiscover;
    @BindView(R.id.rl_discover_notify)
    RelativeLayout rlDiscoverNotify;
    @BindView(R.id.iv_discover_page_bg)
    ImageView ivDiscoverPageBg;
    @BindView(R.id.rl_discover_root)
    RelativeLayout rlDiscoverRoot;
    @BindView(R.id.rl_top_discover)
    RelativeLayout rlTopDiscover;
    @BindView(R.id.rl_discover_edit)
    RelativeLayout rlDiscoverEdit;
    @BindView(R.id.iv_discover_notify)
    ImageView ivDiscoverNotify;
    @BindView(R.id.iv_discover_edit)
    ImageView ivDiscoverEdit;
    @BindView(R.id.vp_discover)
    ViewPager2 vpDiscover;
    @BindView(R.id.tab_title)
    TabLayout tabLayout;
    private FragmentAdapter fragmentAdapter;
    /**
     * Filled by initFragments with the two ChannelFragment pages in ViewPager2 order, so list
     * index equals page index; getPageFragment, updateVideoPlayback and pauseChannelPlayback all
     * index or scan this list rather than asking the adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private DiscoverListAdapter discoverAdapter;
    /**
     * Last value from the shared main-tab LiveData; stays null until the first emission, and
     * updateVideoPlayback and showBottomDialog treat null as "not on the discover tab".
     */
    private Integer currentMainTab;
    /**
     * True from beginPublishFlow until finishPublishFlow; while set, updateVideoPlayback keeps
     * every page inactive even if the fragment is resumed and on the discover tab.
     */
    private boolean publishFlowActive;
    private MainSharedViewModel viewModel;
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Posted to the view pager by postUpdateVideoPlayback so the recompute runs on a later
     * main-thread message; the guards cover the view being torn down or the fragment being
     * detached before the message runs.
     */
    private final Runnable playbackUpdate = () -> {
        if (!isAdded() || vpDiscover == null) {
            return;
        }
        updateVideoPlayback(vpDiscover.getCurrentItem());
    };

    @Override
    protected Discover2Presenter createPresenter() {
        return new Discover2Presenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_2_discover;
    }

    /**
     * Pushes the top bar below the status bar and sizes the spacer view to the status bar height.
     * Setting a click listener, even an empty one, makes the spacer clickable, so taps over the
     * status bar area are consumed there instead of reaching the pages underneath.
     */
    private void applyImmersiveTitleBar() {
        if (rlTopDiscover == null) {
            return;
        }
        StatusBarUtil.addMarginTopEqualStatusBarHeight(rlTopDiscover);
        View statusTouchSpacer = rlDiscoverRoot == null ? null : rlDiscoverRoot.findViewById(R.id.v_discover_status_touch);
        if (statusTouchSpacer == null) {
            return;
        }
        RelativeLayout.LayoutParams spacerParams = (RelativeLayout.LayoutParams) statusTouchSpacer.getLayoutParams();
        if (spacerParams != null) {
            spacerParams.height = StatusBarUtil.getStatusBarHeight();
            statusTouchSpacer.setLayoutParams(spacerParams);
        }
        statusTouchSpacer.setOnClickListener(v -> {
        });
    }

    /**
     * Runs the title-bar setup, then observes the main tab index with this fragment as lifecycle
     * owner; each emission stores the index and, once the pager has its adapter, re-evaluates
     * playback for the current page.
     */
    @Override
    protected void initView() {
        applyImmersiveTitleBar();
        viewModel = new ViewModelProvider(requireActivity()).get(MainSharedViewModel.class);
        viewModel.getMainTabIndex().observe(this, index -> {
            currentMainTab = index;
            if (vpDiscover != null && fragmentAdapter != null) {
                updateVideoPlayback(vpDiscover.getCurrentItem());
            }
        });
        initFragments();
    }

    /**
     * Both lists are cleared first so repeated calls rebuild rather than append. The tab mediator
     * reads titles by position, so tabTitles must stay in the same order as fragments.
     */
    private void initFragments() {
        fragments.clear();
        tabTitles.clear();

        fragments.add(ChannelFragment.newFriendsInstance());
        fragments.add(new ChannelFragment());

        tabTitles.add(getResources().getString(R.string.video_tab_friends));
        tabTitles.add(getResources().getString(R.string.channel_fragment));

        fragmentAdapter = new FragmentAdapter(this);
        fragmentAdapter.refreshData(fragments);
        fragmentAdapter.setTabTitles(tabTitles);
        vpDiscover.setAdapter(fragmentAdapter);
        // With only two pages, a limit of 1 keeps both pages alive, which lets updateVideoPlayback
        // deactivate the page that is off screen.
        vpDiscover.setOffscreenPageLimit(1);

        // Link TabLayout with ViewPager2
        tabLayoutMediator = new TabLayoutMediator(tabLayout, vpDiscover,
                (tab, position) -> {
                    tab.setText(tabTitles.get(position));
                }
        );
        tabLayoutMediator.attach();
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // Default to the channel page on entry.
        vpDiscover.setCurrentItem(CHANNEL_PAGE_INDEX, false);
        // setCurrentItem runs before the page callback below is registered, so that callback never
        // sees this initial selection; curPage and the chrome are therefore set by hand here.
        curPage = CHANNEL_PAGE_INDEX;
        applyDiscoverChrome(CHANNEL_PAGE_INDEX);

        // Separate listener for page changes with video control
        vpDiscover.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Order matters here: chrome and the shared page index update first, then the
                // page's data is requested, then playback is switched to the newly selected page.
                curPage = position;
                applyDiscoverChrome(position);
                ensureChannelDataLoaded(position);
                updateVideoPlayback(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Dragging pauses video broadcast-wide through RxBus before the target page is
                // known; when the pager settles to idle, playback is recomputed for whichever page
                // ended up current.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    RxBus.getDefault().post(new PauseVideoEvent(false));
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    updateVideoPlayback(vpDiscover.getCurrentItem());
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Re-tapping the tab of the current page asks that ChannelFragment to refresh its
                // hot data; first-time selections are handled by the page callback instead.
                Log.e("belive", "再次选择  +" + tab.getPosition());
                Fragment fragment = getPageFragment(tab.getPosition());
                if (fragment instanceof ChannelFragment) {
                    ((ChannelFragment) fragment).refreshHotData();
                }
            }
        });
    }

    /**
     * Both pages use the same black background, transparent top bar and tab text colors; only the
     * edit icon differs, a camera on the channel page (index 1) and a plus on any other. The
     * shared discover page index is written only when it differs, e.g. stored 1 and pageIndex 1
     * leaves it alone, while pageIndex 0 sets it to 0, so observers are not notified again for an
     * unchanged value.
     */
    private void applyDiscoverChrome(int pageIndex) {
        if (rlDiscoverRoot != null) {
            rlDiscoverRoot.setBackgroundResource(R.color.black_color);
        }
        if (ivDiscoverPageBg != null) {
            ivDiscoverPageBg.setBackgroundResource(R.color.black_color);
        }
        if (rlTopDiscover != null) {
            rlTopDiscover.setBackgroundColor(Color.TRANSPARENT);
        }
        if (tabLayout != null && getContext() != null) {
            tabLayout.setTabTextColors(
                    ContextCompat.getColor(getContext(), R.color._C3C3C7),
                    ContextCompat.getColor(getContext(), R.color.allways_color)
            );
        }
        if (ivDiscoverEdit != null) {
            ivDiscoverEdit.setImageResource(
                    pageIndex == CHANNEL_PAGE_INDEX ? R.drawable.icon_nav_camera : R.drawable.icon_nav_plus
            );
        }
        if (viewModel != null) {
            Integer indexValue = viewModel.getDiscoverPageIndex().getValue();
            if (indexValue == null || indexValue != pageIndex) {
                viewModel.setDiscoverPageIndex(pageIndex);
            }
        }
    }

    /**
     * Every page other than position is deactivated, then the page at position gets
     * isChannelSelected. Example: resumed, no publish flow, main tab 3, position 1 gives page 0
     * false and page 1 true; any failed condition gives both false. Passing -1, as onPause does,
     * matches no page, so all are deactivated and getPageFragment returns null.
     */
    private void updateVideoPlayback(int position) {
        boolean isChannelSelected = isResumed()
                && !publishFlowActive
                && currentMainTab != null
                && currentMainTab == DISCOVER_MAIN_TAB_INDEX;

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i != position && fragment instanceof ChannelFragment) {
                ((ChannelFragment) fragment).setChannelActive(false);
            }
        }

        Fragment selectedFragment = getPageFragment(position);
        if (selectedFragment instanceof ChannelFragment) {
            ((ChannelFragment) selectedFragment).setChannelActive(isChannelSelected);
        }
    }

    /**
     * Lets callers turn off swiping between the two pages; tapping tabs is not affected by this
     * call.
     */
    public void setDiscoverPagingEnabled(boolean enabled) {
        if (vpDiscover != null) {
            vpDiscover.setUserInputEnabled(enabled);
        }
    }

    private void ensureChannelDataLoaded(int position) {
        Fragment fragment = getPageFragment(position);
        if (fragment instanceof ChannelFragment) {
            ((ChannelFragment) fragment).ensureHotDataLoaded();
        }
    }

    /**
     * Returns null for an index outside the list, such as -1 from onPause or a position requested
     * before initFragments has filled the list.
     */
    private Fragment getPageFragment(int position) {
        if (position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        registerMyBroadCast();
    }

    /**
     * Registration happens in initData and the matching unregister in onDestroyView, so the
     * receiver lives as long as the view.
     */
    private void registerMyBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatappmoment_notify");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            if ("co.jaldalio.chatappmoment_notify".equals(intent.getAction())) {
                showImagenotify();
            }
        }
    };

    /**
     * The count is read from shared preferences on the UI thread. The badge is made visible even
     * when the count is 0; in that case its text is left as it was. Any exception while updating
     * is swallowed.
     */
    private void showImagenotify() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    // 更新 UI
                    try {
                        int unDiscoverCount = SharedPrefsHelper.getValue("unDiscoverCount", 0);
                        if (tvTipDiscover != null) {
                            if (unDiscoverCount != 0) {
                                tvTipDiscover.setText(unDiscoverCount + "");
                            }
                            tvTipDiscover.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @OnClick({R.id.rl_discover_edit
            , R.id.rl_discover_notify})
    public void onClick(View v) {
        // When AntiShake.check returns true for this view id, the click is dropped before any
        // navigation starts.
        if (AntiShake.check(v.getId())) {     //判断是否多次点击
            return;
        }
        switch (v.getId()) {
            case R.id.rl_discover_edit:
                // The publish flag is set and playback paused before either branch, so the channel
                // page branch goes through permissions and the record-or-album dialog, while the
                // other page opens the moment editor with REQUEST_CODE_EDIT.
                beginPublishFlow();
                if (vpDiscover != null && vpDiscover.getCurrentItem() == CHANNEL_PAGE_INDEX) {
                    requestPrmission();
                } else {
                    startActivityForResult(new Intent(getActivity(), EditDiscoverActivity.class), REQUEST_CODE_EDIT);
                }
                break;
            case R.id.rl_discover_notify:
                // The notify screen's OK result is what resets the stored unread count and hides
                // the badge in onActivityResult.
                startActivityForResult(new Intent(getActivity(), DiscoverNotifyActivity.class), REQUEST_CODE_NOTIFY);
                break;
        }
    }

    @Override
    public void showError(String error) {
        // Presenter callbacks may arrive off the main thread, so the loading dialog and toast are
        // always handled through a main-looper post.
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            ToastUtil.showCenter(getActivity(), error);
        });
    }

    @Override
    public void showError() {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            // Fragment.getResources requires an attached context and throws otherwise, so a
            // callback landing after detach exits here.
            if (!isAdded()) {
                return;
            }
            ToastUtil.showCenter(getActivity(), getResources().getString(R.string.net_error));
        });
    }


    /**
     * One dialog instance is created lazily and reused; each showBottomDialog call replaces its
     * data and its click listener.
     */
    private ChannelPersonDialog dialog;

    @Override
    public void showBottomDialog(BeliveUserInfo user) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (getActivity() == null) {
                return;
            }
            // The profile sheet only appears while the main tab index equals 3; a value arriving
            // while another main tab is shown is dropped after the loading dialog is dismissed.
            if (currentMainTab == null || currentMainTab != DISCOVER_MAIN_TAB_INDEX) {
                return;
            }
            if (dialog == null) {
                dialog = new ChannelPersonDialog(getActivity());
            }
            dialog.setData(user);
            dialog.setOnDialogClickListener(new ChannelPersonDialog.OnDialogClickListener() {
                @Override
                public void onInfoClick() {
                    // Both navigation actions pause channel playback before leaving, and both pass
                    // the current user's own id from preferences, defaulting to an empty string.
                    pauseChannelPlayback();
                    startActivity(new Intent(getActivity(), FriendsInformationActivity.class).putExtra("friendId", SharedPrefsHelper.getValue("userId", "")));
                }

                @Override
                public void onPostMomentClick() {
                    // The two posting actions set the publish flag first; the moment editor
                    // returns through REQUEST_CODE_EDIT and the short-video path goes through the
                    // same permission chain as the edit button.
                    beginPublishFlow();
                    startActivityForResult(new Intent(getActivity(), EditDiscoverActivity.class), REQUEST_CODE_EDIT);
                }

                @Override
                public void onPostSVClick() {
                    beginPublishFlow();
                    requestPrmission();
                }

                @Override
                public void onUserFollowing() {
                    pauseChannelPlayback();
                    startActivity(new Intent(getActivity(), UserFollowActivity.class).putExtra("userId", SharedPrefsHelper.getValue("userId", "")));
                }
            });
            dialog.show();
        });
    }

    @Override
    public void onTimeOut() {
        new Handler(Looper.getMainLooper()).post(() -> {
                    dismissLoading();
                    if (getActivity() == null) {
                        return;
                    }
                    ToastUtil.showCenter(getActivity(), getActivity().getString(R.string.request_time_out));
                }
        );

    }

    /**
     * Request codes that chain the publishing flow through onActivityResult: album or recorder,
     * then trim (CROP_VIDEO), then the posting screen (POST_VIDEO); edit and notify are separate
     * screens.
     */
    private static final int REQUEST_CODE_ALBUM = 2000;
    private static final int TAKE_VIDEO = 66;
    private static final int CROP_VIDEO = 77;
    private static final int POST_VIDEO = 78;
    private static final int REQUEST_CODE_EDIT = 33;
    private static final int REQUEST_CODE_NOTIFY = 44;
    private static final int DISCOVER_LIST_PAGE_INDEX = 0;
    /**
     * Must match the position of the second fragment added in initFragments.
     */
    private static final int CHANNEL_PAGE_INDEX = 1;
    /**
     * Compared with the main tab index from MainSharedViewModel to decide whether this screen is
     * the one showing.
     */
    private static final int DISCOVER_MAIN_TAB_INDEX = 3;

    /**
     * 弹出选择
     */
    private void showPostVideoDialog() {
        // Without an activity no dialog can be shown, so the flow ends at once instead of leaving
        // publishFlowActive stuck true.
        if (getActivity() == null) {
            finishPublishFlow();
            return;
        }
        List<ActionChoiceDialog.Action> actions = new ArrayList<>();
        actions.add(new ActionChoiceDialog.Action(getString(R.string.take_a_recorder), Discover2Fragment.this::takeVideo));
        actions.add(new ActionChoiceDialog.Action(getString(R.string.album), Discover2Fragment.this::album));
        ActionChoiceDialog actionChoiceDialog = new ActionChoiceDialog(getActivity(), actions);
        // Dismissing the chooser without picking an action ends the flow and lets playback resume.
        actionChoiceDialog.setOnCancelListener(dialog -> finishPublishFlow());
        actionChoiceDialog.show();
    }


    private String videoPath;

    //启动相机
    private void takeVideo() {
        MyApplication.getInstance().APP_FOREGROUND = 1;
        try {
            // A fresh timestamped .mp4 under the download base path is created before launching
            // the recorder, and its path is kept in videoPath because the camera result intent is
            // not read back.
            videoPath = Constact.getDownloadBasePath() + "/video" + "/video" + System.currentTimeMillis() + ".mp4";
            File file = new File(videoPath);
            file.getParentFile().mkdirs();
            file.createNewFile();

            // The recorder writes into this file through a content URI from FileProvider; the
            // authority must equal the application package name plus ".fileProvider".
            String authority = getActivity().getPackageName() + ".fileProvider";

            Uri photoURI = FileProvider.getUriForFile(getActivity(), authority, file);
            int durationLimit = 60;// 定义一个拍摄时间限制60秒
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // In MediaStore, quality 1 requests high quality and the duration limit is in seconds,
            // so recording stops at 60 seconds.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 设置视频拍摄质量
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);// 限制录像时常
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);// 设置视频保存在手机中
            startActivityForResult(intent, TAKE_VIDEO);
        } catch (Exception e) {
            // Any failure creating the file or launching the recorder, including a missing
            // activity, ends the publish flow.
            finishPublishFlow();
        }
    }


    private void album() {
        MyApplication.getInstance().APP_FOREGROUND = 1;
        // Opens the Matisse picker limited to one video, returning through REQUEST_CODE_ALBUM; a
        // cancelled pick reaches the else branch of onActivityResult, which ends the flow.
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .countable(true)
                .showSingleMediaType(true)
                .theme(R.style.CustomMatisseTheme)
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 12 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_ALBUM);
    }


    /**
     * All four permissions are requested together; if any one is denied the publish flow ends, and
     * only a full grant shows the record-or-album chooser.
     */
    private void requestPrmission() {
        XXPermissions.with(this)
                .permission(PermissionLists.getReadMediaImagesPermission())
                .permission(PermissionLists.getReadMediaVideoPermission())
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getRecordAudioPermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        if (!deniedList.isEmpty()) {
                            finishPublishFlow();
                            return;
                        }
                        showPostVideoDialog();
                    }
                });
    }

    /**
     * Called when the discover main tab becomes visible; it requests the current page's data,
     * reapplies its chrome and re-evaluates playback.
     */
    @Override
    public void loadVisible() {
        super.loadVisible();
        Log.e("belive", "点到 discover  tab --");
        if (vpDiscover != null && fragmentAdapter != null) {
            Fragment currentFragment = getPageFragment(vpDiscover.getCurrentItem());
            if (currentFragment instanceof ChannelFragment) {
                ((ChannelFragment) currentFragment).ensureHotDataLoaded();
            }
            applyDiscoverChrome(vpDiscover.getCurrentItem());
            updateVideoPlayback(vpDiscover.getCurrentItem());
        }
    }


    private boolean isLastPage;
    public int curPage;
    private List<DiscoverEnity> mlist = new ArrayList<>();
    private int pageNo;
    private int likePosition;

    @Override
    public void onResume() {
        super.onResume();
        SoftInputUtils.hideSoftInput(getActivity());
        Log.e("belive", "discover2 onResume");
        // Posted rather than run directly, so the recompute happens on a later main-thread message
        // and reads the state current at that time.
        postUpdateVideoPlayback();
    }

    @Override
    public void onPause() {
        // Runs before super.onPause so every page is deactivated while the fragment still counts
        // as resumed.
        updateVideoPlayback(-1);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Teardown clears the pending playback runnable, detaches the tab mediator and unregisters
        // the broadcast receiver before the bound views go away.
        if (vpDiscover != null) {
            vpDiscover.removeCallbacks(playbackUpdate);
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
            tabLayoutMediator = null;
        }
        if (receiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Discover", "onActivityResult requestCode=" + requestCode
                + ", resultCode=" + resultCode + ", data=" + data);
        // POST_VIDEO is the last step of the publishing chain, so any result, OK or not, ends the
        // flow here.
        if (requestCode == POST_VIDEO) {
            finishPublishFlow();
            return;
        }
        if (requestCode == REQUEST_CODE_EDIT) {
            // The moment editor ends the flow whatever its result; on OK it also falls through to
            // the refresh below.
            finishPublishFlow();
        }
        // Enters for any result of the edit and notify codes and for OK results of album, recorder
        // and trim; a non-OK result from those three goes to the else branch. Example: TAKE_VIDEO
        // with RESULT_CANCELED ends the flow, while REQUEST_CODE_EDIT with RESULT_CANCELED enters
        // but does nothing more.
        if (requestCode != REQUEST_CODE_ALBUM
                && requestCode != TAKE_VIDEO
                && requestCode != CROP_VIDEO
                || resultCode == Activity.RESULT_OK) {
            // 处理返回结果
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_EDIT || requestCode == REQUEST_CODE_NOTIFY) {
                    if (requestCode == REQUEST_CODE_NOTIFY) {
                        SharedPrefsHelper.putValue("unDiscoverCount", 0);
                        if (tvTipDiscover != null) {
                            tvTipDiscover.setVisibility(View.GONE);
                        }
                    }
                    if (mPresenter != null) {
                        Log.e("splash","刷新界面");
                        loadDiscoverData();
                    }
                }else{
                    if (requestCode == TAKE_VIDEO) {// 录视频
                        if (!TextUtils.isEmpty(videoPath)) {
                            openVideoTrim(videoPath);
                        } else {
                            finishPublishFlow();
                        }
                        // videoPath is cleared after use so a later result cannot reuse an old
                        // recording path.
                        videoPath = "";
                    } else if (requestCode == CROP_VIDEO) {
                        if (data == null) {
                            finishPublishFlow();
                            return;
                        }
                        String url = data.getStringExtra("videoUrl");
                        Log.e("splash", "videoUrl ==" + url);
                        if (TextUtils.isEmpty(url)) {
                            finishPublishFlow();
                            return;
                        }
                        // The trimmed file's URL goes to the posting screen, whose result comes
                        // back as POST_VIDEO.
                        startActivityForResult(new Intent(getActivity(), PostChannelVideoActivity.class).putExtra("videoUrl", url), POST_VIDEO);
                    } else if (requestCode == REQUEST_CODE_ALBUM) {// 从相册选择
                        Log.e("splash", "data = " + data);
                        List<Uri> mSelectedImages = Matisse.obtainResult(data);
                        if (mSelectedImages != null) {
                            // The first selected item whose MIME type contains "video/" goes to
                            // trimming and returns; if none matches or the list is null, the flow
                            // ends.
                            for (Uri uri : mSelectedImages) {
                                File file = UriUtils.uri2File(uri);
                                if (file != null) {
                                    String type = UriUtils.getMimeType(file);
                                    Log.e("mimeType: ", type);
                                    if (type != null && type.contains("video/")) {
                                        openVideoTrim(file.getAbsolutePath());
                                        return;
                                    }
                                }
                            }
                        }
                        finishPublishFlow();
                    }

                }
            }
        } else {
            finishPublishFlow();
        }

    }

    /**
     * Trimming returns through CROP_VIDEO with the trimmed file in the "videoUrl" extra.
     */
    private void openVideoTrim(String path) {
        pauseChannelPlayback();
        MyApplication.getInstance().APP_FOREGROUND = 1;
        startActivityForResult(new Intent(getActivity(), VideoTrimActivity.class).putExtra("url", path), CROP_VIDEO);
    }

    /**
     * Must be paired with finishPublishFlow on every exit of the chain, since a flag left true
     * keeps updateVideoPlayback from activating any page.
     */
    private void beginPublishFlow() {
        publishFlowActive = true;
        pauseChannelPlayback();
    }

    private void finishPublishFlow() {
        publishFlowActive = false;
        postUpdateVideoPlayback();
    }

    /**
     * Removing before posting keeps at most one pending update, so several quick calls lead to a
     * single recompute.
     */
    private void postUpdateVideoPlayback() {
        if (vpDiscover == null) {
            return;
        }
        vpDiscover.removeCallbacks(playbackUpdate);
        vpDiscover.post(playbackUpdate);
    }

    /**
     * Deactivates every ChannelFragment in the list; the RxBus pause event is sent only when the
     * list holds none, such as before initFragments has run.
     */
    private void pauseChannelPlayback() {
        boolean paused = false;
        for (Fragment fragment : fragments) {
            if (fragment instanceof ChannelFragment) {
                ((ChannelFragment) fragment).setChannelActive(false);
                paused = true;
            }
        }
        if (!paused) {
            RxBus.getDefault().post(new PauseVideoEvent(false));
        }
    }

    public void loadAllData() {
        if (fragmentAdapter != null) {
            // Falls back to the channel page index when the pager view is gone.
            Fragment currentFragment = getPageFragment(vpDiscover != null ? vpDiscover.getCurrentItem() : CHANNEL_PAGE_INDEX);
            if (currentFragment instanceof ChannelFragment) {
                ((ChannelFragment) currentFragment).ensureHotDataLoaded();
            }
        }
    }

    /**
     * Acts only when the current page is a DiscoverListFragment, and then reloads the fragment at
     * index 0.
     */
    public void loadDiscoverData() {
        if (vpDiscover != null && fragmentAdapter != null) {
            Fragment current = getPageFragment(vpDiscover.getCurrentItem());
            if (current instanceof DiscoverListFragment) {
                Fragment discoverFragment = getPageFragment(DISCOVER_LIST_PAGE_INDEX);
                if (discoverFragment instanceof DiscoverListFragment) {
                    ((DiscoverListFragment) discoverFragment).loadDiscoverData();
                }
            }
        }
    }

    public int getCurPage() {
        return curPage;
    }
}
