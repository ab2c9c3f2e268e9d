/*
 * Shows one file attachment from a message and drives a single action button through four display
 * states: download, open, downloading, and open with another app. getInstance packs the file's
 * name, path, size, message id, MD5 and age in days into arguments. initData reads them, shows the
 * name, size and icon, and picks the starting state from the age, an existing file with a matching
 * MD5, or a copy cached under the message id. The openEvent field holds the current state and is
 * passed to the host's OpenFileClick callback on each press. The host then reports progress
 * through setProgress and the finished path through setDownSuccess, which checks the MD5 and may
 * write the computed MD5 and size back into the stored message on a pool thread.
 */
package co.jaldalio.chatapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.OpenFileActivity;
import co.jaldalio.chatapp.base.BaseNoFragment;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class DownFileFragment extends BaseNoFragment {

    @BindView(R.id.iv_file_type)
    ImageView ivFileType;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.tv_file_size)
    TextView tvFileSize;
    @BindView(R.id.btn_open_file)
    TextView btnOpenFile;
    @BindView(R.id.tv_file_validity)
    TextView tvFileValidity;
    @BindView(R.id.progressbar_down)
    ProgressBar progressbarDown;
    @BindView(R.id.tv_progressbar_num)
    TextView tvProgressbarNum;
    @BindView(R.id.btn_cancel_down)
    ImageView btnCancelDown;
    @BindView(R.id.ll_progressbar)
    LinearLayout llProgressbar;
    @BindView(R.id.tv_other_file_tip)
    TextView tvOtherFileTip;

    private OpenFileClick openFileClick;//打開文件的點擊事件
    /**
     * Age limit in days. After initData reads the argument, a value up to 6 is replaced by the
     * days left; for example, age 2 becomes 5.
     */
    private long openFileDay = 7;//默認文件合法期是7天
    private String fileName = null;
    private String filePath = null;
    private String fileSize = null;
    private String msgId = null;
    private String fileMd5 = null;
    /**
     * Current button state: 1 download, 2 open, 3 downloading, 4 open with another app. It stays 0
     * until initData picks one, and onClick forwards it to the callback.
     */
    private int openEvent = 0;
    private OpenFileActivity openFileActivity;

    /**
     * 实例化本fragment
     *
     * @param fileName    文件名字
     * @param filePath    文件绝对地址
     * @param fileSize    文件大小
     * @param msgId       消息id
     * @param fileMd5     文件MD5值， 如果是接收到的文件，要判断是否是完整文件
     * @param openFileDay 文件合法期
     * @return 返回文件下载页面
     */
    public static DownFileFragment getInstance(String fileName, String filePath, String fileSize, String msgId, String fileMd5, long openFileDay) {
        // Values go into the arguments Bundle, not fields, so Android can hand them back if it
        // recreates the fragment.
        DownFileFragment downFileFragment = new DownFileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fileMd5", fileMd5);
        bundle.putString("fileName", fileName);
        bundle.putString("filePath", filePath);
        bundle.putString("fileSize", fileSize);
        bundle.putString("msgId", msgId);
        bundle.putLong("openFileDay", openFileDay);
        downFileFragment.setArguments(bundle);
        return downFileFragment;
    }

    @Override
    protected void initView() {
        // Shows the download layout as the default state.
        this.showDownBtn(1);
        // The cast requires the host to be OpenFileActivity, otherwise a ClassCastException is
        // thrown. initData and setDownSuccess both use this reference, so it must be set before
        // they run.
        openFileActivity = (OpenFileActivity) getActivity();
        openFileActivity.setTvNormal("");
        openFileActivity.showIvNormalMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // Without arguments the fragment keeps the download layout and openEvent stays 0.
        if (bundle == null) return;
        fileMd5 = bundle.getString("fileMd5");
        fileName = bundle.getString("fileName");
        filePath = bundle.getString("filePath");
        fileSize = bundle.getString("fileSize");
        msgId = bundle.getString("msgId");
        // The default of 7 falls into the expired branch below.
        openFileDay = bundle.getLong("openFileDay", 7);

        this.showFileInfo(fileName);//展示文件图标，名字等

        // A file more than 6 days old gets the expiry text and a disabled button, and none of the
        // file checks below run.
        if (openFileDay > 6) {//超过6天的文件视为过期，禁止下载
            this.showDownBtn(1);
            tvFileValidity.setVisibility(View.VISIBLE);
            tvFileValidity.setText(this.getResources().getString(R.string.file_be_overdue));
            btnOpenFile.setBackgroundColor(this.getResources().getColor(R.color.fragment_personal_id_color));
            btnOpenFile.setEnabled(false);
        } else {
            // Turns age into days remaining; with age 3 the tip shows 4.
            openFileDay = 7 - openFileDay;//有效时间天数
            //文件过期时间
            tvFileValidity.setText(this.getResources().getString(R.string.file_down_cache_tip, openFileDay + ""));
            //文件路径存在且md5一致，那么就不需要重新下载
            if (OpenFileUtil.isFileExist(filePath) && OpenFileUtil.getFileMD5ToString(filePath).equals(fileMd5)) {
                // A file already at the given path with the expected MD5 is offered for opening
                // with another app rather than downloaded again.
                openEvent = 4;
                this.showDownBtn(4);
                return;
            }

            String path = OpenFileUtil.getFilePathById(msgId, fileName);//获取缓存里面的文件路径
            if (OpenFileUtil.isFileExist(path)) {//如果存在
                // Same type rule as in setDownSuccess; change both together.
                if (OpenFileUtil.containsFile(fileName, OpenFileUtil.FILE_PIC) || OpenFileUtil.containsFile(fileName, OpenFileUtil.FILE_MP3) || OpenFileUtil.containsFile(fileName, OpenFileUtil.FILE_MP4)) {//图片和音频和视频文件默认直接打开
                    openEvent = 2;
                } else {//其他文件均显示打开其他文件按钮
                    openEvent = 4;
                }

                openFileActivity.showIvNormalMore();
            } else {//文件不存在
                // No local copy exists, so the button starts a download.
                openEvent = 1;
            }

            this.showDownBtn(openEvent);
        }
    }

    /**
     * Picks the icon from the extension returned by getFileType. The comparisons are
     * case-sensitive and only mp3 and mp4 also accept upper case, so "PDF" gets the unknown icon.
     */
    private void showFileInfo(String name) {
        tvFileName.setText(name);//文件名字
        tvFileSize.setText(fileSize);//文件大小
        //获取文件后缀名
        String fileType = OpenFileUtil.getFileType(name);
        if ("ppt".equals(fileType) || "pptx".equals(fileType)) { //Powerpoint文件图标
            ivFileType.setImageResource(R.mipmap.icon_file_ppt);
        } else if ("doc".equals(fileType) || "docx".equals(fileType)) { //Word文件图标
            ivFileType.setImageResource(R.mipmap.icon_file_doc);
        } else if ("xls".equals(fileType) || "xlsx".equals(fileType)) { //EXCEL文件图标
            ivFileType.setImageResource(R.mipmap.icon_file_xls);
        } else if ("pdf".equals(fileType)) { //PDF文件图标
            ivFileType.setImageResource(R.mipmap.icon_file_pdf);
        } else if ("zip".equals(fileType)) { //ZIP文件图标
            ivFileType.setImageResource(R.mipmap.icon_file_zip);
        } else if ("mp3".equals(fileType) || "MP3".equals(fileType)) {//MP3文件图标
            ivFileType.setImageResource(R.drawable.icon_file_mp3);
        } else if ("mp4".equals(fileType) || "MP4".equals(fileType)) {//MP4文件图标
            ivFileType.setImageResource(R.drawable.icon_file_mp4);
        } else { //未定义类型的文件属性
            ivFileType.setImageResource(R.drawable.icon_file_unknown);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_file_down;
    }

    /**
     * Both buttons report through the same callback: the cancel button sends the fixed code 400
     * instead of the state. Presses do nothing while no callback is set.
     */
    @OnClick({R.id.btn_cancel_down, R.id.btn_open_file})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open_file:
                if (openFileClick != null && !TextUtils.isEmpty(fileName)) {
                    // The callback receives 1 first, then the view switches straight to the
                    // progress bar before any progress arrives. In every other state the current
                    // value is passed through unchanged.
                    if (openEvent == 1) {
                        openFileClick.click(fileName, filePath, openEvent);
                        openEvent = 3;
                        this.showDownBtn(3);//展示下载时的进度条
                    } else {
                        openFileClick.click(fileName, filePath, openEvent);
                    }
                }
                break;
            case R.id.btn_cancel_down:
                if (openFileClick != null) {
                    openFileClick.click(fileName, filePath, 400);
                }
                break;
        }
    }

    /**
     * 展示下载按钮
     */
    public void showDownView() {
        // Resets state and layout together, so the next press asks the callback to download again.
        openEvent = 1;
        this.showDownBtn(1);
    }

    /**
     * 设置下载的进度条
     *
     * @param progress 进度百分比
     */
    public void setProgress(int progress) {
        // The first update switches to the progress layout if onClick has not already done so.
        // Later updates only change the bar and the text; progress 45 shows "45%".
        if (openEvent != 3) {
            openEvent = 3;
            this.showDownBtn(3);
        }
        progressbarDown.setProgress(progress);
        tvProgressbarNum.setText(progress + "%");
    }

    /**
     * 设置下载成功
     */
    public void setDownSuccess(String filePath) {
        openFileActivity.showIvNormalMore();
        // Later clicks pass this downloaded path to the callback.
        this.filePath = filePath;
        // The check runs only when an MD5 was supplied. A mismatch deletes the file, shows a toast
        // and closes the host activity, leaving the state unchanged.
        if (!TextUtils.isEmpty(fileMd5) && !OpenFileUtil.getFileMD5ToString(this.filePath).equals(fileMd5)) {
            //下载文件的md5值与原来的md5值不一样，说明文件不完整，应该删掉
            FileUtils.deleteFile(new File(this.filePath));
            ToastUtil.shortToast(getActivity(), getResources().getString(R.string.file_is_damage_md5));
            getActivity().finish();//md5不一致，直接退出文件打开界面
            return;
        }

        if (OpenFileUtil.containsFile(fileName, OpenFileUtil.FILE_PIC) || OpenFileUtil.containsFile(fileName, OpenFileUtil.FILE_MP3) || OpenFileUtil.containsFile(fileName, OpenFileUtil.FILE_MP4)) {//图片，音频和视频文件默认直接打开
            openEvent = 2;
        } else {//其他文件均显示打开其他文件按钮
            openEvent = 4;
        }

        // With no known MD5, the MD5 and size computed from the downloaded file are stored in the
        // message for later checks.
        if (TextUtils.isEmpty(fileMd5)) {//md5为空的话，把md5和大小写入数据库
            updateMessageDao(msgId, this.filePath);
        }

        this.showDownBtn(openEvent);
    }

    /**
     * 更新数据库中消息体保存的文件md5和文件大小
     *
     * @param msgId    消息id
     * @param fileName 文件绝对路径
     */
    private void updateMessageDao(final String msgId, final String fileName) {
        // Runs on a pool thread because it hashes the file and writes to the database.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    // Initialises the database session if it is not yet available.
                    if (daoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }

                    MessageBeanDao messageBeanDao = daoSession.getMessageBeanDao();
                    List<MessageBean> list = messageBeanDao.queryBuilder()
                            .where(MessageBeanDao.Properties.MsgId.eq(msgId)).list();
                    // Updates only when exactly one message has this id; no match or several
                    // matches leave the database unchanged.
                    if (list != null && list.size() == 1) {
                        MessageBean messageBean = list.get(0);
                        String body = messageBean.body;
                        // The body is parsed as JSON; the two keys are added or overwritten and
                        // the other keys are kept.
                        JSONObject jsonObject = new JSONObject(body);
                        //存储文件md5以及文件大小
                        fileMd5 = OpenFileUtil.getFileMD5ToString(fileName);
                        String fileSize = OpenFileUtil.getPrintSize(FileUtils.getfileSize(fileName));
                        jsonObject.put("fileMd5", fileMd5);
                        jsonObject.put("fileSize", fileSize);
                        messageBean.body = jsonObject.toString();

                        messageBeanDao.update(messageBean);//更新数据库
                        //發送廣播給聊天室界面，更新於界面中的消息體
                        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_updata_message_status");
                        intent.putExtra("conId", "LUMOFireverseBot");
                        intent.putExtra("msgId", msgId);
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * @param i i=1下载，i=2打开，i=3下载中 i=4打开其他文件
     */
    private void showDownBtn(int i) {
        // Each case sets the visibility of all five toggled views, so the result does not depend
        // on the previous layout. Case 3 leaves the hidden button's text as it was, and any other
        // value changes nothing.
        switch (i) {
            case 1: {//下载
                btnOpenFile.setVisibility(View.VISIBLE);
                tvFileValidity.setVisibility(View.VISIBLE);
                llProgressbar.setVisibility(View.GONE);
                tvProgressbarNum.setVisibility(View.GONE);
                tvOtherFileTip.setVisibility(View.GONE);
                btnOpenFile.setText(this.getResources().getString(R.string.file_down_btn_text_down));
                break;
            }
            case 2: {//打开
                btnOpenFile.setVisibility(View.VISIBLE);
                tvFileValidity.setVisibility(View.GONE);
                llProgressbar.setVisibility(View.GONE);
                tvProgressbarNum.setVisibility(View.GONE);
                tvOtherFileTip.setVisibility(View.GONE);
                btnOpenFile.setText(this.getResources().getString(R.string.file_down_btn_text_open));
                break;
            }
            case 3: {//下载进度
                btnOpenFile.setVisibility(View.GONE);
                tvFileValidity.setVisibility(View.GONE);
                llProgressbar.setVisibility(View.VISIBLE);
                tvProgressbarNum.setVisibility(View.VISIBLE);
                tvOtherFileTip.setVisibility(View.GONE);
                break;
            }
            case 4: {//打开其他文件
                btnOpenFile.setVisibility(View.VISIBLE);
                tvFileValidity.setVisibility(View.GONE);
                llProgressbar.setVisibility(View.GONE);
                tvProgressbarNum.setVisibility(View.GONE);
                tvOtherFileTip.setVisibility(View.VISIBLE);
                btnOpenFile.setText(this.getResources().getString(R.string.file_down_btn_text_open_other));
                break;
            }
        }
    }

    /**
     * The host must set this for either button to have any effect.
     */
    public void setOpenFileClick(OpenFileClick openFileClick) {
        this.openFileClick = openFileClick;
    }

    /**
     * 點擊打開文件的事件
     * 1.下載，2.打開文件 , 3.正下載中，4.打開其他文件 , 400.close
     */
    public interface OpenFileClick {
        /**
         * openEvent carries the current state for the open button, or 400 for the cancel button.
         */
        void click(String fileName, String filePath, int openEvent);
    }
}
