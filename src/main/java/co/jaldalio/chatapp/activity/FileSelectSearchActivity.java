/*
 * Lets the user search files already sent in chats and hands the chosen file back to the screen
 * that started this one. On start it shows a loading state and asks the presenter for all message
 * files, which arrive through setListData and are kept in a cache rather than shown. A search tap
 * sends the trimmed query plus that cache to the presenter, and the matches come back through
 * showSearchData into the list adapter. Tapping a row returns its FileSelectFileItem under the
 * extra key "FileSelectFileItem" with RESULT_OK and closes the screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FileSelectSearchAdapter;
import co.jaldalio.chatapp.adapter.FileSelectSectionItem;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IFileSelectSearchView;
import co.jaldalio.chatapp.model.FileSelectFileItem;
import co.jaldalio.chatapp.presenter.FileSelectSearchPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FileSelectSearchActivity extends BaseActivity<IFileSelectSearchView
        , FileSelectSearchPresenter> implements IFileSelectSearchView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ev_search_text)
    EditText evSearchText;
    @BindView(R.id.btn_ev_cancel)
    ImageView btnEvCancel;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;
    private FileSelectSearchAdapter selectSearchAdapter;
    /**
     * Unfiltered cache that every search runs against; it is only ever appended to, so each
     * setListData call with items adds them again.
     */
    private List<FileSelectSectionItem> sectionListData = new ArrayList<>();

    @Override
    protected FileSelectSearchPresenter createPresenter() {
        return new FileSelectSearchPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        initListView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        mPresenter.queryMessageFile();
    }

    private void initListView() {
        // The adapter starts empty, so the list stays blank until the first search result arrives;
        // the full file list is never shown directly.
        selectSearchAdapter = new FileSelectSearchAdapter(new ArrayList<>());
        rvFileList.setLayoutManager(new LinearLayoutManager(this));
        rvFileList.setAdapter(selectSearchAdapter);
        selectSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which is the most recent search
                // result and not the full cache.
                FileSelectSectionItem item = (FileSelectSectionItem) adapter.getData().get(position);
                FileSelectFileItem fileSelectFileItem = item.getContent();
                Intent in = new Intent();
                in.putExtra("FileSelectFileItem",fileSelectFileItem);
                setResult(RESULT_OK,in);
                finish();
            }
        });
    }

    @Override
    public void setListData(List<FileSelectSectionItem> sectionItems) {
        // Work is posted to the UI thread because the presenter may call this from another thread,
        // and views can only be touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // A null or empty result leaves the cache unchanged, but the loading state is
                // still dismissed.
                if (sectionItems!= null && sectionItems.size() > 0) {
                    sectionListData.addAll(sectionItems);
                }

            }
        });
    }

    @Override
    public void showSearchData(List<FileSelectSectionItem> list) {
        dismissLoading();
        selectSearchAdapter.setNewData(list);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_file_select_search;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ev_cancel, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // The button with id btn_cancel acts as the search trigger; a query that is blank
                // after trimming does nothing and shows no loading state.
                String searchStr = evSearchText.getText().toString().trim();
                if (!TextUtils.isEmpty(searchStr)) {
                    showLoading();
                    mPresenter.searchFile(searchStr,sectionListData);
                }
                break;
            case R.id.btn_ev_cancel:
                // Clearing resets only the shown results; sectionListData keeps the full list, so
                // a new search works without fetching again.
                evSearchText.setText("");
                selectSearchAdapter.getData().clear();
                selectSearchAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

}
