/*
 * Shows the chat's message files in a checkable list and hands the files the user picks back to
 * the calling screen. initData starts the presenter's queryMessageFile while a loading indicator
 * shows. setListData, the view callback, replaces the rows on the UI thread. From the list, the
 * user can tick rows and send them, or preview a row's file. The user can also pick any document
 * from the system picker, or choose one in FileSelectSearchActivity. Each route that yields files
 * builds MessageFileBean entries and ends in sendPath, which sets RESULT_OK with the list under
 * the "MessageFileBean" extra and finishes.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FileSelectAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IFileSelectView;
import co.jaldalio.chatapp.model.FileSelectFileItem;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.presenter.FileSelectPresenter;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileSelectActivity extends BaseActivity<IFileSelectView, FileSelectPresenter> implements IFileSelectView {

    /**
     * Request codes that let onActivityResult tell a result from the system document picker apart
     * from one from FileSelectSearchActivity.
     */
    private static final int OPEN_PHONE_EVENT = 0x3E9;
    private static final int OPEN_SEARCH_EVENT = 0x3EA;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.btn_phone_file)
    RelativeLayout btnPhoneFile;
    @BindView(R.id.btn_all_file)
    RelativeLayout btnAllFile;
    @BindView(R.id.btn_send_file)
    TextView btnSendFile;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;
    @BindView(R.id.btn_search_file)
    LinearLayout btnSearchFile;

    private FileSelectAdapter selectAdapter;
    /**
     * The same list object given to FileSelectAdapter in initListView. It is cleared and refilled
     * in place, never reassigned. The click handler indexes it by adapter position.
     */
    private List<FileSelectFileItem> sectionItems = new ArrayList<>();

    @Override
    protected FileSelectPresenter createPresenter() {
        return new FileSelectPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_file_select;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        initListView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        // Paths are created before the query starts. The loading indicator shown here is dismissed
        // in setListData.
        OpenFileUtil.createPaths();
        mPresenter.queryMessageFile();
    }

    @Override
    public void setListData(List<FileSelectFileItem> items) {
        // The list and the adapter are touched only inside this UI-thread block, whichever thread
        // calls setListData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // A null list keeps the current rows and ticks. Any non-null list, empty included,
                // replaces them.
                if (items != null && items.size() >= 0) {
                    sectionItems.clear();
                    sectionItems.addAll(items);
                    selectAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void initListView() {
        selectAdapter = new FileSelectAdapter(sectionItems);
        // Only clicks on these four child views reach the listener below. btn_open_other_file
        // opens the file, and the other three toggle the row's tick.
        selectAdapter.addChildClickViewIds(R.id.btn_open_other_file, R.id.checked_select_file, R.id.item_click_view, R.id.iv_file_type);
        selectAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FileSelectFileItem file = (FileSelectFileItem) adapter.getData().get(position);
                Log.e("splash", "file.url === " + file.getFileUrl());
                switch (view.getId()) {
                    case R.id.checked_select_file:
                    case R.id.iv_file_type:
                    case R.id.item_click_view:
                        // Flips the row's selected flag and redraws only that row, so tapping the
                        // same row twice leaves it as it was.
                        if (sectionItems.get(position).isSelect()) {
                            sectionItems.get(position).setSelect(false);
                        } else {
                            sectionItems.get(position).setSelect(true);
                        }
                        selectAdapter.notifyItemChanged(position);
                        break;
                    case R.id.btn_open_other_file:
                        // Prefers the row's stored file path. When that file is missing, it falls
                        // back to a path built from FILE_PATH, the message id and the file name,
                        // e.g. msgId "m1" and "a.pdf" give FILE_PATH + "m1/a.pdf". openFile checks
                        // that path again.
                        if (OpenFileUtil.isFileExist(file.getFilePath())) {
                            openFile(file.getFilePath(), file);
                        } else {
                            openFile(OpenFileUtil.FILE_PATH + file.getMsgId() + "/" + file.getFileName(), file);
                        }
                        break;
                }
            }
        });
        rvFileList.setLayoutManager(new LinearLayoutManager(this));
        rvFileList.setAdapter(selectAdapter);
    }

    @OnClick({R.id.iv_back, R.id.btn_phone_file, R.id.btn_send_file, R.id.btn_all_file, R.id.btn_search_file})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_phone_file:
                openLocalFile();
                break;
            case R.id.btn_all_file:
                break;
            case R.id.btn_search_file:
                startActivityForResult(new Intent(FileSelectActivity.this, FileSelectSearchActivity.class), OPEN_SEARCH_EVENT);
                break;
            case R.id.btn_send_file:
                // Collects the ticked rows in list order. If rows exist but none is ticked, an
                // empty list is still returned and the screen closes. With no rows at all, nothing
                // happens.
                List<FileSelectFileItem> fileItems = selectAdapter.getData();
                if (fileItems != null && fileItems.size() > 0) {
                    List<MessageFileBean> messageFile = new ArrayList<>();
                    for (int i = 0; i < fileItems.size(); i++) {
                        if (fileItems.get(i).isSelect()) {
                            FileSelectFileItem file = fileItems.get(i);
                            MessageFileBean bean = new MessageFileBean();
                            bean.fileName = file.getFileName();
                            bean.fileSize = file.getFileSize();
                            bean.fileMd5 = file.getFileMd5();
                            bean.filePath = file.getFilePath();
                            messageFile.add(bean);
                        }
                    }
                    sendPath(messageFile);
                }

                break;
        }
    }

    private void openLocalFile() {
        // Opens the system picker for any openable document of any MIME type. On Android 10 (Q)
        // and later it starts at the Downloads collection.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, MediaStore.Downloads.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, OPEN_PHONE_EVENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (resultCode == RESULT_OK && requestCode == OPEN_PHONE_EVENT) {
                List<MessageFileBean> messageFile = new ArrayList<>();
                // uri2File turns the returned URI into a File. A null File dismisses the loading
                // indicator and keeps the screen open.
                if (data != null) {
                    showLoading();
                    File file = UriUtils.uri2File(data.getData());
                    if (file != null) {
                        Log.e("splash", "file.path = " + file.getAbsolutePath());
                        MessageFileBean bean = new MessageFileBean();
                        bean.fileName = file.getName();
                        // The size text and the MD5 are computed before the size check, so an
                        // oversized file is still hashed before it is rejected.
                        bean.fileSize = OpenFileUtil.getPrintSize(file.length());
                        bean.fileMd5 = OpenFileUtil.getFileMD5ToString(file);
                        bean.filePath = file.getAbsolutePath();
                        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. A file of exactly
                        // that size passes, and one byte more shows the size toast and keeps the
                        // screen open.
                        if (file.length() > (100 * 1024 * 1024)) {//100M有限制
                            dismissLoading();
                            ToastUtil.shortToast(FileSelectActivity.this, getResources().getString(R.string.file_select_size_tip));
                            return;
                        } else {
                            messageFile.add(bean);
                            sendPath(messageFile);
                        }
                    } else {
                        dismissLoading();
                    }
                }
            } else if (resultCode == RESULT_OK && requestCode == OPEN_SEARCH_EVENT) {
                // Expects a serializable FileSelectFileItem under this key, which becomes a
                // one-entry list.
                FileSelectFileItem file = (FileSelectFileItem) data.getSerializableExtra("FileSelectFileItem");
                List<MessageFileBean> messageFile = new ArrayList<>();
                MessageFileBean bean = new MessageFileBean();
                bean.fileName = file.getFileName();
                bean.fileSize = file.getFileSize();
                bean.fileMd5 = file.getFileMd5();
                bean.filePath = file.getFilePath();
                messageFile.add(bean);
                sendPath(messageFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    private void sendPath(List<MessageFileBean> bean) {
        // The list goes back as a Serializable extra. The cast holds because every caller here
        // passes an ArrayList.
        dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("MessageFileBean", (Serializable) bean);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void openFile(String path, FileSelectFileItem file) {
        if (OpenFileUtil.isFileExist(path)) {
            // Files that containsFile matches against FILE_PIC, FILE_MP3 or FILE_MP4 open in
            // OpenFileActivity, which gets the message id, MD5, name, the resolved path, and
            // isSelect set to true. Other types go to OpenFileUtil.openFileByPath.
            if (OpenFileUtil.containsFile(path, OpenFileUtil.FILE_PIC)
                    || OpenFileUtil.containsFile(path, OpenFileUtil.FILE_MP3)
                    || OpenFileUtil.containsFile(path, OpenFileUtil.FILE_MP4)) {
                Intent intent = new Intent(this, OpenFileActivity.class);
                intent.putExtra("msgId", file.getMsgId());
                intent.putExtra("fileMd5", file.getFileMd5());
                intent.putExtra("fileName", file.getFileName());
                intent.putExtra("filePath", path);
                intent.putExtra("isSelect", true);
                startActivity(intent);
            } else {
                OpenFileUtil.openFileByPath(this, path);
            }
        } else {
            // From the list's click handler, this is reached only when neither the stored path nor
            // the fallback path exists.
            ToastUtil.shortToast(this, getResources().getString(R.string.file_be_overdue));
        }
    }

}
