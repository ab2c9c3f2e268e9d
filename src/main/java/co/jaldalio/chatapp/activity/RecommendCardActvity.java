/*
 * Lets the user choose recent conversations to send one shared item to (a friend's card, a public
 * account or an article link), then hands the choice back to the calling screen through setResult.
 * On each resume the presenter loads the conversation list and the item, picked by whichever
 * intent extra is set: friendId first, then accountId, then articleId. The view callbacks fill
 * cardChatListBeans and the item beans. In single mode a row tap opens a confirmation dialog for
 * that row, while in multi-choose mode taps toggle check marks and the right button confirms all
 * checked rows. Recipients picked through ChoiceContactActivity come back in onActivityResult.
 */
package co.jaldalio.chatapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.RecenterChatAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IRecommendCardView;
import co.jaldalio.chatapp.model.Article;
import co.jaldalio.chatapp.model.CardChatListBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.PublicInfo;
import co.jaldalio.chatapp.model.SelectBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.presenter.RecommendCardPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecommendCardActvity extends BaseActivity<IRecommendCardView, RecommendCardPresenter> implements IRecommendCardView {


    @BindView(R.id.btn_alltext_right)
    Button btnAlltextRight;
    @BindView(R.id.tv_alltext_center)
    TextView tvAlltextCenter;
    @BindView(R.id.tv_alltext_right)
    TextView tvAlltextRight;
    @BindView(R.id.rencent_chat_rv)
    RecyclerView rencentChatRv;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.tv_alltext_cancle)
    TextView tvAlltextCancle;
    @BindView(R.id.rl_create_new_chat)
    RelativeLayout rlCreateNewChat;
    @BindView(R.id.et_recommond_search)
    EditText etRecommondSearch;
    @BindView(R.id.tv_no_recent_tip)
    TextView tvNoRecentTip;
    @BindView(R.id.ll_card_search)
    LinearLayout llCardSearch;

    /**
     * Rows shared by reference with recenterChatAdapter; the list is cleared and refilled in place
     * and never replaced, so the adapter shows changes after notifyDataSetChanged.
     */
    private List<CardChatListBean> cardChatListBeans = new ArrayList<>();
    private List<ChatMessageBean> chatMessageBeans = new ArrayList<>();
    private RecenterChatAdapter recenterChatAdapter;
    /**
     * Only one of cardBean, articleBean and publicAccountBean is loaded, chosen by the intent
     * extras; all three are still put into every result intent, with the others left null.
     */
    private FriendInfo.DataBean cardBean;
    private String receiveId;
    /**
     * False: a row tap opens the confirmation dialog for that row. True: a row tap toggles the
     * row's check mark.
     */
    private boolean isMultiChoose;
    private MyHandler mHandler;
    private String friendId;
    private String articleId;
    private String accountId;
    private String articleTitle;
    /**
     * Set when at least one row is checked; it selects the right button's label, complet when
     * something is checked and cancle when nothing is.
     */
    private boolean isHasChoice;
    /**
     * The right button's action is chosen by comparing its current label to this string, so the
     * label doubles as the multi-select state.
     */
    private String cancle;
    private String complet;
    private TextView cardName;
    /**
     * tvEnsure, tvCancle, cardView, dialog and headIcon are assigned only in createDialog, which
     * runs once a non-empty conversation list has arrived.
     */
    private View tvEnsure;
    private View tvCancle;
    private View cardView;
    private Dialog dialog;
    private Article.DataBean articleBean;
    private PublicInfo.DataBean publicAccountBean;
    private LinearLayout headIcon;
    /**
     * Label put before the shared item's name in the dialog, chosen in initView from the intent
     * extras.
     */
    private String card;

    /**
     * Request code for ChoiceContactActivity, matched in onActivityResult.
     */
    private static final int SELECTORCONTACT = 1111;
    /**
     * Reused recipient id list; every path clears it before filling, so ids from an earlier choice
     * never leak into a new result.
     */
    private List<String> selecteIds = new ArrayList<>();
    private List<SelectBean> selectBeans = new ArrayList<>();


    @Override
    protected RecommendCardPresenter createPresenter() {
        return new RecommendCardPresenter();
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            friendId = getIntent().getStringExtra("friendId");
            articleId = getIntent().getStringExtra("articleId");
            accountId = getIntent().getStringExtra("accountId");
        }
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        cancle = getResources().getString(R.string.cancel);
        complet = getResources().getString(R.string.normal_ok);
        // Same priority as onResume: with friendId "u1" the label is private_card; with no
        // friendId and accountId "a1" it is public_account; with neither it is
        // con_last_message_link.
        card = TextUtils.isEmpty(friendId) ? (TextUtils.isEmpty(accountId) ? getResources().getString(R.string.con_last_message_link) : getResources().getString(R.string.public_account)) : getResources().getString(R.string.private_card);
        // The no-argument Handler constructor binds to the looper of the thread running initView,
        // so later post() calls run on the UI thread.
        mHandler = new MyHandler(this);
        tvAlltextCenter.setText(getResources().getString(R.string.select_one_chat));
        rencentChatRv.setLayoutManager(new LinearLayoutManager(this));
        cardChatListBeans.clear();
        recenterChatAdapter = new RecenterChatAdapter(cardChatListBeans);
        rencentChatRv.setAdapter(recenterChatAdapter);
        // Recomputes isHasChoice over every row instead of tracking the last change, so the button
        // label stays correct however many rows are toggled.
        recenterChatAdapter.setOnSelectorLisenter(new RecenterChatAdapter.OnSelectorLisenter() {
            @Override
            public void onSeletor() {

                isHasChoice = false;
                for (CardChatListBean cardChatListBean : cardChatListBeans) {
                    if (cardChatListBean.isCheck()) {
                        isHasChoice = true;
                    }
                }
                btnAlltextRight.setText(isHasChoice ? complet : cancle);
            }
        });
        // Stays visible until getChatList or showNoData hides it.
        llProgress.setVisibility(View.VISIBLE);
        etRecommondSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                //软键盘的“搜索”键按键处理
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String searchName = etRecommondSearch.getText().toString();
                    // An empty query only shows a toast and leaves the current filter as it was.
                    if (!TextUtils.isEmpty(searchName)) {
                        ToolUtils.hideKeyboard(etRecommondSearch);
                        searchList(searchName);
                    } else {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from ChoiceContactActivity or another screen
        // refetches both the conversations and the shared item.
        mPresenter.getChatList(friendId);
        if (TextUtils.isEmpty(friendId)) {
            if (!TextUtils.isEmpty(accountId))
                mPresenter.getAccount(accountId);
            else
                mPresenter.getArticle(articleId);
        } else
            mPresenter.getFriendInfo(friendId);
    }


    /**
     * Filters by setting each row's show flag rather than removing rows, so cardChatListBeans
     * keeps every entry and click positions still index into it; matching on the nickname is
     * delegated to StringHandler.
     */
    private void searchList(String searchName) {

        if (cardChatListBeans != null && cardChatListBeans.size() > 0) {
            for (CardChatListBean cardChatListBean : cardChatListBeans) {
                cardChatListBean.setShow(StringHandler.containsIgnoreCaseAndDiacritics(cardChatListBean.getNickName(), searchName));
            }

            recenterChatAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Holds the activity only weakly and adds no message handling of its own; the activity uses it
     * just to post Runnables to the UI thread.
     */
    static class MyHandler extends Handler {

        WeakReference<RecommendCardActvity> mWeakReference;

        public MyHandler(RecommendCardActvity recommendCardActvity) {
            mWeakReference = new WeakReference<RecommendCardActvity>(recommendCardActvity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers the row click listener; the adapter was created in initView, which this relies
        // on having run first.
        showAdapter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recommendcard;
    }

    @Override
    public void getChatList(List<ConversationBean> conversationBeans) {
        cardChatListBeans.clear();
        for (int i = 0; i < conversationBeans.size(); i++) {
            CardChatListBean cardChatListBean = new CardChatListBean();
            cardChatListBean.setIcon(conversationBeans.get(i).conIcon);
            cardChatListBean.setNickName(conversationBeans.get(i).conName);
            cardChatListBean.setUserId(conversationBeans.get(i).conId);
            cardChatListBean.setShow(true);
            cardChatListBean.setStarLevel(conversationBeans.get(i).starLevel);
            cardChatListBean.setBoundWorld(conversationBeans.get(i).isBoundWorld);
            cardChatListBean.setGroup(conversationBeans.get(i).chatType == MsgType.CHAT_TYPE_GROUP);
            cardChatListBeans.add(cardChatListBean);
        }
        // View changes are posted through mHandler so they run on the UI thread whatever thread
        // delivered the callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                llProgress.setVisibility(View.GONE);
                if (cardChatListBeans.size() > 0) {
                    // Builds a fresh dialog each time a non-empty list arrives, replacing the
                    // dialog and its child views held in the fields.
                    createDialog();
                    tvNoRecentTip.setVisibility(View.GONE);
                    rencentChatRv.setVisibility(View.VISIBLE);
                    recenterChatAdapter.notifyDataSetChanged();
                } else {
                    tvNoRecentTip.setVisibility(View.VISIBLE);
                    rencentChatRv.setVisibility(View.GONE);
                }

            }
        });


    }

    /**
     * Only the cancel button is wired here; the confirm button's listener is installed later by
     * whichever action shows the dialog, so it always carries that action's recipients.
     */
    private void createDialog() {
        cardView = LayoutInflater.from(this).inflate(R.layout.item_card_view, null);
        dialog = new Dialog(this, R.style.customDialogStyle);
        dialog.setContentView(cardView);
        headIcon = cardView.findViewById(R.id.ll_name_and_headicon);
        cardName = cardView.findViewById(R.id.tv_card_name);
        tvCancle = cardView.findViewById(R.id.tv_card_cancle);
        tvEnsure = cardView.findViewById(R.id.tv_card_ensure);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the avatars so the next show starts with an empty header.
                headIcon.removeAllViews();
                dialog.dismiss();

            }
        });
        dialog.setCanceledOnTouchOutside(true);
    }

    private void showAdapter() {
        recenterChatAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog's title line comes from whichever item loaded: friend card "[label] "
                // plus the special nickname when it is non-empty, otherwise the nickname; article
                // in grey, as label, a space and title with no brackets; public account "[label] "
                // plus its name.
                cardName.setVisibility(View.VISIBLE);
                if (cardBean != null) {
                    if (!TextUtils.isEmpty(cardBean.getSpecialNickName())) {
                        cardName.setText("[" + card + "] " + cardBean.getSpecialNickName());
                    } else {
                        cardName.setText("[" + card + "] " + cardBean.getNickName());
                    }
                } else {
                    cardName.setTextColor(getResources().getColor(R.color._999999));
                    if (articleBean != null) {
                        cardName.setText(card + " " + articleTitle);
                    } else if (publicAccountBean != null) {
                        cardName.setText("[" + card + "] " + publicAccountBean.name);
                    }
                }
                if (!isMultiChoose) {
                    // Single mode: the header shows one avatar and the nickname, and the confirm
                    // listener captures this row's id and group flag at tap time.
                    CardChatListBean cardChatListBean = cardChatListBeans.get(position);
                    String recivefriendId = cardChatListBean.getUserId();
                    boolean isGroup = cardChatListBean.isGroup();
                    String icon = cardChatListBean.getIcon();
                    String nickName = cardChatListBean.getNickName();
                    headIcon.removeAllViews();
                    View iconView = View.inflate(view.getContext(), R.layout.circle_image, null);
                    ImageView glideImageView = iconView.findViewById(R.id.circle_icon_head);
                    View viewName = View.inflate(view.getContext(), R.layout.headname_textview, null);
                    TextView textView = viewName.findViewById(R.id.headname_tv);
                    GlideUtils.loadAvatar(glideImageView, icon, nickName, recivefriendId, 200);
                    headIcon.addView(iconView);
                    textView.setText(nickName);
                    headIcon.addView(viewName);
                    tvEnsure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selecteIds.clear();
                            // The result carries the item beans, a one-entry selecteIds and
                            // isGroup, then the activity finishes with RESULT_OK.
                            selecteIds.add(recivefriendId);
                            Intent intent = getIntent();
                            intent.putExtra("cardBean", cardBean);
                            intent.putExtra("article", articleBean);
                            intent.putExtra("publicAccount", publicAccountBean);
                            intent.putExtra("selecteIds", (Serializable) selecteIds);
                            intent.putExtra("isGroup", isGroup);
                            setResult(RESULT_OK, intent);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();

                } else {
                    // Multi mode: toggles only this row, then recounts all rows to relabel the
                    // button; no dialog is shown.
                    isHasChoice = false;
                    CardChatListBean cardChatListBean = cardChatListBeans.get(position);
                    cardChatListBean.setCheck(!cardChatListBean.isCheck());
                    for (CardChatListBean cardChatlistbean : cardChatListBeans) {
                        if (cardChatlistbean.isCheck()) {
                            isHasChoice = true;
                        }
                    }
                    btnAlltextRight.setText(isHasChoice ? complet : cancle);
                }
                recenterChatAdapter.notifyDataSetChanged();

            }
        });
    }


    @Override
    public void getFriendInfo(FriendInfo friendInfo) {
        // The friend card is stored only when data is present; otherwise cardBean stays null and
        // the dialog falls back to the article or account branch.
        dismissLoading();
        if (friendInfo.getData() != null) {
            cardBean = friendInfo.getData();
            llProgress.setVisibility(View.GONE);
        }

    }

    @Override
    public void sendSuccess() {
        finish();
    }

    @Override
    public void showNoData() {

        // Posted to the UI thread for the same reason as in getChatList.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                llProgress.setVisibility(View.GONE);
                tvNoRecentTip.setVisibility(View.VISIBLE);
                rencentChatRv.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void getArtile(Article article) {
        if (article.data != null) {
            // The title is kept separately because the dialog text for an article is built from
            // articleTitle, not from articleBean.
            articleTitle = article.data.title;
            articleBean = article.data;
            Log.e("splash", "summary ==  " + articleBean.summary);
        }
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.shortToast(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showPublicInfo(PublicInfo publicAccount) {
        if (publicAccount.data != null) {
            publicAccountBean = publicAccount.data;


        }
    }


    @OnClick({R.id.tv_alltext_cancle, R.id.btn_alltext_right, R.id.ll_card_search, R.id.rl_create_new_chat, R.id.tv_alltext_right})
    public void onViewClicked(View view) {
        // One handler serves the five ids listed in @OnClick, told apart by view id.
        switch (view.getId()) {
            case R.id.rl_create_new_chat:
                // friendId is passed on to the contact picker; its answer arrives in
                // onActivityResult under SELECTORCONTACT.
                startActivityForResult(new Intent(view.getContext(), ChoiceContactActivity.class).putExtra("friendId", friendId), SELECTORCONTACT);
                break;
            case R.id.btn_alltext_right:
                // A label equal to cancle means nothing is checked, so the button leaves
                // multi-select: it hides itself, shows tvAlltextRight and clears every check mark.
                if (btnAlltextRight.getText().toString().equals(cancle)) {
                    btnAlltextRight.setVisibility(View.GONE);
                    tvAlltextRight.setVisibility(View.VISIBLE);
                    isMultiChoose = false;
                    recenterChatAdapter.showAllChoice(isMultiChoose);
                    for (CardChatListBean cardChatListBean : cardChatListBeans) {
                        cardChatListBean.setCheck(false);
                    }
                    recenterChatAdapter.notifyDataSetChanged();

                } else {
                    //弹框显示选中的人的头像
                    headIcon.removeAllViews();
                    // Otherwise at least one row is checked: the dialog shows one avatar per
                    // checked row, and selectBeans collects each row's conversation id and group
                    // flag.
                    selectBeans.clear();
                    for (CardChatListBean cardChatListBean : cardChatListBeans) {
                        if (cardChatListBean.isCheck()) {
                            SelectBean selectBean = new SelectBean();
                            selectBean.conId = (cardChatListBean.getUserId());
                            selectBean.isGroup = (cardChatListBean.isGroup());
                            selectBeans.add(selectBean);
                            String icon = cardChatListBean.getIcon();
                            View iconView = View.inflate(view.getContext(), R.layout.circle_image, null);
                            ImageView glidgImage = iconView.findViewById(R.id.circle_icon_head);
                            GlideUtils.loadAvatar(glidgImage, icon, cardChatListBean.getNickName(), cardChatListBean.getUserId(), 200);
                            headIcon.addView(iconView);

                        }
                    }
                    // This path returns its recipients only as selecteBeans, so selecteIds is left
                    // empty.
                    selecteIds.clear();
                    tvEnsure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = getIntent();
                            intent.putExtra("cardBean", cardBean);
                            intent.putExtra("article", articleBean);
                            intent.putExtra("publicAccount", publicAccountBean);
                            intent.putExtra("selecteBeans", (Serializable) selectBeans);
                            setResult(RESULT_OK, intent);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }


                break;
            case R.id.tv_alltext_right:
                // Enters multi-select. The button starts as cancle until a row is checked.
                // isMultiChoose is false while tvAlltextRight is visible, so the adapter receives
                // true.
                btnAlltextRight.setVisibility(View.VISIBLE);
                btnAlltextRight.setText(cancle);
                tvAlltextRight.setVisibility(View.GONE);
                recenterChatAdapter.showAllChoice(!isMultiChoose);
                isMultiChoose = true;


                break;
            case R.id.tv_alltext_cancle:
                // Leaves without calling setResult here.
                finish();
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null data intent skips all handling, and the activity stays open.
        if (data != null) {
            if (requestCode == SELECTORCONTACT) {
                if (resultCode == RESULT_OK) {
                    // RESULT_OK returns the picked person ids with isGroup false; an empty or
                    // missing list leaves the activity open.
                    List<String> selectPersonBeans = (List<String>) data.getSerializableExtra("selectPersonBeans");
                    if (selectPersonBeans != null && selectPersonBeans.size() > 0) {
                        selecteIds.clear();
                        selecteIds.addAll(selectPersonBeans);
                        Intent intent = getIntent();                                 //.... 设置发送的名片内容
                        intent.putExtra("cardBean", cardBean);
                        intent.putExtra("article", articleBean);
                        intent.putExtra("publicAccount", publicAccountBean);
                        intent.putExtra("selecteIds", (Serializable) selecteIds);
                        intent.putExtra("isGroup", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (resultCode == 200) {
                    String groupid = data.getStringExtra("groupId");
                    selecteIds.clear();
                    selecteIds.add(groupid);
                    Intent intent = getIntent();                                 //.... 设置发送的名片内容
                    intent.putExtra("cardBean", cardBean);
                    intent.putExtra("article", articleBean);
                    intent.putExtra("publicAccount", publicAccountBean);
                    intent.putExtra("selecteIds", (Serializable) selecteIds);
                    intent.putExtra("isGroup", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
