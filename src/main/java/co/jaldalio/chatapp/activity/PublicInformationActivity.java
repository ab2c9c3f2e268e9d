/*
 * Shows a public account's profile header and a paged list of its articles, and lets the user
 * follow, unfollow or share the account as a card. initView reads accountId from the launching
 * intent and builds the list, the empty views and pull-to-refresh; initHeadView then needs that
 * adapter to attach the header. Every onResume or pull-to-refresh asks the presenter for page 0,
 * and onLoadMore asks for later pages. Replies come back through showPublicInfo, showError,
 * onTimeOut and follow. These callbacks share pageNo, isLastPage and accountAbnormal, so each
 * reply is read against the page last requested.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.PublicContentAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IPublicInfoView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.PublicInfo;
import co.jaldalio.chatapp.model.SelectBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.PublicInfoPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.ActionChoiceDialog;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PublicInformationActivity extends BaseActivity<IPublicInfoView, PublicInfoPresenter> implements IPublicInfoView, OnLoadMoreListener {

    /**
     * accountId comes from the intent and keys every presenter request; publicId is filled from
     * the server reply on page 0 and is what the article and chat screens receive.
     */
    private String publicId,accountId;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    @BindView(R.id.rv_public_content)
    RecyclerView rvPublicContent;

    private View viewDiver;
    private TextView tvPublicName;

    private TextView tvCompanyName;
    private ImageView ivIsPublic;

    private TextView tvPublicDes;

    private CircleImageView ivPublicIcon;

    private TextView tvPublicContentNum;

    private PublicContentAdapter adapter;
    private View emptyView, articleEmptyView;

    @BindView(R.id.public_info_refresh)
    SwipeRefreshLayout refreshLayout;
    /**
     * 1 when the user follows the account; decides whether the follow button opens the unfollow
     * sheet or follows directly.
     */
    private int isFocus;
    private TextView tvPublicTip, tvPublicIP;
    private TextView tvPublicFriendfollow, tvPublicFollow;



    /**
     * Set when the server reports the account as unavailable; blocks follow clicks until a refresh
     * or a successful page-0 reply clears it.
     */
    private boolean accountAbnormal;


    /**
     * Zero-based index of the page last requested; showPublicInfo replaces the rows on 0 and
     * appends on any other value.
     */
    private int pageNo;
    /**
     * Set when a reply brings no articles; onLoadMore then stops asking.
     */
    private boolean isLastPage;
    /**
     * Card messages built for one share; cleared and refilled on each result.
     */
    private List<ChatMessageBean> chatMessageBeans = new ArrayList<>();

    @Override
    protected PublicInfoPresenter createPresenter() {

        return new PublicInfoPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        ivNormalMore.setVisibility(View.VISIBLE);
        tvNormal.setText("");
        // Without this extra accountId stays null, and onResume and refresh then request nothing.
        if (getIntent() != null)
            accountId = getIntent().getStringExtra("accountId");
        rvPublicContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PublicContentAdapter();
        // emptyView shows the server's message for an unavailable account; articleEmptyView shows
        // the no-articles state.
        emptyView = View.inflate(this, R.layout.empty_public_information, null);
        articleEmptyView = View.inflate(this, R.layout.empty_state_lumo, null);
        tvPublicTip = emptyView.findViewById(R.id.tv_public_tip);
        bindArticleEmptyState();
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Lets the pull gesture start only when the list is at its top, since
        // canScrollVertically(-1) is true while rows remain above.
        refreshLayout.setOnChildScrollUpCallback((parent, child) -> rvPublicContent.canScrollVertically(-1));
        refreshLayout.setOnRefreshListener(this::refreshPublicInfo);


    }

    /**
     * Gives the no-articles view a fixed height from empty_state_block_height and the page
     * background, then fills in its icon, title and subtitle.
     */
    private void bindArticleEmptyState() {
        articleEmptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.empty_state_block_height)));
        articleEmptyView.setBackgroundColor(
                ContextCompat.getColor(this, R.color.bg_personal_color));
        ImageView ivEmptyState = articleEmptyView.findViewById(R.id.iv_empty_state);
        TextView tvEmptyTitle = articleEmptyView.findViewById(R.id.tv_empty_title);
        TextView tvEmptySubtitle = articleEmptyView.findViewById(R.id.tv_empty_subtitle);
        ivEmptyState.setImageResource(R.drawable.icon_empty_no_result);
        tvEmptyTitle.setText(R.string.empty_here);
        tvEmptySubtitle.setText(R.string.no_content);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // dialogBeans must exist before any reply arrives, since showPublicInfo clears and refills
        // it on page 0.
        dialogBeans = new ArrayList<>();

        initHeadView();
    }

    /**
     * Inflates the header against the list's parent only to get layout params, hands it to the
     * adapter and sets the adapter on the list; the adapter must already exist from initView.
     */
    private void initHeadView() {
        View headView = getLayoutInflater().inflate(R.layout.header_public, (ViewGroup) rvPublicContent.getParent(), false);

        tvPublicName = headView.findViewById(R.id.tv_public_name);

        tvCompanyName = headView.findViewById(R.id.tv_public_company_name);

        ivIsPublic = headView.findViewById(R.id.iv_is_public);

        tvPublicDes = headView.findViewById(R.id.tv_public_des);

        ivPublicIcon = headView.findViewById(R.id.iv_public_icon);

        tvPublicContentNum = headView.findViewById(R.id.tv_public_content_num);

        tvPublicIP = headView.findViewById(R.id.tv_public_ip);
        tvPublicFriendfollow = headView.findViewById(R.id.tv_public_friend_follow);
        viewDiver = headView.findViewById(R.id.view_diver);
        tvPublicFollow = headView.findViewById(R.id.tv_public_follow);
        // The IP, friend-follow and follow rows start hidden, and showPublicInfo keeps them
        // hidden.
        tvPublicIP.setVisibility(View.GONE);
        tvPublicFriendfollow.setVisibility(View.GONE);
        tvPublicFollow.setVisibility(View.GONE);
        adapter.addHeaderView(headView);
        // Keeps the header showing when an empty view replaces the rows, so the profile and the
        // empty state appear together.
        adapter.setHeaderWithEmptyEnable(true);
        adapter.setHeaderViewAsFlow(true);
        rvPublicContent.setAdapter(adapter);
        tvPublicFollow.setClickable(false);
        tvPublicFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("splash", "点击了 follow");
                // Follow actions are ignored for an abnormal account; a followed account asks for
                // confirmation first, otherwise follow(accountId, 1) is sent and the follow
                // callback redraws the button.
                if (!accountAbnormal) {
                    if (isFocus == 1) {
                        showBottomChoice();
                    } else {
                        mPresenter.follow(accountId, 1);
                    }
                }

            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override

            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The clicked article's id and the account's publicId go to ArticleActivity.
                PublicInfo.DataBean.Article article = PublicInformationActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(PublicInformationActivity.this, ArticleActivity.class);
                intent.putExtra("articleId", article.articleId);
                intent.putExtra("publicId", publicId);
                startActivity(intent);
            }
        });
    }


    private BottomDialog bottomDialog;
    private List<BottomDialogBean> dialogBeans;

    /**
     * The dialog is built once and reused; dialogBeans is the list showPublicInfo refills on each
     * page-0 reply, with the unfollow prompt first and the unfollow action second.
     */
    private void showBottomChoice() {
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(this);
            bottomDialog.setDialogData(dialogBeans);
            bottomDialog.setDialogFooter(new BottomDialogBean(getResources().getString(R.string.still_follow)));
        }
        // The listener is reset on every show; only position 1 sends follow(accountId, 0), and
        // every other position does nothing here.
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String listener) {
                switch (position) {
                    case 1:
                        mPresenter.follow(accountId, 0);
                        break;
                }
            }
        });
        bottomDialog.show();
    }

    @Override
    public void onTimeOut() {
        // A timeout clears the refresh spinner and the loading dialog and rolls back a pending
        // load-more before telling the user.
        stopRefresh();
        dismissLoading();
        failLoadMore();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));

    }

    /**
     * A failed load-more steps pageNo back and lets the footer retry. follow() reports through the
     * same callbacks, so this acts only while a load-more runs.
     */
    private void failLoadMore() {
        if (pageNo > 0 && adapter.getLoadMoreModule().isLoading()) {
            pageNo--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    /**
     * With no accountId the spinner is just stopped. Otherwise paging resets to page 0 and
     * load-more is turned off, so the footer cannot request a later page while the first one
     * reloads; showPublicInfo turns it back on when page 0 returns 20 articles.
     */
    private void refreshPublicInfo() {
        if (accountId == null) {
            stopRefresh();
            return;
        }
        pageNo = 0;
        isLastPage = false;
        accountAbnormal = false;
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        mPresenter.getPublicInfo(accountId, pageNo);
    }

    private void stopRefresh() {
        // Null-checked because unbind clears this field.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        // Reloads page 0 on every resume, for example after returning from an article, and shows
        // the loading dialog until a callback dismisses it; isLastPage is not reset here.
        super.onResume();
        if (accountId != null) {
            showLoading();
            pageNo = 0;
            mPresenter.getPublicInfo(accountId, pageNo);
        }
    }

    @OnClick({R.id.iv_normal_back, R.id.iv_normal_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            case R.id.iv_normal_more:
                showBottomShare();
                break;
        }
    }

    /**
     * The menu has one action, recommend to a friend, which opens RecommendCardActvity with
     * accountId and waits for a result under REQUESTCODE.
     */
    private void showBottomShare() {
        List<co.jaldalio.chatapp.view.dialog.ActionChoiceDialog.Action> actions = new ArrayList<>();
        actions.add(new ActionChoiceDialog.Action(getString(R.string.recommed_friend), () ->
                startActivityForResult(new Intent(this, RecommendCardActvity.class)
                        .putExtra("accountId", accountId), REQUESTCODE)));
        new ActionChoiceDialog(this, actions).show();
    }

    private PublicInfo.DataBean publicAccount;

    @Override
    public void showPublicInfo(PublicInfo publicInfo) {
        stopRefresh();
        dismissLoading();
        if (publicInfo.data != null) {
            publicAccount = publicInfo.data;
        } else {
            switch (publicInfo.code) {
                case BaseModel.CODE_OK:
                    ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
                    return;
                case 704:
                case 705:
                    accountAbnormal = true;
                    ivNormalMore.setVisibility(View.GONE);
                    // Removing the header leaves only emptyView with the server's message; on page
                    // 0 the old articles are cleared first.
                    adapter.removeAllHeaderView();
                    if (pageNo == 0) {
                        adapter.setNewInstance(new ArrayList<>());
                    }
                    adapter.setEmptyView(emptyView);
                    tvPublicTip.setText(publicInfo.msg);
                    return;
                default:
                    return;
            }
        }
        isFocus = publicAccount.isFocus;
        tvPublicFollow.setClickable(false);
        // The header, publicId and follow sheet are set only from page 0, so load-more replies
        // leave them untouched.
        if (pageNo == 0) {
            accountAbnormal = false;
            publicId = publicAccount.accountId;
            dialogBeans.clear();
            dialogBeans.add(new BottomDialogBean(getResources().getString(R.string.unfollow_tip, publicAccount.name)
                    , ContextCompat.getColor(this, R.color.light_gray)));
            dialogBeans.add(new BottomDialogBean(getResources().getString(R.string.unfollow)
                    , ContextCompat.getColor(this, R.color.fragment_personal_nick_name)));

            tvPublicName.setText(publicAccount.name);
            ivIsPublic.setVisibility(View.GONE);
            tvCompanyName.setText(publicAccount.introduction);

            tvPublicIP.setVisibility(View.GONE);
            tvPublicFriendfollow.setVisibility(View.GONE);

            // An account with isPublic 1 hides the share menu.
            ivNormalMore.setVisibility(publicAccount.isPublic == 1 ? View.GONE : View.VISIBLE);

            // logo is turned into a URL by OssNetManager; the default icon shows while the image
            // loads.
            Glide.with(ivPublicIcon.getContext())
                    .load(OssNetManager.getOssUrl(publicAccount.logo))
                    .apply(new RequestOptions().placeholder(R.drawable.icon_public_default))
                    .into(ivPublicIcon);

            tvPublicDes.setText("");

            tvPublicContentNum.setText(getResources().getString(R.string.public_content_count, publicAccount.articleCount));
            tvPublicFollow.setVisibility(View.GONE);

        }
        if (publicInfo.code == BaseModel.CODE_OK) {
            List<PublicInfo.DataBean.Article> articles = publicAccount.article;

            // An empty reply ends paging. On page 0 the list empties and articleEmptyView shows
            // under the header; on a later page the footer is told that no more pages exist.
            if (articles == null || articles.size() <= 0) {
                isLastPage = true;
                if (pageNo == 0) {
                    adapter.setNewInstance(new ArrayList<>());
                    adapter.setEmptyView(articleEmptyView);
                } else
                    adapter.getLoadMoreModule().loadMoreEnd(true);
                return;
            }
            isLastPage = false;
            if (pageNo == 0) {
                // Page 0 replaces the rows and wires the custom footer and this activity as the
                // load-more listener, with automatic load-more off while the rows don't fill the
                // screen.
                adapter.setNewInstance(articles);
                adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
                adapter.getLoadMoreModule().setOnLoadMoreListener(this);
                adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
            } else {
                adapter.addData(articles);
            }
            // Closes the current load so the footer can fire again; with the check below, a reply
            // of 7 articles then turns load-more off, while 20 keep it on for page pageNo + 1.
            adapter.getLoadMoreModule().loadMoreComplete();
            // a full page of 20 articles means more may follow
            adapter.getLoadMoreModule().setEnableLoadMore(articles.size() == 20);
        } else {
            // A non-OK reply that still carries data marks the account abnormal and shows its
            // message in emptyView, keeping the header.
            accountAbnormal = true;
            ivNormalMore.setVisibility(View.GONE);
            if (pageNo == 0) {
                adapter.setNewInstance(new ArrayList<>());

            }
            adapter.setEmptyView(emptyView);
            tvPublicTip.setText(publicInfo.msg);
        }

    }

    /**
     * focus 0 draws the blue follow style and any other value the grey followed style; when
     * dialogDisMiss is true, the presenter also gets the new state and the cached account through
     * insertInfo.
     */
    private void setFocusStatus(int focus, boolean dialogDisMiss) {
        tvPublicFollow.setBackground(focus == 0 ? ResourcesCompat.getDrawable(getResources(), R.drawable.shape_6_radius_blue_bg, null) :
                ResourcesCompat.getDrawable(getResources(), R.drawable.shape_6_radius_ee_bg, null));
        tvPublicFollow.setText(getResources().getString(focus == 0 ? R.string.follow : R.string.followed));
        tvPublicFollow.setTextColor(focus == 0 ? getResources().getColor(R.color.allways_color) : getResources().getColor(R.color.fragment_personal_nick_name));

        if (dialogDisMiss) {
            mPresenter.insertInfo(focus, publicAccount);
        }

    }

    @Override
    public void showError() {
        stopRefresh();
        dismissLoading();
        failLoadMore();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void follow(BaseModel infoStatusBean, int isFocus) {
        dismissLoading();
        if (infoStatusBean.code == BaseModel.CODE_OK) {
            this.isFocus = isFocus;
            setFocusStatus(isFocus, true);
        } else ToastUtil.showCenter(this, infoStatusBean.msg);
    }


    @Override
    public void startChat() {
        Intent intent = new Intent(this, ChattingMessageActivity.class);
        intent.putExtra("conId", publicId);
        intent.putExtra("isPublic", true);
        startActivity(intent);
        finish();
        Intent intentBroad = new Intent("co.jaldalio.chatapp.action.tochat");
        intentBroad.putExtra("success", true);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intentBroad);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_publicinfo;
    }

    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            pageNo++;
            mPresenter.getPublicInfo(accountId, pageNo);

        }
    }

    private static final int REQUESTCODE = 100;

    /**
     * Targets chosen on the recommend screen: either plain ids sharing one isGroup flag, or beans
     * that carry their own type.
     */
    private List<String> selecteIds;
    private List<SelectBean> selecteBeans;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the recommend screen is handled; when an account comes
        // back, the card messages are built, sent through sendMessageCard and reported with
        // sendHttp.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            // This is the account returned by the recommend screen; it shadows the field of the
            // same name.
            PublicInfo.DataBean publicAccount = (PublicInfo.DataBean) data.getSerializableExtra("publicAccount");
            boolean isGroup = data.getBooleanExtra("isGroup", false);
            selecteIds = (List<String>) data.getSerializableExtra("selecteIds");
            selecteBeans = (List<SelectBean>) data.getSerializableExtra("selecteBeans");
            if (publicAccount != null) {
                createChatMessageBean(publicAccount, isGroup);
                mPresenter.sendMessageCard(this, chatMessageBeans, accountId);
                mPresenter.sendHttp(accountId);
            }
        }
    }

    /**
     * Builds one card message per chosen target into chatMessageBeans. When selecteIds is null,
     * selecteBeans is used and each bean gives its own conId and group flag; otherwise every id
     * gets the single isGroup flag, so 3 ids with isGroup false become 3 personal messages. The
     * body is a JSON card of the account with userCardType 2 and its type as
     * isEnterpriseCertification.
     */
    private void createChatMessageBean(PublicInfo.DataBean userCard, boolean isGroup) {
        chatMessageBeans.clear();
        int userCardType = 2;
        if (selecteIds == null) {
            for (SelectBean selectBean : selecteBeans) {
                ChatMessageBean chatMessageBean = new ChatMessageBean();
                chatMessageBean.type = ChatMsgType.TYPE_RIGHT_CARTE;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("accountId", userCard.accountId);
                jsonObject.addProperty("nickname", userCard.name);
                jsonObject.addProperty("icon", userCard.logo);
                jsonObject.addProperty("userId", userCard.accountId);
                jsonObject.addProperty("userCardType", userCardType);
                jsonObject.addProperty("isEnterpriseCertification", userCard.type);
                chatMessageBean.body = jsonObject.toString();
                // Each message is stamped with the current time in milliseconds as text and a
                // random UUID as its id.
                chatMessageBean.sendTime = System.currentTimeMillis() + "";
                chatMessageBean.msgId = UUID.randomUUID().toString();
                // senderId holds the target conversation id.
                chatMessageBean.senderId = selectBean.conId;
                chatMessageBean.conType = selectBean.isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
                chatMessageBeans.add(chatMessageBean);
            }
        } else
            for (String id : selecteIds) {
                ChatMessageBean chatMessageBean = new ChatMessageBean();
                chatMessageBean.type = ChatMsgType.TYPE_RIGHT_CARTE;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("accountId", userCard.accountId);
                jsonObject.addProperty("nickname", userCard.name);
                jsonObject.addProperty("icon", userCard.logo);
                jsonObject.addProperty("userId", userCard.accountId);
                jsonObject.addProperty("userCardType", userCardType);
                jsonObject.addProperty("isEnterpriseCertification", userCard.type);
                chatMessageBean.body = jsonObject.toString();
                chatMessageBean.sendTime = System.currentTimeMillis() + "";
                chatMessageBean.msgId = UUID.randomUUID().toString();
                chatMessageBean.senderId = id;
                chatMessageBean.conType = isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
                chatMessageBeans.add(chatMessageBean);
            }
    }
}
