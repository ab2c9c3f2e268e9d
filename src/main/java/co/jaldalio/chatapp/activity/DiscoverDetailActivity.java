/*
 * Shows a single post passed in through the intent: its author, text, images or video, likes and
 * comments. The viewer can like the post, comment on it, reply to others, copy or delete their own
 * comments, and delete the post. initView sets up the lists and the long-press popup, then
 * initData fills the views from the post and builds the image, like and comment adapters and the
 * keyboard and emoji handling. Requests go to DiscoverDetailPresenter, and its results come back
 * through the IDiscoverDetailView callbacks below, which update the in-memory post, refresh
 * adapters and send local broadcasts. Reply state (commentType, toUserId, toUserName, clickView)
 * is shared by the tap handlers, keyboard listeners, hideBottom and the send path.
 */
package co.jaldalio.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ChatLongClickPopAdapter;
import co.jaldalio.chatapp.adapter.DetailCommentAdapter;
import co.jaldalio.chatapp.adapter.DiscoverLikeAdapter;
import co.jaldalio.chatapp.adapter.ImageBannerAdapter;
import co.jaldalio.chatapp.adapter.MomentImageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IDiscoverDetailView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CommentBean;
import co.jaldalio.chatapp.model.MomentImage;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.model.PopWindowBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.DiscoverDetailPresenter;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiConfigurationUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.GroupJoinResult;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.KeyboardStateObserver;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.ExpandLayout;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own presenter view: the presenter created in createPresenter is reached as
 * mPresenter, and it reports back through the overridden callback methods below.
 */
public class DiscoverDetailActivity extends BaseActivity<IDiscoverDetailView, DiscoverDetailPresenter> implements IDiscoverDetailView {

    @BindView(R.id.iv_friend_icon)
    CircleImageView ivFriendIcon;
    @BindView(R.id.iv_world_id_verify)
    ImageView ivWorldVerify;
    @BindView(R.id.tv_friend_name)
    TextView tvFriendName;
    @BindView(R.id.tv_discover_friend_time)
    TextView tvDiscoverFriendTime;
    @BindView(R.id.iv_discover_delete)
    ImageView ivDiscoverDelete;
    @BindView(R.id.tv_discover_location)
    TextView tvDiscoverLocation;
    @BindView(R.id.tv_discover_content)
    ExpandLayout tvDiscoverContent;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;
    @BindView(R.id.iv_discover_like)
    ImageView ivDiscoverLike;
    @BindView(R.id.tv_discover_like_count)
    TextView tvDiscoverLikeCount;
    @BindView(R.id.tv_discover_comment_count)
    TextView tvDiscoverCommentCount;
    @BindView(R.id.iv_discover_comment)
    ImageView ivDiscoverComment;
    @BindView(R.id.rl_discover_like)
    RelativeLayout rlDiscoverLike;
    @BindView(R.id.view_diver)
    View viewDiver;
    @BindView(R.id.rl_discover_comment)
    RelativeLayout rlDiscoverComment;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.discover_banner)
    Banner discoverBanner;
    @BindView(R.id.ll_pic)
    LinearLayout llPic;
    @BindView(R.id.iv_video_thum)
    ImageView ivVideoThum;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.discover_like_rv)
    RecyclerView discoverLikeRv;
    @BindView(R.id.discover_comment_rv)
    RecyclerView discoverCommentRv;
    @BindView(R.id.tv_comment_section)
    TextView tvCommentSection;
    @BindView(R.id.ll_discover_detail)
    LinearLayout llDiscoverDetail;
    @BindView(R.id.ed_discover_input)
    EditText edDiscoverInput;
    @BindView(R.id.iv_send)
    ImageView ivSend;
    @BindView(R.id.rl_discover_content_input)
    RelativeLayout rlDiscoverContentInput;
    @BindView(R.id.scrollview)
    NestedScrollView scrollView;
    @BindView(R.id.rl_like_comment)
    RelativeLayout llLikeAndComment;
    @BindView(R.id.ll_rootEmojiPanel)
    LinearLayout llRootEmojiPanel;
    @BindView(R.id.ll_point_group)
    EmojiIndicatorView llPointGroup;
    @BindView(R.id.vp_complate_emotion_layout)
    ViewPager vpComplateEmotionLayout;
    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    @BindView(R.id.rl_scroll_bootom)
    RelativeLayout rlScrollBottom;
    @BindView(R.id.iv_expression)
    ImageView ivExpression;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rl_bootom)
    RelativeLayout rlBootom;
    @BindView(R.id.iv_friend_level)
    ImageView ivFriendLevel;
    /**
     * The post being shown, read from the "momentBean" intent extra. The like and comment
     * callbacks change its counts and lists in place, and initData dereferences it without a null
     * check.
     */
    private MomentList momentBean;
    private DiscoverLikeAdapter discoverLikeAdapter;
    private DetailCommentAdapter commentAdapter;
    private MomentImageAdapter imageAdapter;
    private CustomDialog customDialog;
    /**
     * Chosen by startReplyToComment, reset to 1 by hideBottom and by a successful comment, and
     * sent to the presenter as the comment kind.
     */
    private int commentType = 1;//1、评论 2、回复
    /**
     * Target of a reply, set together with toUserName when commentType becomes 2. It is null for a
     * plain comment because hideBottom clears it.
     */
    private String toUserId;
    private String toUserName;
    private InputMethodManager inputMethodManager;
    /**
     * The view last tapped to start a reply. moveToLocation uses its screen position to scroll it
     * above the input bar.
     */
    private View clickView;
    private boolean isKeybordOpen;//键盘是否弹起
    private boolean isEmojiShow;//表情是否弹起
    /**
     * Counts emoji-panel openings since the last hideBottom. moveToLocation runs only while it is
     * 0, so only the first opening repositions the page.
     */
    private int firstOpenEmoij = 0;//第一次打开
    /**
     * The same kind of counter for soft-keyboard openings, also reset to 0 by hideBottom.
     */
    private int firstOpenKey = 0;
    private EmojiKeyboard emojiKeyboard;
    private KeyboardStateObserver.OnKeyboardVisibilityListener onKeyboardVisibilityListener;
    /**
     * Collapsed or expanded state of the post text. The ExpandLayout listener flips it and passes
     * it back when it re-sets the text.
     */
    private boolean isExpend;

    @Override
    protected void initView() {
        // Status bar colour is set first so it applies before any content is shown.
        StatusBarUtil.setWindowStatusBarColor(DiscoverDetailActivity.this, R.color.bg_personal_color);
        InsetHelper.applyImeAndNavInsetMargin(rlBootom);
        tvNormal.setVisibility(View.GONE);
        tvNormal.setText(getResources().getString(R.string.discover_detail));
        if (getIntent() != null) {
            // getSerializableExtra returns null when the extra is absent, and every later use of
            // momentBean in initData would then fail.
            momentBean = (MomentList) getIntent().getSerializableExtra("momentBean");
        }
        rlScrollBottom.setVisibility(View.GONE);
        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        // Full display height in pixels. showPopView uses it to decide whether the copy/delete
        // popup fits below the pressed comment.
        screenHeight = wm.getDefaultDisplay().getHeight();
        discoverLikeRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Vertical scrolling is turned off so the outer NestedScrollView alone scrolls the page,
        // and the comment list lays out at full height inside it.
        discoverCommentRv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        });
        discoverCommentRv.setNestedScrollingEnabled(false);//确保为 false，因为外层是 NestedScrollView
        discoverLikeRv.setNestedScrollingEnabled(false);
        discoverCommentRv.setHasFixedSize(true);
        discoverLikeRv.setHasFixedSize(true);
        discoverCommentRv.setFocusable(false);//防止内部 RecyclerView 在布局后调用 requestFocus()，导致 NestedScrollView 滚动到底部
        rvImage.setLayoutManager(new LinearLayoutManager(DiscoverDetailActivity.this, RecyclerView.HORIZONTAL, false));
        rvImage.setNestedScrollingEnabled(false);//确保为 false，因为外层是 NestedScrollView
        rvImage.setHasFixedSize(true);
        initPopView();
    }

    private int popWidth, popHeight;
    private PopupWindow popupWindow;
    private List<PopWindowBean> strList;
    private ChatLongClickPopAdapter mPopAdapter;
    private LinearLayout llPopwindow;
    private int screenHeight;

    private void initPopView() {
        View view = View.inflate(this, R.layout.layout_chat_edite_popwindow, null);
        // The fourth argument makes the popup focusable, so it takes touch and back-key input
        // while it is shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        llPopwindow = view.findViewById(R.id.ll_popwindow);
        // Measuring with 0, which equals an UNSPECIFIED MeasureSpec of size 0, asks the layout for
        // its natural size. showPopView repeats this before reading the height.
        llPopwindow.measure(0, 0);
        // A background drawable is set, even a transparent one, so that outside touches can
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        initPopChildView(view);
    }

    /**
     * Fills the popup list with the two actions, copy then delete. showPopView matches the tapped
     * item against these same strings and uses the item count for its fallback height.
     */
    private void initPopChildView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pop_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        mPopAdapter = new ChatLongClickPopAdapter();
        recyclerView.setAdapter(mPopAdapter);
        strList = new ArrayList<>();

        strList.add(new PopWindowBean(getString(R.string.copy), R.drawable.icon_pop_copy));
        strList.add(new PopWindowBean(getString(R.string.delete), R.drawable.icon_pop_delete));
        mPopAdapter.setNewInstance(strList);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Header fields come straight from the post. Location and text views are hidden when their
        // strings are empty so no blank rows remain.
        GlideUtils.loadAvatar(ivFriendIcon, momentBean.getCreatorIcon(), momentBean.getCreatorName(), momentBean.getCreatorId(), 200);
        tvFriendName.setText(momentBean.getCreatorName());
        ivWorldVerify.setVisibility(momentBean.isBoundWorld() ? View.VISIBLE : View.GONE);
        tvDiscoverFriendTime.setText(TimeUtil.hadlerTime(this, momentBean.getCreateTime() + ""));
        tvDiscoverLocation.setText(momentBean.getLocation());
        tvDiscoverLocation.setVisibility(TextUtils.isEmpty(momentBean.getLocation()) ? View.GONE : View.VISIBLE);
        tvDiscoverContent.setVisibility(TextUtils.isEmpty(momentBean.getContent()) ? View.GONE : View.VISIBLE);

        SpannableString emotionContent;
        // Text that tests as a URL or mobile number gets clickable spans from ShowHttpAndMobile
        // and a LinkMovementMethod so the spans receive taps. Any other text goes through emoji
        // span conversion instead, so the two styles are never combined.
        if (StringHandler.isHttpUrl(momentBean.getContent()) || ToolUtils.isMobile(momentBean.getContent())) {
            emotionContent = ShowHttpAndMobile(momentBean.getContent(), true, this);
            tvDiscoverContent.getEtvContent().setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            emotionContent = SpanStringUtils.getEmotionContent(tvDiscoverContent.getContext(), tvDiscoverContent.getEtvContent(), momentBean.getContent());
        }
        // The listener passes itself back in on each change. After every toggle the text is
        // rebuilt with the new isExpend value and the same listener stays attached.
        tvDiscoverContent.setText(emotionContent, isExpend, new ExpandLayout.OnExpandListener() {
            @Override
            public void expandChange() {
                isExpend = !isExpend;
                // 展开/收起状态变化时，重新设置文本内容
                tvDiscoverContent.setText(emotionContent, isExpend, this);
            }
        });
        // The level icon appears only for a positive star level. Zero or negative hides it.
        if (momentBean.getStarLevel() > 0) {
            ivFriendLevel.setVisibility(View.VISIBLE);
            LevelIconUtil.setAvatar(ivFriendLevel, momentBean.getStarLevel());
        } else {
            ivFriendLevel.setVisibility(View.GONE);
        }
        // Like_status 1 means the viewer has liked the post. The same test picks the icon again
        // after a like toggle in likediscover.
        ivDiscoverLike.setImageResource(momentBean.getLike_status() == 1 ?
                R.drawable.icon_discover_like : R.drawable.icon_discover_detail_like);
        // The delete button is shown only when Is_delete is 1.
        ivDiscoverDelete.setVisibility(momentBean.getIs_delete() == 1 ? View.VISIBLE : View.GONE);
        tvDiscoverLikeCount.setText("" + momentBean.getLikeNum());
        tvDiscoverCommentCount.setText("" + momentBean.getCommentNum());
        bindCommentSectionTitle();
        rlDiscoverLike.setVisibility(View.VISIBLE);
        // With zero comments the divider and comment block are hidden. The comment callback
        // applies the same test after a new comment is posted.
        viewDiver.setVisibility(momentBean.getCommentNum() == 0 ? View.GONE : View.VISIBLE);
        rlDiscoverComment.setVisibility(momentBean.getCommentNum() == 0 ? View.GONE : View.VISIBLE);
        // Images take priority: a non-empty url list shows the banner and thumbnail strip, a
        // non-empty video list shows the video cover, and a post with neither hides both areas.
        if (momentBean.getUrl() != null && momentBean.getUrl().size() >= 1) {
            llPic.setVisibility(View.VISIBLE);
            rlVideo.setVisibility(View.GONE);
            // The banner does not auto-loop, so its page index stays equal to the image index used
            // by the thumbnail strip and by PhotoShowActivity.
            discoverBanner.isAutoLoop(false);
            discoverBanner.setBannerRound(0);
            discoverBanner.setAdapter(new ImageBannerAdapter(momentBean.getUrl(), false), false);
            discoverBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // The viewer receives the full list plus the tapped position. For example,
                    // tapping the third of five images sends index 2.
                    List<String> list = momentBean.getUrl();
                    Intent intent = new Intent(DiscoverDetailActivity.this, PhotoShowActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("isNet", true);
                    intent.putExtra("bitmaps", (Serializable) list);
                    startActivity(intent);
                }
            });
            discoverBanner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping the banner moves the highlighted thumbnail. The thumbnail click in
                    // initImageAdapter moves the banner the other way, keeping both in step.
                    updateClick(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            initImageAdapter();
        } else if (momentBean.getVideo() != null && momentBean.getVideo().size() >= 1) {
            llPic.setVisibility(View.GONE);
            rlVideo.setVisibility(View.VISIBLE);
            // Element 0 of the video list is loaded as the cover image, with a default image while
            // loading and on error.
            Glide.with(ivVideoThum.getContext())
                    .load(OssNetManager.getOssUrl(momentBean.getVideo().get(0)))
                    .error(R.drawable.icon_default_chat_img)
                    .placeholder(R.drawable.icon_default_chat_img)
                    .into(ivVideoThum);
            rlVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback needs element 1 as the video URL and element 0 as the cover, so a
                    // list with only one entry makes the tap do nothing.
                    if (momentBean.getVideo().size() < 2) {
                        return;
                    }
                    Intent intent = new Intent(DiscoverDetailActivity.this, VideoShowActivity.class);
                    intent.putExtra("videoUrl", momentBean.getVideo().get(1));
                    intent.putExtra("coverUrl", momentBean.getVideo().get(0));
                    startActivity(intent);
                }
            });
        } else {
            llPic.setVisibility(View.GONE);
            rlVideo.setVisibility(View.GONE);
        }
        // These run for every post type, so the like list, comment list and keyboard handling
        // exist even when there are no images or video.
        initLikeAdapter();
        initCommentAdapter();
        initKeyBroad();
    }

    /**
     * Builds one thumbnail item per image URL, with only the first item checked to match the
     * banner, which starts on page 0.
     */
    private void initImageAdapter() {
        List<String> url = momentBean.getUrl();
        imageAdapter = new MomentImageAdapter();
        rvImage.setAdapter(imageAdapter);
        List<MomentImage> imageList = new ArrayList<>();
        for (int i = 0; i < url.size(); i++) {
            MomentImage image = new MomentImage();
            image.imageUrl = url.get(i);
            image.isCheck = i == 0;
            imageList.add(image);
        }
        imageAdapter.setNewInstance(imageList);
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                updateClick(position);
                // Selecting a thumbnail updates the highlight and then moves the banner, which
                // fires onPageSelected and calls updateClick again with the same position.
                discoverBanner.setCurrentItem(position);
            }
        });
    }


    /**
     * Marks only the item at position as checked and clears the rest. A position outside the list
     * clears them all. It does nothing when no image adapter exists, as for video or text-only
     * posts.
     */
    public void updateClick(int position) {
        if (imageAdapter != null) {
            List<MomentImage> data = imageAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                MomentImage image = data.get(i);
                if (i != position) {
                    image.isCheck = false;
                } else {
                    image.isCheck = true;
                }
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void initKeyBroad() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens so the bottom input bar stays
        // visible. ALWAYS_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The nulls fill EmojiKeyboard constructor slots that this screen has no views for.
        emojiKeyboard = new EmojiKeyboard(this, edDiscoverInput, llRootEmojiPanel, llDiscoverDetail, null, null, ivExpression, null);
        EmojiConfigurationUtil.getInstance().initEmotion(this, llPointGroup, vpComplateEmotionLayout, emojiKeyboard);
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int keyboardHeight) {
                // While the emoji panel is open, the inset handling set up for rlBootom in
                // initView is switched off. It is switched back on when the panel hides.
                InsetHelper.disableInset(rlBootom);
                isEmojiShow = true;
                // Only the first panel opening since hideBottom repositions the page. Later
                // toggles between keyboard and panel leave the scroll position alone.
                if (firstOpenEmoij == 0) {
                    moveToLocation(clickView);
                }
                firstOpenEmoij++;
            }

            @Override
            public void onHideEmojiPanel() {
                isEmojiShow = false;
                InsetHelper.enableInset(rlBootom);
            }
        });
        vpComplateEmotionLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the previous page so the indicator can animate from the old dot to the new
            // one. It starts at 0, the first page.
            int oldPagerPos = 0;//上个圆点的位置，默认是0

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //位置改变，更新圆点
                llPointGroup.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        onKeyboardVisibilityListener = new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                isKeybordOpen = true;
                Log.e("splash", "键盘弹起");
                if (firstOpenKey == 0) {
                    moveToLocation(clickView);
                }
                InsetHelper.enableInset(rlBootom);
                firstOpenKey++;
                // Opening the keyboard always closes the emoji panel, so the two never show
                // together.
                emojiKeyboard.hideEmojiPanel(false);
                // Runs on every keyboard show, before moveToLocation later reads the
                // "SoftKeyboardHeight" preference to size the bottom spacer.
                SharedPrefsHelper.saveSoftKeyboardHeight(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this);
            }

            @Override
            public void onKeyboardHide() {
                isKeybordOpen = false;
                Log.e("splash", "键盘关闭");
            }
        };
        inputMethodManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        edDiscoverInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up the keyboard is requested at once, and focus and the cursor move to
                // the end of the text 300 ms later. Returning false still lets the EditText handle
                // the touch normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("splash", "点击了");
                    edDiscoverInput.postDelayed(() -> {
                        edDiscoverInput.setFocusable(true);
                        edDiscoverInput.setFocusableInTouchMode(true);
                        edDiscoverInput.requestFocus();
                        //定位到最后一个
                        edDiscoverInput.setSelection(edDiscoverInput.getText().toString().length());
                    }, 300);
                    SoftInputUtils.showSoftInput(DiscoverDetailActivity.this, edDiscoverInput);
                    // If the emoji panel was open, it is hidden and the bar's inset handling
                    // restored, so the keyboard replaces the panel.
                    if (llRootEmojiPanel.isShown()) {
                        llRootEmojiPanel.setVisibility(View.GONE);
                        InsetHelper.enableInset(rlBootom);
                    }
                }
                return false;
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap that ends outside the comment list closes the keyboard and panel and
                    // drops any reply target. Taps inside the list are left to the comment click
                    // handlers. Returning false keeps normal scrolling.
                    if (!isTouchInsideView(discoverCommentRv, event)) {
                        // 触摸点在 RecyclerView 外面，执行相应逻辑
                        // 例如，隐藏键盘
                        Log.e("splash", " guan  bi");
                        try {
                            hideBottom();
                        } catch (Exception e) {
                        }
                    }
                }
                return false;
            }
        });
    }

    private void initCommentAdapter() {
        commentAdapter = new DetailCommentAdapter();
        // Only the views listed here raise child-click events. A tap elsewhere in a row falls to
        // the item click listener and starts a reply.
        commentAdapter.addChildClickViewIds(R.id.iv_friend_icon, R.id.tv_comment_friend_nickname, R.id.tv_comment_content, R.id.tv_comment_date, R.id.tv_comment_reply);
        commentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MomentList.Comments comments = (MomentList.Comments) commentAdapter.getData().get(position);
                startReplyToComment(comments, view);
            }
        });

        commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                MomentList.Comments comments = (MomentList.Comments) commentAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_friend_icon:
                    case R.id.tv_comment_friend_nickname:
                        Log.e("splash", "isKeybordOpen = " + isKeybordOpen);
                        Log.e("splash", "isEmojiShow = " + isEmojiShow);
                        // When the keyboard or panel is open, tapping an avatar or name only
                        // closes it, so the first tap dismisses input and a second tap opens the
                        // profile.
                        if (isKeybordOpen || isEmojiShow) {
                            hideBottom();
                            return;
                        }
                        // Tapping your own avatar or name does nothing. Any other author's profile
                        // opens by their user id.
                        if (!((String) SharedPrefsHelper.getValue("userId", "")).equals(comments.getFromUserId())) {
                            startActivity(new Intent(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this, FriendsInformationActivity.class)
                                    .putExtra("friendId", comments.getFromUserId()));
                        }
                        return;
                    case R.id.tv_comment_content:
                    case R.id.tv_comment_date:
                    case R.id.tv_comment_reply:
                        startReplyToComment(comments, view);
                        return;
                }
            }
        });
        commentAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                MomentList.Comments comments = (MomentList.Comments) commentAdapter.getData().get(position);
                String momentId = momentBean.getMomentId();
                // Only comments whose author id equals the stored userId get the copy/delete
                // popup. Returning true consumes the long press for every row, so no item click
                // follows.
                if (((String) SharedPrefsHelper.getValue("userId", "")).equals(comments.getFromUserId())) {
                    //显示pop
                    showPopView(comments, momentId, view);
                }
                return true;
            }
        });
        discoverCommentRv.setAdapter(commentAdapter);
        // The adapter is given the post's own comment list here, which the comment and
        // deleteComment callbacks later modify.
        commentAdapter.setNewInstance(momentBean.getComment());
    }

    /**
     * Replying to someone else, or to a comment with no author id, switches to reply mode, stores
     * the target and opens the keyboard with a reply hint. Tapping your own comment only closes an
     * open keyboard or panel. A null comment does nothing.
     */
    private void startReplyToComment(MomentList.Comments comments, View clickView) {
        if (comments != null) {
            if (comments.getFromUserId() == null || !comments.getFromUserId().equals(SharedPrefsHelper.getValue("userId", ""))) {
                commentType = 2;
                toUserName = comments.getFromUserName();
                toUserId = comments.getFromUserId();
                this.clickView = clickView;
                showKeyBord(clickView, toUserName);
            } else if (isKeybordOpen || isEmojiShow) {
                hideBottom();
            }
        }
    }

    /**
     * Compares the touch's raw screen coordinates with the view's on-screen bounds, edges
     * included. A missing or non-visible view counts as not touched.
     */
    private boolean isTouchInsideView(View view, MotionEvent event) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);

        float touchX = event.getRawX();
        float touchY = event.getRawY();

        int left = viewLocation[0];
        int right = left + view.getWidth();
        int top = viewLocation[1];
        int bottom = top + view.getHeight();

        return touchX >= left && touchX <= right && touchY >= top && touchY <= bottom;
    }

    /**
     * Places the popup below the pressed view if it fits, otherwise above it, otherwise as high as
     * possible. For example, with screenHeight 2000 and a view at y 1700 that is 100 tall, 200 px
     * remain below. A 228 px popup then goes above at y 1472.
     */
    private void showPopView(MomentList.Comments comments, String momentId, View clickView) {
        llPopwindow.measure(0, 0);
        popHeight = llPopwindow.getMeasuredHeight();
        // If measuring gives 0, the height is estimated as 38 dp per action, which is 76 dp for
        // the two actions.
        if (popHeight == 0) {
            popHeight = DensityUtil.dip2px(this, 38) * strList.size();
        }
        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        int viewTop = location[1] + clickView.getHeight();
        int availableHeight = screenHeight - viewTop;
        int viewTopAbsolute = location[1];//view的顶部位置

        // 显示 PopupWindow
        if (availableHeight >= popHeight) {
            // 足够空间，在下方显示
            popupWindow.showAsDropDown(clickView);
        } else if (viewTopAbsolute >= popHeight) {
            // 上方空间足够，在上方显示
            popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, location[0], viewTopAbsolute - popHeight);
        } else {
            // 空间不足，尝试在屏幕内部显示
            popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, location[0], Math.max(0, viewTopAbsolute - popHeight));
        }

        // The listener is set again on every long press so that it captures the comment just
        // pressed. Delete waits for the presenter, whose result arrives in deleteComment.
        mPopAdapter.setOnClickListener(new ChatLongClickPopAdapter.OnClickListener() {
            @Override
            public void onClick(String type) {
                if (getString(R.string.copy).equals(type)) {
                    ClipboardUtils.copyText(comments.getContent());
                    ToastUtil.showCenter(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this, getResources().getString(R.string.copy_success));
                } else if (getString(R.string.delete).equals(type)) {
                    mPresenter.deletecomments(momentId, comments.getCommentId());
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /***
     * 隐藏键盘 和 表情布局
     */
    private void hideBottom() {
        // Returns to a plain comment on the post: clears the reply target and the first-open
        // counters, so the next keyboard or panel opening repositions the page again.
        firstOpenEmoij = 0;
        firstOpenKey = 0;
        commentType = 1;
        toUserId = null;
        toUserName = null;
        if (llRootEmojiPanel.isShown()) {
            llRootEmojiPanel.setVisibility(View.GONE);
            InsetHelper.enableInset(rlBootom);
        }
        SoftInputUtils.hideSoftInput(this, edDiscoverInput);
        edDiscoverInput.setText("");
        edDiscoverInput.clearFocus();
        edDiscoverInput.setHint(getResources().getString(R.string.meeting_hint_input));
        // The spacer added by moveToLocation is collapsed to zero height and hidden, which removes
        // the extra scroll room it gave.
        rlScrollBottom.getLayoutParams().height = 0;
        rlScrollBottom.setVisibility(View.GONE);
    }

    private void setReplyHint(String toUserName) {
        // The reply hint is a formatted string with the target's name filled in.
        edDiscoverInput.setHint(getResources().getString(R.string.discover_detail_reply_hint, toUserName));
    }

    /**
     * 显示软键盘
     */
    private void showKeyBord(View clickView, String toUserName) {
        // The hint is set now and again on the view's next queued pass, so it is the hint in place
        // after any work already queued on the input.
        setReplyHint(toUserName);
        edDiscoverInput.post(new Runnable() {
            @Override
            public void run() {
                setReplyHint(toUserName);
            }
        });
        edDiscoverInput.setFocusable(true);
        edDiscoverInput.setFocusableInTouchMode(true);
        edDiscoverInput.setClickable(true);
        edDiscoverInput.requestFocus();
        edDiscoverInput.findFocus();
        // 延时弹出软键盘
        Timer timer = new Timer();
        // The keyboard is forced open 300 ms later, after focus has settled on the input. The
        // Timer task runs this on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edDiscoverInput, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300);
    }

    /**
     * For a plain comment it scrolls to the bottom and focuses the input. For a reply it scrolls
     * so the tapped view's bottom sits at the top of the input bar, measured after a 300 ms wait
     * for the keyboard layout.
     */
    private void moveToLocation(View clickView) {
        if (commentType == 1) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
            edDiscoverInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    edDiscoverInput.setFocusable(true);
                    edDiscoverInput.setFocusableInTouchMode(true);
                    edDiscoverInput.requestFocus();
                    edDiscoverInput.findFocus();
                }
            }, 300);
            return;
        }
        // The tapped view's position and height are captured now, before the keyboard changes the
        // layout.
        int rvInputY = getY(clickView);
        int rvInputHeight = clickView.getHeight();
        Log.e("splash", "commentype =" + commentType);
        Log.e("splash", "click view  Y =" + rvInputY);
        Log.e("splash", "rvInputHeight =" + rvInputHeight);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                int dialogY = getY(rlBootom);
                rlScrollBottom.setVisibility(View.VISIBLE);
                // The spacer takes the stored keyboard height (0 if none is stored), giving the
                // scroll view room to move content above the keyboard.
                rlScrollBottom.getLayoutParams().height = (int) SharedPrefsHelper.getValue("SoftKeyboardHeight", 0);
                Log.e("splash", "dialogY =" + dialogY);
                // For example, if the tapped view is at y 1200 and 80 px tall and the bar is at y
                // 900, the scroll is 1200 − (900 − 80) = 380 px, which brings the view's bottom
                // edge to the bar's top edge.
                scrollView.smoothScrollBy(0, rvInputY - (dialogY - rvInputHeight));
            }
        }, 300);
    }


    /**
     * Returns the view's top edge in screen coordinates, the same space used for the input bar in
     * moveToLocation.
     */
    private int getY(View child) {
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        return location[1];
    }

    private void initLikeAdapter() {
        discoverLikeAdapter = new DiscoverLikeAdapter();
        discoverLikeRv.setAdapter(discoverLikeAdapter);
        // The adapter is given the post's like list, which likediscover later changes in place
        // before notifying the adapter.
        discoverLikeAdapter.setNewInstance(momentBean.getLike());
        discoverLikeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MomentList.Like like = (MomentList.Like) discoverLikeAdapter.getData().get(position);
                if (like != null) {
                    // Tapping your own like does nothing. Any other liker's profile opens.
                    if (!((String) SharedPrefsHelper.getValue("userId", "")).equals(like.getUserId())) {
                        startActivity(new Intent(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this, FriendsInformationActivity.class)
                                .putExtra("friendId", like.getUserId()));
                    }
                }
            }
        });
    }

    @Override
    protected DiscoverDetailPresenter createPresenter() {
        return new DiscoverDetailPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_discover_detail;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return false;
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(DiscoverDetailActivity.this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void deleteComment(BaseModel beanResult, String momentId, String commentId) {
        dismissLoading();
        // On success the count drops by one and every loaded comment with the deleted id is
        // removed. The iterator's remove avoids changing the list while looping over it.
        if (beanResult.code == BaseModel.CODE_OK) {
            // The count and list change only when the result is for the post shown here, but the
            // adapter is refreshed in either case.
            if (momentId.equals(momentBean.getMomentId())) {
                momentBean.setCommentNum(momentBean.getCommentNum() - 1);
                tvDiscoverCommentCount.setText("" + momentBean.getCommentNum());
                bindCommentSectionTitle();
                List<MomentList.Comments> comment = commentAdapter.getData();
                for (Iterator<MomentList.Comments> it = comment.iterator(); it.hasNext(); ) {
                    MomentList.Comments comm = it.next();
                    if (comm.getCommentId() != null && comm.getCommentId().equals(commentId)) {
                        it.remove();
                    }
                }
            }
            commentAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.showCenter(DiscoverDetailActivity.this, beanResult.msg);
        }
    }

    @Override
    public void deletecommentFail() {
        dismissLoading();
        ToastUtil.showCenter(DiscoverDetailActivity.this, getResources().getString(R.string.net_error));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("splash", "走 discover 的 onstart");
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(onKeyboardVisibilityListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (edDiscoverInput != null) {
            SoftInputUtils.hideSoftInput(this, edDiscoverInput);
        }
    }

    @OnClick({R.id.iv_normal_back, R.id.iv_normal_more, R.id.iv_friend_icon, R.id.iv_send, R.id.iv_discover_delete, R.id.tv_discover_location, R.id.iv_discover_like, R.id.scrollview,
            R.id.ll_discover_detail})
    public void onClick(View view) {
        String content = null;
        switch (view.getId()) {
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            case R.id.iv_discover_delete:
                showDeleteDialog();
                break;
            case R.id.iv_send:
                content = edDiscoverInput.getText().toString();
                // An empty input sends nothing. With commentType 1, toUserId is null because
                // hideBottom or the initial state cleared it.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                showLoading();
                if (isKeybordOpen || isEmojiShow) {
                    emojiKeyboard.hideSoftKeyboard();
                    emojiKeyboard.hideEmojiPanel(false);
                }
                showLoading();
                mPresenter.comment(commentType, content, toUserId, momentBean.getMomentId());
                break;
            case R.id.iv_discover_like:
                //点赞
                showLoading();
                // The like status from before the tap is sent, and likediscover receives it back
                // to decide whether this was a like or an unlike.
                mPresenter.likeDiscover(momentBean.getMomentId(), momentBean.getLike_status());
                break;
            case R.id.scrollview:
            case R.id.ll_discover_detail:
                // Taps on the page background only close the keyboard. They leave the emoji panel
                // and reply target as they are.
                inputMethodManager.hideSoftInputFromWindow(edDiscoverInput.getWindowToken(), 0);
                break;
            case R.id.iv_friend_icon:
                // Tapping the author avatar on your own post does nothing.
                if (((String) SharedPrefsHelper.getValue("userId", "")).equals(momentBean.getCreatorId())) {
                    return;
                }
                startActivity(new Intent(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this, FriendsInformationActivity.class)
                        .putExtra("friendId", momentBean.getCreatorId()));
                break;
        }
    }

    private void showDeleteDialog() {
        // A new dialog is built for each delete, separate from the customDialog field used for
        // joining groups. Confirming starts the delete, and the result arrives in deleteDiscover.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.confirm_delete_this_moment));
        customDialog.setCancleOnClick(view -> customDialog.dismiss(), getResources().getString(R.string.cancel));
        customDialog.setEnsureOnClick(view -> {
            customDialog.dismiss();
            showLoading();
            mPresenter.deleteDiscover(momentBean.getMomentId());
        }, getResources().getString(R.string.tv_ensure));
        customDialog.show();
    }


    @Override
    public void likediscover(BaseModel beanResult, String momentId, int likeStatus) {
        dismissLoading();
        if (beanResult.code == BaseModel.CODE_OK) {
            // likeStatus is the state before the request, so it is inverted here. For example, an
            // unliked post with 5 likes becomes liked with 6.
            momentBean.setLike_status(likeStatus == 1 ? 0 : 1);
            //点赞
            if (likeStatus == 1) {
                momentBean.setLikeNum(momentBean.getLikeNum() - 1);
            } else {
                momentBean.setLikeNum(momentBean.getLikeNum() + 1);
            }
            tvDiscoverLikeCount.setText("" + momentBean.getLikeNum());
            ivDiscoverLike.setImageResource(momentBean.getLike_status() == 1 ?
                    R.drawable.icon_discover_like : R.drawable.icon_discover_detail_like);

            //点赞列表
            MomentList.Like like = new MomentList.Like();
            // A like entry for the current user is built from stored profile values. It is
            // appended only when liking, since unliking removes entries instead.
            like.setIcon(((String) SharedPrefsHelper.getValue("icon", "")));
            like.setUserId(((String) SharedPrefsHelper.getValue("userId", "")));
            like.setUsername(((String) SharedPrefsHelper.getValue("nickName", "")));
            like.setBoundWorld(((boolean) SharedPrefsHelper.getValue("isBoundWorld", false)));
            List<MomentList.Like> likeList = momentBean.getLike();
            if (likeStatus == 0) {
                likeList.add(like);
                discoverLikeAdapter.notifyDataSetChanged();
            } else {
                //取消
                for (Iterator<MomentList.Like> it = likeList.iterator(); it.hasNext(); ) {
                    MomentList.Like lik = it.next();
                    if (lik != null) {
                        // Unliking removes every entry whose user id equals the stored userId and
                        // skips null entries.
                        if (lik.getUserId().equals(SharedPrefsHelper.getValue("userId", ""))) {
                            it.remove();
                        }
                    }
                }
                discoverLikeAdapter.notifyDataSetChanged();
            }

            // The new count, status and post id are broadcast locally so other receivers of this
            // action can update.
            Intent other = new Intent("co.jaldalio.chatapp_moment_Like");
            other.putExtra("likeNum", momentBean.getLikeNum());
            other.putExtra("likeStatus", momentBean.getLike_status());
            other.putExtra("momentId", momentBean.getMomentId());
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(other);
        } else {
            ToastUtil.showCenter(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this, beanResult.msg);
        }
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this, getResources().getString(R.string.net_error));
    }

    @Override
    public void deleteDiscover(BaseModel beanResult) {
        dismissLoading();
        if (beanResult.code == BaseModel.CODE_OK) {
            //删除成功 通知更新
            Intent other = new Intent("co.jaldalio.chatapp_moment_delete");
            other.putExtra("momentId", momentBean.getMomentId());
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(other);
            finish();
        } else {
            ToastUtil.showCenter(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this, beanResult.msg);
        }
    }

    @Override
    public void commentError() {
        dismissLoading();
        ToastUtil.showCenter(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this, getResources().getString(R.string.net_error));
    }


    @Override
    public void comment(CommentBean commentBean, String content) {
        dismissLoading();
        if (commentBean.code == BaseModel.CODE_OK) {
            //清空输入框，隐藏softInput
            edDiscoverInput.setText("");
            inputMethodManager.hideSoftInputFromWindow(edDiscoverInput.getWindowToken(), 0);
            // The new comment is built on the device rather than re-fetched: the id comes from the
            // server response, and the author fields and the current time come from local values.
            MomentList.Comments comments = new MomentList.Comments();
            comments.setContent(content);
            comments.setType(commentType);
            comments.setCommentId(commentBean.getData().commentId);
            comments.setCommentDate(System.currentTimeMillis() + "");
            comments.setFromUserName(((String) SharedPrefsHelper.getValue("nickName", "")));
            comments.setFromUserId((String) SharedPrefsHelper.getValue("userId", ""));
            comments.setFromUserIcon((String) SharedPrefsHelper.getValue("icon", ""));
            comments.setBoundWorld(((boolean) SharedPrefsHelper.getValue("isBoundWorld", false)));
            // Only replies carry the target name and id, taken from the state set by
            // startReplyToComment.
            if (commentType == 2) {//回复消息
                comments.setToUserName(toUserName);
                comments.setToUserId(toUserId);
            }
            momentBean.setCommentNum(momentBean.getCommentNum() + 1);
            tvDiscoverCommentCount.setText("" + momentBean.getCommentNum());
            bindCommentSectionTitle();
            List<MomentList.Comments> comment = momentBean.getComment();
            // A post with a comment list gets the new comment appended there, and
            // notifyDataSetChanged below refreshes the adapter that was given that list. Without
            // one, the adapter's own data receives it.
            if (comment != null) {
                comment.add(comments);
            } else {
                commentAdapter.addData(comments);
            }
            //更新adapter
            commentAdapter.notifyDataSetChanged();
            if (scrollView != null) {
                // The scroll is posted so it runs after the list has laid out the new row,
                // bringing the newest comment into view.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
            viewDiver.setVisibility(momentBean.getCommentNum() == 0 ? View.GONE : View.VISIBLE);
            rlDiscoverComment.setVisibility(momentBean.getCommentNum() == 0 ? View.GONE : View.VISIBLE);
            // Later sends are plain comments unless a new reply is started.
            commentType = 1;
        } else {
            ToastUtil.showCenter(co.jaldalio.chatapp.activity.DiscoverDetailActivity.this, commentBean.msg);
        }
    }

    /**
     * Produces the label followed by "·" and the count, for example "·3" appended for three
     * comments. It does nothing until both the view and the post exist.
     */
    private void bindCommentSectionTitle() {
        if (tvCommentSection != null && momentBean != null) {
            tvCommentSection.setText(getResources().getString(R.string.hint_comment) + "·" + momentBean.getCommentNum());
        }
    }

    private SpannableString ShowHttpAndMobile(String fullText, boolean changeColor,
                                              Context context) {
        // The text is trimmed first, so span offsets refer to the trimmed text, and the returned
        // SpannableString holds that trimmed text.
        fullText = fullText.trim();
        SpannableString spanableInfo = new SpannableString(fullText);

        // Unified URL / domain pattern: optional scheme, domain or IP, port, path, query.
        String regexStr = "(?i)(?<=^|[^a-zA-Z0-9])((https?://)?((([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,})|(\\d{1,3}(\\.\\d{1,3}){3}))(:\\d{1,5})?(/[\\S]*)?(\\?[\\S]*)?)";
        // Matches an optional http or https scheme, then a dotted domain ending in at least two
        // letters or a four-part numeric address, with an optional port, path and query. The
        // lookbehind requires the start of the text or a non-alphanumeric character before the
        // match.
        Pattern patternHttp = Pattern.compile(regexStr);
        Matcher matcherHttp = patternHttp.matcher(fullText);
        while (matcherHttp.find()) {
            int s = matcherHttp.start();
            int e = matcherHttp.end();
            final String url = matcherHttp.group();
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String serverUrl = APIService.getUrl(6) + "/";
                    // Links under the server base URL plus "/" are handled in the app: the rest of
                    // the URL is an id. A leading "+" opens a profile, so "+42" opens id "42", and
                    // anything else asks to join group "42". Other URLs open in WebViewActivity.
                    if (url.startsWith(serverUrl)) {
                        String groupId = url.substring(serverUrl.length());
                        Log.e("splash", "groupId = " + groupId);
                        if (groupId.startsWith("+")) {
                            onStarFriendInfo(groupId.substring(1));
                        } else {
                            onJoinGroup(groupId);
                        }
                    } else {
                        onUrlClick(url);
                    }
                }

                @Override
                public void updateDrawState(final TextPaint ds) {
                    ds.setUnderlineText(false); // 去掉下划线
                    ds.setColor(ContextCompat.getColor(context, R.color.url_blue_color)); // 点的颜色
                }
            }, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 匹配电话号码的正则表达式
        final String mobilePhoneRegexStr = "^(\\+?\\d{6,15})$";
        // Anchored at both ends, so only text that is entirely an optional "+" followed by 6 to 15
        // digits becomes one dial link. For example, "+123456" matches, but "call +123456" does
        // not.
        Pattern mobilePhonePattern = Pattern.compile(mobilePhoneRegexStr);
        Matcher mobilePhoneMatcher = mobilePhonePattern.matcher(fullText);
        while (mobilePhoneMatcher.find()) {
            int s = mobilePhoneMatcher.start();
            int e = mobilePhoneMatcher.end();
            final String phoneNumber = mobilePhoneMatcher.group();
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onDailPhone(phoneNumber);
                }

                @Override
                public void updateDrawState(final TextPaint ds) {
                    ds.setUnderlineText(false); // 去掉下划线
                    ds.setColor(ContextCompat.getColor(context, R.color.url_blue_color)); // 点的颜色
                }
            }, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }

    /**
     * Set when the user confirms joining, so joinGroupChat knows which group to open when the
     * server reports the user is already a member.
     */
    private String pendingJoinGroupId;

    @Override
    public void joinGroupChat(BaseModel bean) {
        // Posted to the main looper, so the presenter may call this from any thread and the UI is
        // still updated on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            // Success only shows the join-request tip. An already-member result opens the group
            // from pendingJoinGroupId, and any other failure shows the server message.
            if (bean.isCode()) {
                ToastUtil.showCenter(DiscoverDetailActivity.this, getResources().getString(R.string.join_group_apply_tip));
            } else if (GroupJoinResult.alreadyIn(bean)) {
                GroupJoinResult.openAlreadyIn(this, pendingJoinGroupId, false);
            } else {
                ToastUtil.showCenter(DiscoverDetailActivity.this, bean.msg);
            }
        });
    }

    @Override
    public void showNetError() {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            ToastUtil.showCenter(DiscoverDetailActivity.this, getResources().getString(R.string.net_error));
        });
    }

    private void onDailPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }
    }

    private void onUrlClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent(this, WebViewActivity.class);
            webIntent.putExtra("webUrl", url);
            startActivity(webIntent);
        }
    }

    private void onJoinGroup(String groupId) {
        // A single dialog is created once and reused. Its text and both button listeners are set
        // again on every call, so each confirmation joins the latest group id.
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
        }
        customDialog.setDetial(getResources().getString(R.string.confirm_join_group_chat));
        customDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                showLoading();
                pendingJoinGroupId = groupId;
                mPresenter.joinGroupChat(groupId);
            }
        }, getResources().getString(R.string.tv_ensure));
        customDialog.setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        }, getResources().getString(R.string.cancel));
        customDialog.show();
    }

    /**
     * Opens the profile screen for the id taken from a "+" link in the post text.
     */
    private void onStarFriendInfo(String starId) {
        startActivity(new Intent(this, FriendsInformationActivity.class)
                .putExtra("friendId", starId));
    }
}
