/*
 * Lets the user pick one member of a group conversation, or everyone, and returns that choice to
 * the calling activity as a result. initData reads the conversation id and asks the presenter for
 * the members. The presenter answers through showGroupMemberData with the members, the side bar
 * letters and a letter-to-position map, which are stored and shown. Pressing Enter in the search
 * box sends the stored list and the typed text to the presenter, whose showSearchContent swaps in
 * the matches and hides the side bar. Clearing the text restores the full list.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SelectTipUserAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISelectTipsUserView;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.presenter.SelectTipsUserPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.MySideBar;

import java.util.List;
import java.util.Map;

public class SelectTipsUserActivity extends BaseActivity<ISelectTipsUserView, SelectTipsUserPresenter>
        implements ISelectTipsUserView{
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.slidebar)
    MySideBar slidebar;
    @BindView(R.id.rl_tip_all)
    RelativeLayout rlTipAll;
    private SelectTipUserAdapter mAdapter;
    /**
     * Full member list from the presenter. Search and every reset of the list read it, and it
     * stays null until showGroupMemberData has run.
     */
    private List<GroupMember> mGroupMemberData;
    private List<String> mLetterData;
    /**
     * Maps each side bar letter to the list position to scroll to. It is filled together with
     * mGroupMemberData.
     */
    private Map<String,Integer> mInitvalMap;
    /**
     * Conversation id passed in the "conId" extra and handed to the presenter's member query.
     */
    private String mConId;
    private InputMethodManager inputMethodManager;

    @Override
    protected SelectTipsUserPresenter createPresenter() {
        return new SelectTipsUserPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_select_tipsuser;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        // Cached once so hideKeyBoard can use it after each search.
        inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        slidebar.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterTouching(boolean touching) {
            }

            @Override
            public void onLetterChanged(String letter, int position, float y) {
                // Scrolls so the row at the letter's position sits at the very top (offset 0). The
                // cast holds because the manager set below is a LinearLayoutManager, and this
                // callback runs only on touch, after initView has finished.
                Integer index = mInitvalMap.get(letter);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index,0);

            }
        });
        mAdapter = new SelectTipUserAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // Tapping a member returns it under "tipsMember" with RESULT_OK and closes the screen, so
        // the caller reads the pick in its result handler.
        mAdapter.setOnMemberCliclListener(new SelectTipUserAdapter.OnMemberCliclListener() {
            @Override
            public void onMemberClick(GroupMember member) {
                Intent intent = new Intent();
                intent.putExtra("tipsMember",member);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only shows the clear icon; filtering waits for Enter. An empty box brings
                // back the full list and the side bar without a new query.
                if (!TextUtils.isEmpty(s.toString())){
                    ivDeleteText.setVisibility(View.VISIBLE);
                }else {
                    mAdapter.setNewData(mGroupMemberData);
                    ivDeleteText.setVisibility(View.GONE);
                    slidebar.setVisibility(View.VISIBLE);
                }
            }
        });
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one Enter press search once, not again on key up.
                // Returning false lets the EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                   mPresenter.searchText(mGroupMemberData,edSearch.getText().toString());
                    hideKeyBoard();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mConId = getIntent().getStringExtra("conId");
        mPresenter.queryGroupMember(mConId);
    }

    @OnClick({R.id.tv_cancle, R.id.iv_delete_text, R.id.rl_tip_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.iv_delete_text:
                // setText("") also fires afterTextChanged with empty text, which already resets
                // the list and hides this icon. The next two lines repeat that reset.
                edSearch.setText("");
                mAdapter.setNewData(mGroupMemberData);
                slidebar.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_tip_all:
                Intent intent = new Intent();
                // Selecting everyone is signalled by the boolean "tipsAll" extra instead of a
                // member, so the caller must check both extras.
                intent.putExtra("tipsAll",true);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void showGroupMemberData(final List<GroupMember> targetList, final List<String> letterList, final Map<String, Integer> letterMap) {
        // The presenter may call back off the main thread, so the views are updated through
        // runOnUiThread, which runs at once if already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored for later search and reset.
                mGroupMemberData = targetList;
                mLetterData = letterList;
                mInitvalMap = letterMap;
                slidebar.setLetters(letterList);
                slidebar.setVisibility(View.VISIBLE);
                mAdapter.setNewData(targetList);
            }
        });
    }

    @Override
    public void showSearchContent(final List<GroupMember> groupMemberData, String searchKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hidden because the positions in mInitvalMap index the full list, not these
                // search results.
                slidebar.setVisibility(View.GONE);
                mAdapter.setNewData(groupMemberData);
            }
        });
    }


    /**
     * 隐藏软键盘
     */
    public void hideKeyBoard() {
        // Uses the search box's window token, so the keyboard it opened is the one closed.
        inputMethodManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
    }
}
