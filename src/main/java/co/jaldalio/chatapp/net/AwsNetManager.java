/*
 * Uploads local files to an S3 bucket through the AWS TransferUtility, using region, bucket and
 * Cognito identity values from a server-issued auth bean. getInstance keeps one shared manager and
 * calls configure on every use, and configure rebuilds the client only when those values change.
 * Each public upload method picks an object key from an upload type, then passes the file to
 * uploadObject. uploadObject starts the transfer, stores its id under the file's absolute path so
 * cancelUpload can find it, and reports at most one final success or failure. Video uploads send
 * the thumbnail first, then the video, and scale both onto one 0–100 progress range.
 */
package co.jaldalio.chatapp.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.ImageUploadModel;
import co.jaldalio.chatapp.utils.AwsAutherProvider;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.UriUtils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Shared instance whose S3 state is replaced by configure and read by every upload and cancel
 * call.
 */
public class AwsNetManager {

    /**
     * Upload types choose the key prefix and extension in getObjectKey. uploadFile builds keys for
     * CHAT_FILE_UPLOAD and WEB_LOGIN_TALK_INFO_UPLOAD itself, and any type without a case in
     * getObjectKey falls to the chat PNG default.
     */
    public static final int VIDEOS_UPLOAD = 1;
    public static final int AUDIOS_UPLOAD = 2;                                      //音频
    public static final int IMAGES_NORMAL_UPLOAD = 3;                               //聊天图片
    public static final int USERATLAS_UPLOAD = 4;                                   //用户头像
    public static final int GROUP_ICON_UPLOAD = 5;                                  //群头像
    public static final int FEEDBACK_UPLOAD = 6;
    public static final int REPORT_UPLOAD = 7;
    public static final int IMAGES_GIF_UPLOAD = 8;
    public static final int AUTHER_UPLOAD = 9;
    public static final int  ADAPPLY_UPLOAD = 10;
    public static final int  PAYMENT_UPLOAD = 11;
    public static final int CHAT_FILE_UPLOAD = 12;
    public static final int DISCOVER_BG_UPLOAD = 13;
    public static final int DISCOVER_UPLOAD = 14;
    public static final int DISCVOER_VIDEOS_UPLOAD = 15;
    public static final int BU_PICTURE_UPLOAD = 16;
    public static final int WEB_LOGIN_TALK_INFO_UPLOAD = 17; // web login talk info
    /** 快拍视频上传 */
    public static final int CHANNEL_UPLOAD = 18;
    /** 快拍图片上传 */
    public static final int CHANNEL_THUMBNAIL_UPLOAD = 19;

    private Context appContext;
    private AmazonS3Client s3Client;
    private TransferUtility transferUtility;
    /**
     * Fingerprint of the settings the live client was built from; empty means nothing is
     * configured.
     */
    private String activeConfigKey = "";
    /**
     * Empty while unconfigured, which makes uploadObject fail every upload before it contacts S3.
     */
    private String bucketName = "";
    private static AwsNetManager instance;
    /**
     * Maps a file's absolute path to its current transfer id. All access locks the map itself, and
     * a second upload of the same path overwrites the first id, so only the newest transfer stays
     * cancellable.
     */
    private final Map<String, Integer> uploadIds = new HashMap<>();

    public static final String TAG = "AwsNetManager";

    /**
     * Creates the manager on first use and reconfigures it on every call. Passing a null auth bean
     * therefore discards a working client.
     */
    public static synchronized AwsNetManager getInstance(Context context, AWSAuthBean.DataBean awsAuth) {
        if (instance == null) {
            instance = new AwsNetManager();
        }
        instance.configure(context.getApplicationContext(), awsAuth);

        return instance;
    }

    /**
     * Normalises the context to the application context so the long-lived singleton never holds an
     * Activity.
     */
    public synchronized void configure(Context context, AWSAuthBean.DataBean awsAuth) {
        appContext = context.getApplicationContext();

        // Missing auth, region or bucket clears all client state, so later uploads fail as not
        // configured instead of reusing old settings.
        if (awsAuth == null) {
            resetClient("AWS auth is null");
            return;
        }

        if (TextUtils.isEmpty(awsAuth.region) || TextUtils.isEmpty(awsAuth.bucketName)) {
            resetClient("AWS region or bucket is empty");
            return;
        }

        String configKey = buildConfigKey(awsAuth);
        // An unchanged fingerprint keeps the existing TransferUtility, so running transfers and
        // their stored ids survive repeated getInstance calls.
        if (configKey.equals(activeConfigKey) && s3Client != null && transferUtility != null) {
            return;
        }

        try {
            // Regions.fromName throws for an unknown region name; the catch below then resets the
            // manager to unconfigured.
            Regions regions = Regions.fromName(awsAuth.region.trim());
            // safe turns null auth fields into empty strings before they reach the credentials
            // provider.
            AwsAutherProvider credentialsProvider = new AwsAutherProvider(null, safe(awsAuth.IdentityPoolId), regions);
            credentialsProvider.setIdentityId(safe(awsAuth.IdentityId));
            credentialsProvider.setToken(safe(awsAuth.Token));

            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // 15-second connect and socket timeouts, at most 9 pooled connections, and up to 2
            // retries after a failed request.
            clientConfiguration.setConnectionTimeout(15000);
            clientConfiguration.setSocketTimeout(15000);
            clientConfiguration.setMaxConnections(9);
            clientConfiguration.setMaxErrorRetry(2);

            CognitoCredentialsProvider cognitoCredentialsProvider =
                    new CognitoCredentialsProvider(credentialsProvider, regions, clientConfiguration);
            AmazonS3Client client = new AmazonS3Client(
                    cognitoCredentialsProvider, Region.getRegion(regions), clientConfiguration);

            // Initialises the network-loss handler that TransferUtility uses to pause and resume
            // transfers on connectivity changes. It runs before the builder below.
            TransferNetworkLossHandler.getInstance(appContext);
            s3Client = client;
            bucketName = awsAuth.bucketName.trim();
            transferUtility = TransferUtility.builder()
                    .context(appContext)
                    .s3Client(s3Client)
                    .build();
            // The fingerprint is stored only after the client and utility exist. Clearing
            // uploadIds drops ids that belonged to the replaced TransferUtility.
            activeConfigKey = configKey;
            synchronized (uploadIds) {
                uploadIds.clear();
            }
            Log.i(TAG, "AWS S3 configured, region=" + regions.getName() + ", bucket=" + bucketName);
        } catch (Exception e) {
            // Any failure while building leaves the same unconfigured state as a missing bean.
            resetClient("Failed to configure AWS S3: " + e.getMessage());
        }
    }

    /**
     * Sends no message id, so the listener's onSuccess receives a null msgId.
     */
    public void doUpload(String filePath, int uploadType, OnProgressListener onProgressListener) {
        uploadFile(filePath, uploadType, null, onProgressListener);
    }

    /**
     * Chat files keep a suffix taken from their path. Web-login info uses msgId as the file name,
     * for example msgId "abc" gives web_login/talkInfo/<userId>/abc.json. Every other type gets a
     * random name from getObjectKey.
     */
    public void uploadFile(String filePath, int uploadType, String msgId, OnProgressListener onProgressListener) {
        String objectKey;
        if (uploadType == CHAT_FILE_UPLOAD) {
            objectKey = getFileObjectKey(filePath);
        } else if (uploadType == WEB_LOGIN_TALK_INFO_UPLOAD) {
            objectKey = getWebLoginTalkInfoObjecyKey(msgId);
        } else {
            objectKey = getObjectKey(uploadType);
        }
        uploadFileToKey(filePath, objectKey, msgId, onProgressListener);
    }

    public void uploadFileToKey(String filePath,
                                String objectKey,
                                String msgId,
                                OnProgressListener onProgressListener) {
        // Reports failure synchronously, before any file or S3 check, when the path or key is
        // empty.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(objectKey)) {
            notifyFailed(onProgressListener);
            return;
        }

        uploadObject(new File(filePath), objectKey, new UploadCallback() {
            @Override
            public void onSuccess(String objectKey) {
                if (onProgressListener != null) {
                    // The first argument is the S3 object key, not the local path.
                    onProgressListener.onSuccess(objectKey, msgId);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }

            @Override
            public void onFailed(Exception e) {
                Log.d(TAG, "Upload failed: " + e.getMessage(), e);
                notifyFailed(onProgressListener);
            }
        });
    }

    /**
     * Starts one independent upload per image, all sharing one listener. The listener gets one
     * onSuccess per finished image, and progress from parallel uploads arrives interleaved.
     */
    public void uploadFileList(List<ImageUploadModel> fileImgList, OnProgressListener onProgressListener) {
        if (fileImgList == null || fileImgList.isEmpty()) {
            notifyFailed(onProgressListener);
            return;
        }

        for (ImageUploadModel imageUploadModel : fileImgList) {
            File file = imageUploadModel == null || TextUtils.isEmpty(imageUploadModel.filePath)
                    ? null : new File(imageUploadModel.filePath);
            // An unreadable item stops the loop and reports onFailed, but uploads started for
            // earlier items keep running.
            if (!isReadableFile(file)) {
                Log.d(TAG, "Invalid local image: " + (imageUploadModel == null ? null : imageUploadModel.filePath));
                notifyFailed(onProgressListener);
                return;
            }

            // A GIF MIME type gets a .gif key; every other image gets a .png key.
            boolean isGif = "image/gif".equals(UriUtils.getMimeType(file));
            String objectKey = isGif ? getObjectKey(IMAGES_GIF_UPLOAD) : getObjectKey(IMAGES_NORMAL_UPLOAD);
            uploadFileToKey(imageUploadModel.filePath, objectKey, imageUploadModel.msgId, onProgressListener);
        }
    }

    /**
     * Gives every item a fresh key of the given type. A missing or unreadable file is reported per
     * item through onFailed from uploadObject.
     */
    public void uploadFileList(List<ImageUploadModel> fileImgList, int uploadType, OnProgressListener onProgressListener) {
        if (fileImgList == null || fileImgList.isEmpty()) {
            notifyFailed(onProgressListener);
            return;
        }

        for (ImageUploadModel imageUploadModel : fileImgList) {
            uploadFileToKey(imageUploadModel.filePath, getObjectKey(uploadType), imageUploadModel.msgId, onProgressListener);
        }
    }

    /**
     * Stores the thumbnail under chat/images and the video under chat/videos, both with random
     * names.
     */
    public void uploadChatVideo(String photoPath,
                                String videoPath,
                                String msgId,
                                OnVideoProgressListener onVideoProgressListener) {
        String thumbnailKey = getObjectKey(IMAGES_NORMAL_UPLOAD);
        String videoKey = getObjectKey(VIDEOS_UPLOAD);
        uploadVideoPair(photoPath, videoPath, thumbnailKey, videoKey, msgId, onVideoProgressListener);
    }

    public void uploadDiscoverVideo(String photoPath,
                                    String videoPath,
                                    boolean isDiscover,
                                    String msgId,
                                    OnVideoProgressListener onVideoProgressListener) {
        // true selects the discover prefixes; false selects the short-video prefixes, whose names
        // carry a timestamp.
        int thumbnailType = isDiscover ? DISCOVER_UPLOAD : CHANNEL_THUMBNAIL_UPLOAD;
        int videoType = isDiscover ? DISCVOER_VIDEOS_UPLOAD : CHANNEL_UPLOAD;
        uploadVideoPair(photoPath,
                videoPath,
                getObjectKey(thumbnailType),
                getObjectKey(videoType),
                msgId,
                onVideoProgressListener);
    }

    /**
     * Returns null while the manager is unconfigured.
     */
    public TransferUtility getTransferUtility() {
        return transferUtility;
    }

    /**
     * Does nothing if no manager was ever created.
     */
    public static void cancelIfUploading(String filePath) {
        AwsNetManager manager = instance;
        if (manager == null) {
            return;
        }
        manager.cancelUpload(filePath);
    }

    /**
     * The lookup key is the absolute path recorded in uploadObject, so a relative path that names
     * the same file finds nothing.
     */
    public void cancelUpload(String filePath) {
        if (transferUtility == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        Integer uploadId;
        synchronized (uploadIds) {
            // Removing the id first means a second cancel for the same path returns at once.
            uploadId = uploadIds.remove(filePath);
        }
        if (uploadId == null) {
            return;
        }

        try {
            // If the transfer then reaches the CANCELED state, its listener reports that to the
            // caller as a failure.
            transferUtility.cancel(uploadId);
        } catch (Exception e) {
            // ignore cancellation errors
        }

        try {
            transferUtility.deleteTransferRecord(uploadId);
        } catch (Exception e) {
            // ignore record cleanup errors
        }
    }

    /**
     * onSuccess receives the uploaded object key and the caller's msgId.
     */
    public interface OnProgressListener {
        void onSuccess(String filePath, String msgId);

        void onProgress(int progress);

        void onFailed();
    }

    public interface OnVideoProgressListener {
        /**
         * photoUrl and videoUrl receive the thumbnail and video object keys, not full URLs.
         */
        void onSuccess(String photoUrl, String videoUrl, String msgId);

        void onProgress(int progress);

        void onFailed();
    }

    /**
     * Internal per-object callback that uploadObject drives and the public methods adapt to their
     * listeners.
     */
    private interface UploadCallback {
        void onSuccess(String objectKey);

        void onProgress(int progress);

        void onFailed(Exception e);
    }

    /**
     * The video upload starts only inside the thumbnail's onSuccess, so a failed thumbnail means
     * the video is never sent. The thumbnail fills 0–50 and the video 50–100: thumbnail 60 shows
     * 30, video 60 shows 80, and video 99 shows 99 because of integer division.
     */
    private void uploadVideoPair(final String photoPath,
                                 final String videoPath,
                                 final String thumbnailKey,
                                 final String videoKey,
                                 final String msgId,
                                 final OnVideoProgressListener onVideoProgressListener) {
        if (TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(videoPath)) {
            notifyFailed(onVideoProgressListener);
            return;
        }

        uploadObject(new File(photoPath), thumbnailKey, new UploadCallback() {
            @Override
            public void onSuccess(String objectKey) {
                uploadObject(new File(videoPath), videoKey, new UploadCallback() {
                    @Override
                    public void onSuccess(String objectKey) {
                        if (onVideoProgressListener != null) {
                            onVideoProgressListener.onSuccess(thumbnailKey, videoKey, msgId);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (onVideoProgressListener != null) {
                            onVideoProgressListener.onProgress(50 + progress / 2);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        Log.d(TAG, "Video upload failed: " + e.getMessage(), e);
                        notifyFailed(onVideoProgressListener);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                if (onVideoProgressListener != null) {
                    onVideoProgressListener.onProgress(progress / 2);
                }
            }

            @Override
            public void onFailed(Exception e) {
                Log.d(TAG, "Thumbnail upload failed: " + e.getMessage(), e);
                notifyFailed(onVideoProgressListener);
            }
        });
    }

    /**
     * Checks configuration, then readability, then starts the transfer. Each check failure reaches
     * the callback at once.
     */
    private void uploadObject(File file, final String objectKey, final UploadCallback callback) {
        if (transferUtility == null || TextUtils.isEmpty(bucketName)) {
            callback.onFailed(new IllegalStateException("AWS S3 is not configured"));
            return;
        }

        if (!isReadableFile(file)) {
            callback.onFailed(new FileNotFoundException("File is missing or unreadable: " + file));
            return;
        }

        LogUtil.logE(TAG, "upload key=" + objectKey + ", bucket=" + bucketName);
        final TransferObserver observer;
        try {
            // Uploads with a public-read ACL. An exception thrown while starting is passed to
            // onFailed instead of propagating.
            observer = transferUtility.upload(bucketName, objectKey, file, CannedAccessControlList.PublicRead);
        } catch (RuntimeException e) {
            callback.onFailed(e);
            return;
        }
        // The absolute path is the key that cancelUpload looks up.
        final String uploadPath = file.getAbsolutePath();
        synchronized (uploadIds) {
            uploadIds.put(uploadPath, observer.getId());
        }
        observer.setTransferListener(new TransferListener() {

            // Makes sure only one final event reaches the callback for this transfer.
            private boolean finished;

            // The first final event wins; later ones return false, so a COMPLETED followed by an
            // onError never reports both. The map entry is removed only while it still holds this
            // transfer's id, so a newer upload of the same path stays cancellable.
            private boolean finish(int id) {
                if (finished) {
                    return false;
                }
                finished = true;
                observer.cleanTransferListener();
                synchronized (uploadIds) {
                    Integer current = uploadIds.get(uploadPath);
                    if (current != null && current == id) {
                        uploadIds.remove(uploadPath);
                    }
                }
                return true;
            }

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    if (finish(id)) {
                        callback.onSuccess(objectKey);
                    }
                } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                    if (finish(id)) {
                        callback.onFailed(new IllegalStateException("Upload " + state));
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // A zero or unknown total reports 0 instead of dividing by zero.
                if (bytesTotal <= 0) {
                    callback.onProgress(0);
                    return;
                }
                // Multiplying as long avoids int overflow on large files; 256000 of 1024000 bytes
                // gives 25.
                callback.onProgress((int) (bytesCurrent * 100L / bytesTotal));
            }

            @Override
            public void onError(int id, Exception ex) {
                if (finish(id)) {
                    callback.onFailed(ex);
                }
            }

        });
    }

    /**
     * Directories, missing files, unreadable files and null all count as not readable.
     */
    private boolean isReadableFile(File file) {
        return file != null && file.isFile() && file.canRead();
    }

    /**
     * Only forgets transfer ids; it does not cancel transfers that are already running.
     */
    private void resetClient(String reason) {
        Log.d(TAG, reason);
        activeConfigKey = "";
        bucketName = "";
        s3Client = null;
        transferUtility = null;
        synchronized (uploadIds) {
            uploadIds.clear();
        }
    }

    /**
     * Any change in region, bucket, pool, identity or token produces a new key and forces a
     * rebuild. Only the region is trimmed here.
     */
    private static String buildConfigKey(AWSAuthBean.DataBean awsAuth) {
        return safe(awsAuth.region).trim()
                + "|" + safe(awsAuth.bucketName)
                + "|" + safe(awsAuth.IdentityPoolId)
                + "|" + safe(awsAuth.IdentityId)
                + "|" + safe(awsAuth.Token);
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    private static void notifyFailed(OnProgressListener onProgressListener) {
        if (onProgressListener != null) {
            onProgressListener.onFailed();
        }
    }

    private static void notifyFailed(OnVideoProgressListener onVideoProgressListener) {
        if (onVideoProgressListener != null) {
            onVideoProgressListener.onFailed();
        }
    }
    /**
     * 获取上传到s3中的key
     */

    private String getObjectKey(int uploadType) {
        // An absent userId gives a double slash, such as chat/images//<hash>.png. The name is an
        // MD5 of a random UUID, so each call yields a new key.
        String userId = SharedPrefsHelper.getValue("userId", "");
        String fileKey = StringHandler.md5(UUID.randomUUID().toString());
        switch (uploadType) {
            case AUTHER_UPLOAD:
                return "autonym/" + userId + "/" + fileKey + ".png";
            case FEEDBACK_UPLOAD:
                return "feedback/" + userId + "/" + fileKey + ".png";
            case REPORT_UPLOAD:
                return "report/" + userId + "/" + fileKey + ".png";
            case VIDEOS_UPLOAD:
                return "chat/videos/" + userId + "/" + fileKey + ".mp4";
            case AUDIOS_UPLOAD:
                return "chat/audios/" + userId + "/" + fileKey + ".amr";
            case IMAGES_NORMAL_UPLOAD:
                return "chat/images/" + userId + "/" + fileKey + ".png";
            case IMAGES_GIF_UPLOAD:
                return "chat/images/" + userId + "/" + fileKey + ".gif";
            case USERATLAS_UPLOAD:
                return "app_avatar/" + userId + "/" + fileKey + ".png";
            case GROUP_ICON_UPLOAD:
                return "group/groupIcon/" + userId + "/" + fileKey + ".png";
            case ADAPPLY_UPLOAD:
                return "apllyAd/" + userId + "/" + fileKey + ".png";
            case PAYMENT_UPLOAD:
                return "payment/" + userId + "/" + fileKey + ".png";
            case DISCOVER_UPLOAD:
                return "discover/" + userId + "/" + fileKey + ".png";
            case DISCOVER_BG_UPLOAD:
                return "discoverbg/" + userId + "/" + fileKey + ".png";
            case DISCVOER_VIDEOS_UPLOAD:
                return "discover/video/" + userId + "/" + fileKey + ".mp4";
            case BU_PICTURE_UPLOAD:
                // These cases add the current millisecond time before the hash, for example
                // bu/<userId>/<millis>_<hash>.jpg.
                return "bu/" + userId + "/" + System.currentTimeMillis() + "_" + fileKey + ".jpg";
            case WEB_LOGIN_TALK_INFO_UPLOAD:
                // Reached with no message id, so the name is random rather than msgId-based.
                return getWebLoginTalkInfoObjecyKey("");
            case CHANNEL_UPLOAD:
                return "short-video/videos/" + userId + "/" + System.currentTimeMillis() + "_" + fileKey + ".mp4";
            case CHANNEL_THUMBNAIL_UPLOAD:
                return "short-video/images/" + userId + "/" + System.currentTimeMillis() + "_" + fileKey + ".jpg";
            default:
                return "chat/images/" + userId + "/" + fileKey + ".png";
        }
    }

    /*
       上传网页端登录授权信息到s3
     */
    private String getWebLoginTalkInfoObjecyKey(String fileName) {
        // An empty fileName is replaced by a random hashed name; either way the key ends in .json.
        StringBuffer sBuffer = new StringBuffer("web_login/talkInfo/");
        String userId = SharedPrefsHelper.getValue("userId", "");
        sBuffer.append(userId).append("/");
        if (TextUtils.isEmpty(fileName)) {
            sBuffer.append(StringHandler.md5(UUID.randomUUID().toString()));
        } else {
            sBuffer.append(fileName);
        }
        sBuffer.append(".json");
        return sBuffer.toString();
    }

    /**
     * Random hashed name under chat/file/<userId>/, with the extension taken from
     * OpenFileUtil.getFileType.
     */
    private String getFileObjectKey( String filePath) {
        String groupFileKey;
        String userId = SharedPrefsHelper.getValue("userId", "");
        String fileKey = StringHandler.md5(UUID.randomUUID().toString());
        String fileSuffix = OpenFileUtil.getFileType(filePath);
        groupFileKey = "chat/file/" + userId + "/" + fileKey + "." + fileSuffix;
        return groupFileKey;
    }

}
