/*
 * Downloads message attachments into a folder per message id under OpenFileUtil.FILE_PATH and
 * reports progress through local broadcasts on "co.jaldalio.chatappdown_file_intent". Each start
 * intent names downUrl, fileName and msgId, plus an optional cancel flag; onStartCommand rejects
 * it, cancels a tracked download or starts one through OssNetManager. The download's cancel
 * callback stores the okhttp Call in downFiles under its msgId, and success, failure or
 * cancellation removes it. sendDownStatus stops the service whenever nothing is tracked.
 */
package co.jaldalio.chatapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.OpenFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Predicate;

import okhttp3.Call;

public class DownService extends Service {

    /**
     * Downloads that have handed back a cancellable Call, matched by msgId.
     */
    private ArrayList<DownFile> downFiles = null;


    @Override
    public void onCreate() {
        super.onCreate();
        downFiles = new ArrayList<>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String downUrl = intent.getStringExtra("downUrl");
            String fileName = intent.getStringExtra("fileName");
            String msgId = intent.getStringExtra("msgId");
            boolean isCancel = intent.getBooleanExtra("cancel", false);
            // No URL: a failure broadcast (progress -1) is sent at once, which may also stop the
            // service.
            if (TextUtils.isEmpty(downUrl)) {
                // 没有下载地址，直接通知失败
                sendDownStatus("", -1, fileName, downUrl, msgId);
                return super.onStartCommand(intent, flags, startId);
            }
            for (int i = 0; i < downFiles.size(); i++) {
                DownFile downFile = downFiles.get(i);
                // A msgId already tracked is never started twice; with cancel set, the request is
                // aborted, the partial file is deleted only if its path stays inside the download
                // folder and exists, and the entry is dropped.
                if (downFile.getMsgId().equals(msgId)) {
                    // 如果已经有了，判断是否需要取消请求
                    if (isCancel) {
                        Call call = downFile.getCall();
                        if (call != null) {
                            call.cancel();
                            String path = OpenFileUtil.FILE_PATH + msgId  + "/" +fileName;
                            if (isInDownloadDir(path) && OpenFileUtil.isFileExist(path)) {
                                FileUtils.deleteFile(new File(path));
                            }
                        }
                        removeFileList(msgId);
                    }
                    return super.onStartCommand(intent, flags, startId);
                }
            }
            // A cancel for an untracked msgId does nothing.
            if (!isCancel) {
                downFile(downUrl, fileName, msgId);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only forgets tracked downloads; their Calls are not cancelled here.
        downFiles.clear();
    }

    private void downFile(String downUrl, String fileName, String msgId) {
        // Rejects a msgId or fileName whose canonical path escapes FILE_PATH, e.g. fileName
        // "../../x", with a failure broadcast.
        if (!isInDownloadDir(OpenFileUtil.FILE_PATH + msgId + "/" + fileName)) {
            sendDownStatus("", -1, fileName, downUrl, msgId);
            return;
        }
        // 首先判断有没有文件路径,  没有就创建
        if (!OpenFileUtil.isFilePathExist(OpenFileUtil.FILE_PATH + msgId)){
            OpenFileUtil.createPaths(OpenFileUtil.FILE_PATH + msgId);
        }
        String downPath = OpenFileUtil.FILE_PATH + msgId + "/";
        OssNetManager.downLoadFileAsyncCancel(OssNetManager.getOssUrl(downUrl), downPath + fileName, new OssNetManager.OnDownloadProgressCancelListener() {

            @Override
            public void onProgress(int progress) {
                // Progress broadcasts are throttled by the shared 300 ms window in
                // isTooSoonToSend.
                if (!isTooSoonToSend()){
                    sendDownStatus(null, progress, fileName, downUrl, msgId);
                }
            }

            @Override
            public void onSuccess(String msg) {
                // On success, receivers get a -1 broadcast from removeFileList followed by the 200
                // broadcast carrying the local path.
                removeFileList(msgId);
                sendDownStatus(msg, 200, fileName, downUrl, msgId);
            }

            @Override
            public void onFailed() {
                removeFileList(msgId);
                sendDownStatus("", -1, fileName, downUrl, msgId);
            }

            @Override
            public void cancel(Call call) {
                // Records the Call so a later cancel intent for this msgId can abort it.
                DownFile downFile = new DownFile();
                downFile.setMsgId(msgId);
                downFile.setFileName(fileName);
                downFile.setDownUrl(downUrl);
                downFile.setCall(call);
                downFiles.add(downFile);
            }
        });
    }



    private void removeFileList(String msgId) {
        // Tells receivers the msgId is no longer downloading (progress -1), then drops every entry
        // with that msgId.
        Intent intent = new Intent("co.jaldalio.chatappdown_file_intent");
        intent.putExtra("progress", -1);
        intent.putExtra("msgId", msgId);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        if (downFiles != null && downFiles.size() > 0){
            downFiles.removeIf(new Predicate<DownFile>() {
                @Override
                public boolean test(DownFile downFile) {
                    return downFile.getMsgId().equals(msgId);
                }
            });
        }
    }

    /**
     * 发送下载状态
     *
     * @param localPath 本地文件路径
     * @param progress  进度
     */

    private void sendDownStatus(String localPath, int progress, String fileName, String downUrl, String msgId) {
        // localPath is null for progress updates, "" for failures and the saved path on success
        // (progress 200).
        Intent intent = new Intent("co.jaldalio.chatappdown_file_intent");
        intent.putExtra("downPath", localPath);
        intent.putExtra("progress", progress);
        intent.putExtra("fileName", fileName);
        intent.putExtra("downUrl", downUrl);
        intent.putExtra("msgId", msgId);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

        // Stops the service once no download is tracked.
        if (downFiles != null && downFiles.size() == 0) {
            stopSelf();
        }
    }

    private static boolean isInDownloadDir(String path) {
        try {
            // Canonical paths resolve ".." and links; the trailing separator stops a sibling such
            // as "…/files2" from matching base "…/files". An IOException counts as outside.
            String basePath = new File(String.valueOf(OpenFileUtil.FILE_PATH)).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Static, so the throttle is shared across all downloads, not kept per file.
     */
    private static long lastSendTime;
    // 300 毫秒内只发送一次进度
    private static final int TIME = 300;

    public static boolean isTooSoonToSend() {
        long time = System.currentTimeMillis();
        // Suppresses when 0 < elapsed < 300 ms: last send 1000, now 1200 → suppressed; now 1300 →
        // sent and recorded. Elapsed 0 or a clock moving backwards also sends.
        if (0 < time - lastSendTime && time - lastSendTime < TIME) {
            return true;
        }
        lastSendTime = time;
        return false;
    }


    private class DownFile {

        private String downUrl;
        private String fileName;
        private Call call;
        private String msgId;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public Call getCall() {
            return call;
        }

        public void setCall(Call call) {
            this.call = call;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
