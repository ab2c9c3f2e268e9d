/*
 * Shows a bottom-sheet list of comments for either a short video or a moment, and lets the user
 * post, reply, like, copy, delete and expand replies. A non-empty momentId switches to moment
 * mode: sends and deletes then go to the moment endpoints and reload the whole list through
 * MomentVideoComments, while likes, reply loading and paging do nothing. Data enters through
 * setCommentDataSafe or setCommentData, and loadData flattens each parent comment into a parent
 * row plus an optional ExpandHint row. Every handler works on positions in the adapter's single
 * flat list of parent, child and hint rows, so any insert or removal shifts later positions. The
 * emoji panel and the input row take turns receiving window insets, switched by the keyboard
 * observer and the touch handlers.
 */
package co.jaldalio.chatapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.adapter.SvCommentAdapter;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.CommentBean;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.ShortVideoActionResult;
import co.jaldalio.chatapp.model.ShortVideoCommentModel;
import co.jaldalio.chatapp.model.SvCommentEnity;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.Emoji.EmojiConfigurationUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.KeyboardStateObserver;
import co.jaldalio.chatapp.utils.MomentVideoComments;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.BaseBottomSheetDialog;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.BottomDialog;
import co.jaldalio.chatapp.view.dialog.LoadingDialog;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * Implements OnLoadMoreListener so the adapter's load-more module can call onLoadMore; loadData
 * registers this only when it renders page 1.
 */
public class CommentDialog extends BaseBottomSheetDialog implements OnLoadMoreListener {
    private RecyclerView recyclerView;
    /**
     * Created with the dialog and reused for its whole life. Its data list is the one place that
     * holds row positions, and every click, send, delete and collapse handler indexes into it.
     */
    private SvCommentAdapter commentAdapter = new SvCommentAdapter();
    private TextView tvTitle;
    /**
     * Set from result.isEnd() for each page, and forced to true by an empty page. loadData uses it
     * to decide whether load-more stays enabled.
     */
    private boolean isLastPage;
    /**
     * Rebuilt on every long press. Index 0 is always copy, and index 1 (delete) exists only for
     * the current user's own comments, which matches the switch in showBottomDialog.
     */
    private List<BottomDialogBean> dialogBeans;
    private int currentPosition; //当前要处理的条目
    /**
     * Count shown in the title. It starts from the server total, is incremented locally after a
     * successful short-video send, and is replaced by the server's total after a delete.
     */
    private int totalRecordComment; //当前总回复数
    private RelativeLayout rlBottom;
    private EditText etInput;
    private ImageView ivExpression;
    private ImageView ivSend;
    private LinearLayout llEmojiPanel;
    private ViewPager vpEmotion;
    private EmojiIndicatorView llPointGroup;
    private LinearLayout llRootView;

    private String videoId;
    private String momentId;

    private String publisherId;

    private EmojiKeyboard emojiKeyboard;

    /**
     * The observer is fetched again on each onStart. The listener is built in initKeyBroad, so
     * initKeyBroad must run before the listener is handed to the observer.
     */
    private KeyboardStateObserver keyboardObserver;
    private KeyboardStateObserver.OnKeyboardVisibilityListener onKeyboardVisibilityListener;
    private boolean isKeybordOpen;

    private boolean isEmojiShow;
    private InputMethodManager inputMethodManager;
    /**
     * One-based page number for parent comments. setCommentData resets it to 1, onLoadMore
     * increments it before requesting, and a failed request rolls it back.
     */
    private int pageId = 1;
    //当前正在回复的评论id
    private String parentId;

    //1表示评论视频，2表示回复评论
    private int replyType = 1;

    private LoadingDialog loadingDialog;
    private BottomDialog bottomDialog;

    /**
     * Next page to request for each parent comment's replies, keyed by parent id. A missing key
     * means page 1. The entry is advanced when more replies remain and reset to 1 on collapse.
     */
    private final Map<String, Integer> childPageIds = new HashMap<>();

    /**
     * Holds only the parent and hint rows built by loadData. The adapter receives a copy on page
     * 1, so later inserts and removals made through the adapter do not change this list.
     */
    private List<SvCommentEnity> mList = new ArrayList<>();

    /**
     * Holds a result delivered before the fragment was attached. Only the most recent one is kept,
     * and onViewCreated applies it once.
     */
    private PaginationResult<ShortVideoCommentModel> pendingData;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        View layout = inflater.inflate(R.layout.fragment_comment, container, false);
        recyclerView = layout.findViewById(R.id.comment_rv);
        tvTitle = layout.findViewById(R.id.tv_title);
        rlBottom = layout.findViewById(R.id.rl_comment_bottom);
        etInput = layout.findViewById(R.id.et_input);
        ivExpression = layout.findViewById(R.id.iv_expression);
        ivSend = layout.findViewById(R.id.iv_send);
        llEmojiPanel = layout.findViewById(R.id.ll_rootEmojiPanel);
        vpEmotion = layout.findViewById(R.id.vp_complate_emotion_layout);
        llPointGroup = layout.findViewById(R.id.ll_point_group);
        llRootView = layout.findViewById(R.id.ll_root_view);
        View closeView = layout.findViewById(R.id.iv_comment_close);
        // The close button is optional in the layout, so the listener is attached only when the
        // view exists.
        if (closeView != null) {
            closeView.setOnClickListener(v -> dismiss());
        }
        return layout;
    }

    /**
     * Defers the data when the fragment is not yet added, because setCommentData returns early in
     * that state and the result would be lost. For example, two calls before attach leave only the
     * second result, which is shown in onViewCreated.
     */
    public void setCommentDataSafe(PaginationResult<ShortVideoCommentModel> result) {
        if (isAdded()) {
            setCommentData(result);
        } else {
            pendingData = result;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pending data is applied before initListener runs. This is the first point at which
        // setCommentData's isAdded check passes and the views exist.
        if (pendingData != null) {
            setCommentData(pendingData);
            pendingData = null;
        }
        initListener();
    }

    /**
     * A fresh list is created each time so the conditional delete entry is never appended twice
     * across long presses.
     */
    private void initBottomDialogData() {
        dialogBeans = new ArrayList<>();
        dialogBeans.add(new BottomDialogBean(getString(R.string.copy)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the root view to receive window insets again, so the InsetHelper margins are
        // recomputed whenever the dialog becomes visible.
        llRootView.requestApplyInsets();

        Window window = requireDialog().getWindow();
        if (window != null) {
            // 让窗口内容避开状态栏和导航栏
            WindowCompat.setDecorFitsSystemWindows(window, true);
            // Applied on every start because the dialog window can be recreated.
            configureSystemBars(window);
        }
        // emojiKeyboard is null on the first start and after onDestroyView. Listeners are
        // therefore wired once per view instance, and a second onStart on the same views does not
        // add a duplicate page-change listener.
        if (emojiKeyboard == null) {
            initKeyBroad();
        }
        // 监听键盘显示/隐藏
        if (getActivity() != null) {
            // Must come after initKeyBroad. Otherwise onKeyboardVisibilityListener would still be
            // null when it is handed to the observer.
            keyboardObserver = KeyboardStateObserver.getKeyboardStateObserver(getActivity());
            keyboardObserver.setKeyboardVisibilityListener(onKeyboardVisibilityListener);
            // Recreated on each start. showLoading and dismissLoading do nothing while this field
            // is null.
            loadingDialog = new LoadingDialog(getActivity());
        }
    }

    /**
     * Paints the navigation bar with the input area's colour so the strip under the input row
     * blends in. The divider colour call needs API 28 and the contrast flag needs API 29, so each
     * is guarded by SDK version. Light appearance gives dark bar icons.
     */
    private void configureSystemBars(Window window) {
        int barColor = ContextCompat.getColor(requireContext(), R.color.chat_bottom_color);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(barColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(barColor);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        insetsController.setAppearanceLightStatusBars(true);
        insetsController.setAppearanceLightNavigationBars(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboardObserver = null;
        // Clearing this makes the next onStart rebuild the keyboard and touch wiring against the
        // new views instead of the destroyed ones.
        emojiKeyboard = null;
    }

    //初始化键盘事件
    private void initKeyBroad() {
        // Builds the emoji pager, the page indicator, the keyboard visibility listener and the
        // input and list touch handlers. It depends on views bound in onCreateView and must run
        // before onStart registers the keyboard listener.
        emojiKeyboard = new EmojiKeyboard();
        EmojiConfigurationUtil.getInstance().initEmotion(requireDialog().getOwnerActivity(),
                llPointGroup, vpEmotion,
                emojiKeyboard);
        // Keeps inset ownership exclusive. While the emoji panel shows, the input row drops its
        // inset, and when the panel hides, the inset moves back to the input row.
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int softInputHeight) {
                // 显示 Emoji 面板时取消 inset
                InsetHelper.disableInset(rlBottom);
                isEmojiShow = true;
            }

            @Override
            public void onHideEmojiPanel() {
                isEmojiShow = false;
                InsetHelper.disableInset(llEmojiPanel);
                // 隐藏后重新应用 inset
                InsetHelper.applyImeAndNavInsetMargin(rlBottom);
                InsetHelper.enableInset(rlBottom);
            }
        });
        vpEmotion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the last selected page so the indicator can animate from the previous dot
            // to the new one.
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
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
                // The observer comes from the activity and can fire after this fragment detaches.
                // Without the check, requireActivity and getResources would throw.
                if (!isAdded()) {
                    return;
                }
                isKeybordOpen = true;
                Log.e("splash", "键盘弹起");
                // Closes the emoji panel when the keyboard appears, so the two never stack.
                hideBottom();
                // 只控制 rlBottom 的 inset
                InsetHelper.enableInset(rlBottom);
                InsetHelper.disableInset(llEmojiPanel);

                //保存键盘高度
                SharedPrefsHelper.saveSoftKeyboardHeight(requireActivity());
            }

            @Override
            public void onKeyboardHide() {
                if (!isAdded()) {
                    return;
                }
                isKeybordOpen = false;
                Log.e("splash", "键盘关闭");
                // Hiding the keyboard ends reply mode and discards any unsent text, unless the
                // emoji panel takes its place.
                if (llEmojiPanel.getVisibility() != View.VISIBLE) {
                    replyType = 1;
                    etInput.setText("");
                    etInput.setHint(getResources().getString(R.string.hint_comment));
                }

            }

        };
        // Used by every show and hide of the soft keyboard in this class, so it is obtained here
        // before any touch handler can fire.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //点击edittext事件
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only reacts on ACTION_UP, so a drag that starts on the field does not open the
                // keyboard. It moves the cursor to the end, hides the emoji panel and returns the
                // insets to the input row.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    etInput.setSelection(etInput.getText().toString().length());
                    llEmojiPanel.setVisibility(View.GONE);
                    etInput.requestFocus();
                    inputMethodManager.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
                    InsetHelper.applyImeAndNavInsetMargin(rlBottom);
                    // 重新启用 inset
                    InsetHelper.enableInset(rlBottom);
                    InsetHelper.disableInset(llEmojiPanel);
                }

                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

        //点击RecycleView关闭键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the list closes both the emoji panel and the keyboard. Returning false
                // keeps scrolling and item clicks working.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("splash", " guan  bi");
                    try {
                        hideBottom();
                        inputMethodManager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });

        ivExpression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the panel is already visible, it only reasserts the insets and hides the
                // keyboard. Otherwise it shows the panel at the saved keyboard height, falling
                // back to 654 when no height has been saved, so the panel takes the keyboard's
                // place.
                if (llEmojiPanel.isShown()) {
                    showEmojiView();
                    isEmojiShow = true;
                } else {

                    llEmojiPanel.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = llEmojiPanel.getLayoutParams();
                    params.height = SharedPrefsHelper.getValue("SoftKeyboardHeight", 654);
                    llEmojiPanel.setLayoutParams(params);

                    showEmojiView();
                }
            }
        });

    }

    /**
     * Gives the emoji panel the status-bar inset and takes it away from the input row, then hides
     * the keyboard so the panel occupies that space.
     */
    private void showEmojiView() {
        InsetHelper.applyStatusBarInset(llEmojiPanel);
        InsetHelper.enableInset(llEmojiPanel);
        InsetHelper.disableInset(rlBottom);
        inputMethodManager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    /**
     * Acts only when the panel is on screen, and then returns inset handling to the input row.
     */
    private void hideBottom() {
        if (llEmojiPanel.isShown()) {
            llEmojiPanel.setVisibility(View.GONE);
            InsetHelper.enableInset(rlBottom);
            InsetHelper.applyImeAndNavInsetMargin(rlBottom);
        }
    }


    private void initListener() {
        ivSend.setOnClickListener(v -> {
            //发送评论
            String content = etInput.getText().toString();
            // Empty input is ignored. Whitespace-only text still has length, so it is sent.
            if (!TextUtils.isEmpty(content)) {
                showLoading();
                hideBottom();
                hideSoftBoard();
                etInput.setText("");
                // Snapshots the reply state so the response inserts the row according to the mode
                // at send time, even if replyType or parentId change while the request is pending.
                final int finalReplyType = replyType;
                final String finalParentId = replyType == 1 ? null : parentId;
                if (isMomentVideo()) {
                    // Moment replies look up the parent's author. notifyReplyUser is true only
                    // when that id is non-empty and differs from the stored userId. For example,
                    // replying to one's own comment sends type 1 with an empty target.
                    String replyTargetUserId = replyType == 1 ? "" : momentReplyTargetUserId(finalParentId);
                    final boolean notifyReplyUser = !TextUtils.isEmpty(replyTargetUserId)
                            && !replyTargetUserId.equals(SharedPrefsHelper.getValue("userId", ""));
                    APIService.discoverComment(new Observer<CommentBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            showError(e.getMessage());
                        }

                        @Override
                        public void onNext(CommentBean result) {
                            // On success the whole moment list is reloaded. The loading dialog is
                            // dismissed by reloadMomentComments' callbacks, not here.
                            if (result != null && result.code == BaseModel.CODE_OK) {
                                reloadMomentComments();
                            } else {
                                showError(result == null ? null : result.msg);
                            }
                        }
                    }, momentId, notifyReplyUser ? 2 : 1, notifyReplyUser ? replyTargetUserId : "", content);
                } else {
                    // Short-video path. finalParentId is null for a top-level comment and the
                    // parent's id for a reply.
                    APIService.sendShortVideoComment(new Observer<Result<ShortVideoCommentModel>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            showError(e.getMessage());
                        }

                        @Override
                        public void onNext(Result<ShortVideoCommentModel> sendResult) {
                            dismissLoading();
                            if (!isSuccess(sendResult) || sendResult.getData() == null) {
                                showError(errorMessage(sendResult));
                                return;
                            }
                            ShortVideoCommentModel sendData = sendResult.getData();
                            List<SvCommentEnity> data = commentAdapter.getData();
                            // New top-level comments go to index 0, the top of the list.
                            if (finalReplyType == 1) {
                                // 1: 主评论
                                data.add(0, new SvCommentEnity(SvCommentEnity.ParentComment, sendData));
                            } else {
                                // A reply goes directly under its parent row, or is appended at
                                // the end if the parent is no longer in the list. Example: parent
                                // at 3 means insert at 4, which pushes the parent's hint row to 5.
                                int parentPosition = findCommentPosition(finalParentId);
                                int insertPosition = parentPosition < 0 ? data.size() : parentPosition + 1;
                                // 2: 子评论
                                data.add(insertPosition, new SvCommentEnity(SvCommentEnity.ChildComment, sendData));
                                // Raises the parent's reply count so that deleting the parent
                                // later also removes the rows that follow it.
                                if (parentPosition >= 0 && parentPosition < data.size()) {
                                    ShortVideoCommentModel parent = data.get(parentPosition).getComment();
                                    if (parent != null) {
                                        int childCount = parent.getTotalChildComment() == null ? 0 : parent.getTotalChildComment();
                                        parent.setTotalChildComment(childCount + 1);
                                    }
                                }
                            }
                            // Updated locally, because the send response does not supply a new
                            // total.
                            totalRecordComment = totalRecordComment + 1;
                            setTitleComment(totalRecordComment);
                            // 数据变化后刷新列表
                            commentAdapter.notifyDataSetChanged();
                        }
                    }, videoId, content, finalParentId);
                }
            }
        });

    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Marks the dialog cancelable before dismissing it. It is public so callers outside this class
     * can close the spinner.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.dismiss();
        }
    }

    private void hideSoftBoard() {
        inputMethodManager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    /**
     * Runs on every setCommentData. It reattaches the layout manager and adapter and installs a
     * new empty view, which the adapter shows when its data list is empty.
     */
    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(commentAdapter);
        //加载空页面
        @SuppressLint("InflateParams") View emptyView = View.inflate(getActivity(), R.layout.empty_view, null);
        RelativeLayout rlEmpty = emptyView.findViewById(R.id.rl_empty);
        rlEmpty.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_channel_bottom));

        commentAdapter.setEmptyView(emptyView);

    }

    @SuppressLint("SetTextI18n")
    private void setTitleComment(int total) {
        if (!isAdded()) {
            return;
        }
        tvTitle.setText(getResources().getString(R.string.channel_comment_title, total));
    }

    /**
     * Replaces the whole list. pageId is reset to 1 so loadData takes its replace branch rather
     * than appending, and the click listeners are set again, replacing the earlier ones. It
     * expects a non-null result.
     */
    public void setCommentData(PaginationResult<ShortVideoCommentModel> result) {
        if (!isAdded()) {
            return;
        }
        //初始化recycleview
        init();
        totalRecordComment = result.getTotalRecords();
        setTitleComment(totalRecordComment);
        isLastPage = result.isEnd();
        pageId = 1;
        loadData(result.getResult());
        // 添加item点击事件
        commentAdapter.addChildClickViewIds(R.id.rl_comment_like,
                R.id.rl_child_comment_like,
                R.id.ll_expand_view,
                R.id.iv_user_icon,
                R.id.tv_user_name);
        commentAdapter.addChildLongClickViewIds(R.id.tv_comment);
        // position indexes the adapter's flat row list, so this entity may be a parent, a child or
        // a hint row.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SvCommentEnity commentEnity;

            // 保存当前position用于后续操作
            currentPosition = position;
            commentEnity = commentAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.iv_user_icon:
                case R.id.tv_user_name:
                    //点击头像,跳转到该用户的朋友详情页
                    if (commentEnity.getComment() == null) {
                        break;
                    }
                    // Opens the commenter's profile, passing both the username and the user id as
                    // extras.
                    startActivity(new Intent(getActivity(), FriendsInformationActivity.class)
                            .putExtra("friendId", commentEnity.getComment().getUsername())
                            .putExtra("svUserId", commentEnity.getComment().getUserId()));
                    break;

                case R.id.rl_child_comment_like:
                    //点击子评论的点赞
                    if (commentEnity.getItemType() == SvCommentEnity.ChildComment) {
                        ShortVideoCommentModel childCommentBean = commentEnity.getComment();
                        LikeComment(2, childCommentBean);

                    }
                    break;

                case R.id.rl_comment_like:
                    //点击主评论的点赞
                    if (commentEnity.getItemType() == SvCommentEnity.ParentComment) {
                        ShortVideoCommentModel commentBean = commentEnity.getComment();
                        LikeComment(1, commentBean);
                    }
                    break;

                case R.id.ll_expand_view:
                    //点击查看更多：状态1、2继续加载，状态3收起
                    if (commentEnity.getExpandStatus() == 1
                            || commentEnity.getExpandStatus() == 2) {

                        // Status 1 means replies are collapsed and status 2 means more replies
                        // remain, so both fetch the next page for this parent. Status 3 means all
                        // replies are shown, so the click collapses them.
                        loadChildComments(position, commentEnity);

                    } else if (commentEnity.getExpandStatus() == 3) {
                        collapseChildComments(position, commentEnity);
                    }
                    break;

            }
        });

        // Only parent rows start a reply. Clicks on child and hint rows do nothing here.
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            SvCommentEnity enity = commentAdapter.getData().get(position);

            if (enity.getItemType() == SvCommentEnity.ParentComment) {
                ShortVideoCommentModel bean = enity.getComment();

                currentPosition = position;
                replyType = 2;//表示回复某个人

                // Read by the send handler when replyType is 2. It is cleared implicitly when the
                // keyboard closes, because onKeyboardHide resets replyType to 1.
                parentId = bean.getId();

                etInput.requestFocus();
                etInput.setHint(getResources().getString(R.string.reply_friend, bean.getDisplayName()));

                inputMethodManager.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);

                InsetHelper.applyImeAndNavInsetMargin(rlBottom);
                // Closes the emoji panel so the keyboard and the input row take over.
                hideBottom();
            }
        });
        // Hint rows are skipped because they carry no comment to copy or delete. Returning false
        // leaves the event unconsumed.
        commentAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            SvCommentEnity enity = commentAdapter.getData().get(position);
            // ExpandHint: 展开/收起条目，不弹出菜单
            if (enity.getItemType() != SvCommentEnity.ExpandHint) {
                showBottomDialog(enity, position);
            }
            return false;
        });
    }

    /**
     * Builds a new BottomDialog on each long press. The delete entry is added only when the
     * comment's userId equals the stored userId, so index 1 in the click handler is reachable only
     * for the user's own comments.
     */
    private void showBottomDialog(SvCommentEnity entity, int position) {
        if (getActivity() == null) {
            return;
        }
        bottomDialog = new BottomDialog(getActivity());
        initBottomDialogData();
        if (TextUtils.equals(entity.getComment().getUserId(), SharedPrefsHelper.getValue("userId", ""))) {
            dialogBeans.add(new BottomDialogBean(getResources().getString(R.string.delete_comment),
                    ContextCompat.getColor(getActivity(), R.color.delete_and_quit_red_color)));
        }
        bottomDialog.setDialogData(dialogBeans);
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index, String data) {
                switch (index) {
                    case 0:
                        //复制
                        ClipboardUtils.copyText(entity.getComment().getContent());
                        ToastUtil.showCenter(getActivity(), getResources().getString(R.string.copy_success));
                        break;
                    case 1:
                        //删除
                        showLoading();
                        // The loading dialog is shown here, and the menu itself is dismissed only
                        // after a successful delete.
                        deleteComment(entity, position);
                        break;
                }
            }
        });
        bottomDialog.show();
    }

    /**
     * Removes a parent row together with every following row up to the next parent. Example: in
     * [P1, C1, C2, Hint, P2] with position 0, the code removes P1, C1, C2 and Hint, then stops at
     * P2, which is now at index 0.
     */
    private void removeComment(int position, SvCommentEnity entity) {
        List<SvCommentEnity> tempList = commentAdapter.getData();

        tempList.remove(position);
        // 删除紧随其后的子评论及展开条目，直到下一条主评论
        while (position < tempList.size() && tempList.get(position).getItemType() != SvCommentEnity.ParentComment) {
            tempList.remove(position);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the loading dialog before the isAdded check, so the spinner closes even when no
     * toast can be shown. An empty message falls back to the generic network error text.
     */
    private void showError(String msg) {
        dismissLoading();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showCenter(getContext(), TextUtils.isEmpty(msg) ? getString(R.string.net_error) : msg);
    }

    /**
     * startPosition is the hint row's index. Replies are inserted in front of it, so the hint
     * moves to startPosition plus the number of replies and is then replaced with status 3 (done)
     * or 2 (more). Example: hint at 5 with 3 replies puts the replies at 5 to 7 and the hint at 8.
     */
    private void updateListWithChildComments(int startPosition, PaginationResult<ShortVideoCommentModel> result,
                                             String parentId, int totalCount) {
        List<SvCommentEnity> tempList = new ArrayList<>();
        List<ShortVideoCommentModel> childList = result.getResult();
        if (childList == null || childList.isEmpty()) {
            // An empty page means nothing more to show, so the existing hint is switched to status
            // 3 in place.
            if (startPosition >= 0 && startPosition < commentAdapter.getData().size()) {
                commentAdapter.getData().set(startPosition,
                        new SvCommentEnity(SvCommentEnity.ExpandHint, 3, totalCount, parentId));
                commentAdapter.notifyItemChanged(startPosition);
            }
            return;
        }
        for (ShortVideoCommentModel item : childList) {
            tempList.add(new SvCommentEnity(SvCommentEnity.ChildComment, item));
        }

        commentAdapter.getData().addAll(startPosition, tempList);

        if (result.isEnd()) {
            commentAdapter.getData().set(startPosition + tempList.size(), new SvCommentEnity(SvCommentEnity.ExpandHint, 3, totalCount, parentId));
        } else {
            // The next reply page is stored only while more remain. Finished parents keep their
            // last stored page until a collapse resets it.
            childPageIds.put(parentId, result.getNextId());
            commentAdapter.getData().set(startPosition + tempList.size(), new SvCommentEnity(SvCommentEnity.ExpandHint, 2, totalCount, parentId));
        }

        // 通知适配器所有数据发生变化，强制重绘
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 加载子评论
     */
    private void loadChildComments(int position, SvCommentEnity commentEnity) {
        String parentId = commentEnity.getParentId();
        // Moment mode has no reply endpoint here, and a hint without a parent id has nothing to
        // fetch.
        if (TextUtils.isEmpty(parentId) || isMomentVideo()) {
            return;
        }
        // Uses the page stored for this parent, or 1 on first expand or after a collapse.
        int pageId = childPageIds.containsKey(parentId) ? childPageIds.get(parentId) : 1;
        showLoading();
        APIService.getShortVideoComments(new Observer<Result<PaginationResult<ShortVideoCommentModel>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<PaginationResult<ShortVideoCommentModel>> result) {
                dismissLoading();
                if (!isSuccess(result) || result.getData() == null) {
                    showError(errorMessage(result));
                    return;
                }
                PaginationResult<ShortVideoCommentModel> paginationResult = result.getData();
                // Guards against a next-page value that does not advance. Example: requesting page
                // 2 and receiving nextId 2 with more remaining stores 3, so the next tap does not
                // fetch page 2 again.
                if (paginationResult.getNextId() <= pageId && !paginationResult.isEnd()) {
                    paginationResult.setNextId(pageId + 1);
                }
                // Uses the hint's position captured when the row was tapped.
                updateListWithChildComments(position, paginationResult, parentId, commentEnity.getTotalChildCount());
            }
        }, videoId, parentId, pageId, 10);
    }

    /**
     * 删除评论
     */
    private void deleteComment(SvCommentEnity entity, int position) {
        // Moment deletes reload the full list from the server. Short-video deletes edit the local
        // rows.
        if (isMomentVideo()) {
            APIService.deleteComment(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showError(e.getMessage());
                }

                @Override
                public void onNext(BaseModel result) {
                    if (result == null || result.code != BaseModel.CODE_OK) {
                        showError(result == null ? null : result.msg);
                        return;
                    }
                    if (bottomDialog != null) {
                        bottomDialog.dismiss();
                    }
                    reloadMomentComments();
                }
            }, momentId, entity.getComment().getId());
            return;
        }
        APIService.deleteShortVideoComment(new Observer<Result<ShortVideoActionResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<ShortVideoActionResult> result) {
                dismissLoading();
                if (!isSuccess(result) || result.getData() == null) {
                    showError(errorMessage(result));
                    return;
                }
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                // The title takes the server's total, clamped so it never goes below 0.
                totalRecordComment = Math.max(result.getData().getTotalComments(), 0);
                setTitleComment(totalRecordComment);
                if (entity.getItemType() == SvCommentEnity.ChildComment) {
                    // Removing the child first shifts the rows, so the search for its parent
                    // starts from the row just above it.
                    commentAdapter.removeAt(position);
                    decreaseParentChildCount(position - 1);
                } else if (entity.getItemType() == SvCommentEnity.ParentComment) {
                    ShortVideoCommentModel comment = entity.getComment();
                    // A parent with replies is removed together with its following rows. Otherwise
                    // only its own row is removed.
                    if (comment != null && comment.getTotalChildComment() != null && comment.getTotalChildComment() >= 1) {
                        removeComment(position, entity);
                    } else {
                        commentAdapter.removeAt(position);
                    }
                }
            }
        }, videoId, entity.getComment().getId());
    }

    /**
     * Walks upward from start, clamped to the last index, and decrements the first parent row it
     * finds, never below 0. Example: in [P(2), C, C], deleting the C at index 2 searches from
     * index 1 and reaches P at 0, whose count becomes 1.
     */
    private void decreaseParentChildCount(int start) {
        int searchPosition = Math.min(start, commentAdapter.getData().size() - 1);
        for (int i = searchPosition; i >= 0; i--) {
            SvCommentEnity item = commentAdapter.getData().get(i);
            if (item.getItemType() == SvCommentEnity.ParentComment && item.getComment() != null) {
                int count = item.getComment().getTotalChildComment() == null ? 0 : item.getComment().getTotalChildComment();
                item.getComment().setTotalChildComment(Math.max(count - 1, 0));
                commentAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 收起子评论
     */
    private void collapseChildComments(int position, SvCommentEnity commentEnity) {
        // position is the hint row. Walking upward, each reply row removed moves the hint one
        // index lower, until the parent row supplies its id and reply count. Example: in [P, C, C,
        // C, Hint] with the hint at 4, the code removes rows 3, 2 and 1, leaves the hint at 1, and
        // resets it to status 1.
        dismissLoading();
        SvCommentAdapter adapter = commentAdapter;
        if (adapter == null || position < 0 || position >= adapter.getData().size()) {
            return;
        }

        String caretId = commentEnity.getParentId();
        Integer totalChild = 0;

        for (int i = position - 1; i >= 0; i--) {
            SvCommentEnity entity = commentAdapter.getData().get(i);
            if (entity.getItemType() == SvCommentEnity.ChildComment) {
                commentAdapter.getData().remove(i);
                position--;
            } else if (entity.getItemType() == SvCommentEnity.ParentComment) {
                if (entity.getComment() != null) {
                    caretId = entity.getComment().getId();
                    totalChild = entity.getComment().getTotalChildComment();
                }
                break;
            }
        }
        int loadMorePosition = position;
        if (loadMorePosition >= 0 && loadMorePosition < commentAdapter.getData().size()) {
            SvCommentEnity loadMoreEnity = commentAdapter.getData().get(loadMorePosition);
            // If the row at the hint's new index carries a comment, its reply count is used
            // instead of the parent's.
            if (loadMoreEnity.getComment() != null) {
                totalChild = loadMoreEnity.getComment().getTotalChildComment();
            }
            commentAdapter.getData().set(loadMorePosition, new SvCommentEnity(SvCommentEnity.ExpandHint, 1, totalChild == null ? 0 : totalChild, caretId));
            // Resetting the page to 1 makes the next expand start from the first reply page.
            childPageIds.put(caretId, 1);

            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点赞
     */
    private void LikeComment(int itemType, ShortVideoCommentModel comment) {
        if (isMomentVideo()) {
            return;
        }
        showLoading();
        final String commentId = comment.getId();
        Observer<Result<ShortVideoActionResult>> observer = new Observer<Result<ShortVideoActionResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<ShortVideoActionResult> result) {
                dismissLoading();
                if (!isSuccess(result) || result.getData() == null) {
                    showError(errorMessage(result));
                    return;
                }
                // The row is found again by id rather than by the tapped position, because rows
                // may have moved while the request was pending.
                int position = findCommentPosition(commentId);
                if (position >= 0) {
                    ShortVideoCommentModel current = commentAdapter.getData().get(position).getComment();
                    if (current != null) {
                        current.setLikeCount(result.getData().getLikeCount());
                        current.setLiked(result.getData().isLiked());
                        // The row is rebuilt using the itemType value the caller passed.
                        commentAdapter.getData().set(position, new SvCommentEnity(itemType, current));
                        commentAdapter.notifyItemChanged(position);
                    }
                }
            }
        };
        if (comment.isLiked()) {
            APIService.unlikeShortVideoComment(observer, videoId, commentId);
        } else {
            APIService.likeShortVideoComment(observer, videoId, commentId);
        }
    }

    /**
     * Linear scan that returns the first row whose comment id matches. Rows without a comment are
     * skipped, and -1 means no match.
     */
    private int findCommentPosition(String commentId) {
        for (int i = 0; i < commentAdapter.getData().size(); i++) {
            ShortVideoCommentModel item = commentAdapter.getData().get(i).getComment();
            if (item != null && TextUtils.equals(commentId, item.getId())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 加载数据并分页处理
     */
    private void loadData(List<ShortVideoCommentModel> data) {
        // An empty page marks the list as finished. On page 1 the rows are cleared, so the
        // adapter's empty view is shown.
        if (data == null || data.isEmpty()) {
            isLastPage = true;
            if (pageId != 1) {
                // 加载更多到最后一页，隐藏加载更多视图
                commentAdapter.getLoadMoreModule().loadMoreEnd(true);
                // 显示“没有更多评论”的底部提示
                if (isLastPage) {
                    // Adds a footer with the no-more-comments text below the list.
                    @SuppressLint("InflateParams") View footerView = View.inflate(getActivity(), R.layout.textview_footer, null);
                    TextView tvFooterView = footerView.findViewById(R.id.tv_footerview);
                    tvFooterView.setText(getResources().getString(R.string.no_more_comment));
                    commentAdapter.addFooterView(footerView);
                }
            } else {
                mList.clear();
                commentAdapter.setNewInstance(new ArrayList<>());
            }
            return;
        }
        // Each parent row is followed by a collapsed hint row (status 1) only when it has replies.
        // Example: A with 0 replies and B with 3 give [A, B, Hint(1, 3, B)].
        List<SvCommentEnity> tempList = new ArrayList<>();
        for (ShortVideoCommentModel bean : data) {
            tempList.add(new SvCommentEnity(SvCommentEnity.ParentComment, bean));
            if (bean.getTotalChildComment() != null && bean.getTotalChildComment() > 0) {
                //判断是否有子评论，并给出展开通知
                tempList.add(new SvCommentEnity(SvCommentEnity.ExpandHint, 1, bean.getTotalChildComment(), bean.getId()));
            }
        }

        // Page 1 replaces the adapter data with a copy and registers the load-more view and
        // listener. Later pages append their rows.
        if (pageId == 1) {
            mList.clear();
            mList.addAll(tempList);
            commentAdapter.setNewInstance(new ArrayList<>(mList));
            commentAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            commentAdapter.getLoadMoreModule().setEnableLoadMore(true);
            commentAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        } else {
            mList.addAll(tempList);
            commentAdapter.addData(tempList);
        }
        commentAdapter.getLoadMoreModule().loadMoreComplete();
        // Load-more stays enabled only while isLastPage is false, so the last page stops further
        // calls to onLoadMore.
        commentAdapter.getLoadMoreModule().setEnableLoadMore(!isLastPage);
    }

    @Override
    public void onLoadMore() {
        // Moment comments arrive as one complete list, so load-more ends immediately.
        if (isMomentVideo()) {
            commentAdapter.getLoadMoreModule().loadMoreEnd(true);
            return;
        }
        if (!isLastPage) {
            // 加载更多
            pageId++;
            getMoreComment(pageId, null);
        }
    }

    /**
     * 加载更多评论
     */
    private void getMoreComment(int pageId, String parentId) {
        // parentId is null here, so the request is for top-level comments, 20 per page. The pageId
        // parameter hides the field, which is why the callbacks write CommentDialog.this.pageId.
        if (isMomentVideo()) {
            return;
        }
        APIService.getShortVideoComments(new Observer<Result<PaginationResult<ShortVideoCommentModel>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Steps back to the page that last loaded, never below 1. Example: a failure on
                // page 3 sets 2, so the next scroll retries page 3.
                CommentDialog.this.pageId = Math.max(1, pageId - 1);
                // 处理加载失败情况，比如显示错误状态
                commentAdapter.getLoadMoreModule().loadMoreFail();
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<PaginationResult<ShortVideoCommentModel>> result) {
                if (!isSuccess(result) || result.getData() == null) {
                    CommentDialog.this.pageId = Math.max(1, pageId - 1);
                    commentAdapter.getLoadMoreModule().loadMoreFail();
                    showError(errorMessage(result));
                    return;
                }
                PaginationResult<ShortVideoCommentModel> paginationResult = result.getData();
                // Set before loadData, because loadData uses it to enable or disable further
                // loading.
                isLastPage = paginationResult.isEnd();
                loadData(paginationResult.getResult());
            }
        }, videoId, parentId, pageId, 20);
    }

    /**
     * Any non-empty id switches the dialog to moment mode for sending, deleting and paging.
     */
    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    private boolean isMomentVideo() {
        return !TextUtils.isEmpty(momentId);
    }

    /**
     * Fetches the full moment comment list and renders it through setCommentData, which resets
     * paging. The result is not applied if the fragment has detached.
     */
    private void reloadMomentComments() {
        MomentVideoComments.load(momentId, new MomentVideoComments.Callback() {
            @Override
            public void onLoaded(PaginationResult<ShortVideoCommentModel> result) {
                dismissLoading();
                if (isAdded()) {
                    setCommentData(result);
                }
            }

            @Override
            public void onFailed(String message) {
                showError(message);
            }
        });
    }

    /**
     * Returns the userId of the first row whose comment id equals parentId, or an empty string
     * when there is no match, the id is empty, or the userId is null.
     */
    private String momentReplyTargetUserId(String parentId) {
        if (TextUtils.isEmpty(parentId) || commentAdapter == null) {
            return "";
        }
        for (SvCommentEnity enity : commentAdapter.getData()) {
            ShortVideoCommentModel comment = enity.getComment();
            if (comment != null && parentId.equals(comment.getId())) {
                return comment.getUserId() == null ? "" : comment.getUserId();
            }
        }
        return "";
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    /**
     * Treats a null result as failure, and either BaseModel.CODE_OK or a code of 1 as success.
     */
    private boolean isSuccess(Result<?> result) {
        return result != null && (result.getCode() == BaseModel.CODE_OK || result.getCode() == 1);
    }

    /**
     * Returns null for a null result, which showError turns into the generic network error text.
     */
    private String errorMessage(Result<?> result) {
        return result == null ? null : result.getMsg();
    }

}
