/*
 * Builds and runs the long-press bottom menu for an image viewer, plus acting on whatever a QR
 * code in that image says. show resolves the image reference with loadModel, has detect load a
 * Glide bitmap and decode it on a pool thread, then calls showDialog on the UI thread. showDialog
 * puts a recognize row first only when text was decoded, followed by the caller's actions, and
 * matches clicks by row text. open sorts decoded text into friend, group, web-login, legacy Base64
 * JSON or plain web links, handing some of these to server calls through APIService. A static busy
 * flag and static Glide target fields are shared across all calls.
 */
package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.WebLoginActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.CodeBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.zxing.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 图片查看页面的长按底部菜单。
 * <p>
 * 若图片含二维码，首项为「识别二维码」，选中后打开识别结果；其后为传入的操作项（如保存到相册）。
 */
public final class ImageQrMenu {

    /** 弹窗内一个操作项。 */
    public interface Action {
        /**
         * The name is both the row label and the key that showDialog uses to find which action was
         * clicked, so an action with an empty name is never shown.
         */
        String name();
        void run();
        int iconRes();
    }

    /**
     * Set while a detection is running so a second long press is ignored; it is cleared inside the
     * detect callback, before the activity check.
     */
    private static boolean busy;
    /**
     * Hold the pending Glide targets in static fields until a result arrives; each is set back to
     * null when its load finishes or fails.
     */
    private static Target<?> detectTarget;
    private static Target<?> saveTarget;

    private ImageQrMenu() {
    }

    /** 默认长按菜单：识别二维码 + 保存到相册。 */
    public static void showViewer(final Activity activity, final String imageRef) {
        List<Action> actions = new ArrayList<>();
        actions.add(saveAction(activity, imageRef));
        show(activity, imageRef, actions);
    }

    /** 识别二维码 + appendActions（保存等）。 */
    public static void show(final Activity activity,
                            final String imageRef,
                            final List<Action> appendActions) {
        // Returns without doing anything while an earlier detection is still pending, so at most
        // one menu opens per long press.
        if (activity == null || activity.isFinishing() || busy) {
            return;
        }
        busy = true;
        // detect can call back at once (for example when loadModel yields null), which clears busy
        // before show returns.
        detect(activity, imageRef, decodedText -> {
            busy = false;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // A null or empty result still opens the menu, just without the recognize row.
            showDialog(activity, decodedText, appendActions);
        });
    }

    private static void showDialog(final Activity activity,
                                   final String decodedText,
                                   final List<Action> appendActions) {
        final List<BottomDialogBean> listData = new ArrayList<>();
        // The recognize row is added only for non-empty decoded text, so selecting it always has
        // something to open.
        if (!TextUtils.isEmpty(decodedText)) {
            BottomDialogBean item = new BottomDialogBean(
                    activity.getString(R.string.recognize_qr_code));
            item.imagerouse = R.drawable.icon_chat_menu_scan;
            listData.add(item);
        }
        if (appendActions != null) {
            for (Action action : appendActions) {
                if (action == null || TextUtils.isEmpty(action.name())) {
                    continue;
                }
                BottomDialogBean item = new BottomDialogBean(action.name());
                item.imagerouse = action.iconRes();
                listData.add(item);
            }
        }
        BottomDialog dialog = new BottomDialog(activity);
        dialog.setOnItemClickListener((position, item) -> {
            // Clicks are matched by text, not position. The recognize string is checked first, so
            // an appended action with the same name would never run, and among duplicate names
            // only the first action runs.
            if (activity.getString(R.string.recognize_qr_code).equals(item)) {
                open(activity, decodedText);
                return;
            }
            if (appendActions == null) {
                return;
            }
            for (Action action : appendActions) {
                if (action != null && item.equals(action.name())) {
                    action.run();
                    return;
                }
            }
        });
        dialog.setDialogData(listData);
        dialog.setDialogFooter(new BottomDialogBean(
                activity.getString(R.string.cancel),
                ContextCompat.getColor(activity, R.color.red_alert_color)));
        dialog.show();
    }

    /** 保存到相册，作为 show 的 append 选项或 showViewer 默认项。 */
    private static Action saveAction(final Activity activity, final String imageRef) {
        return new Action() {
            @Override
            public String name() {
                return activity.getString(R.string.save_into_the_album);
            }

            @Override
            public void run() {
                saveToAlbum(activity, imageRef);
            }

            @Override
            public int iconRes() {
                return R.drawable.icon_share_save_image;
            }
        };
    }

    /** 保存图片到相册：本地文件直接通知图库，否则经 Glide 下载后通知。 */
    public static void saveToAlbum(final Activity activity, final String imageRef) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A local file that exists and is not empty comes back as a File, and is registered with
        // the gallery by its own path with no copy.
        Object glideUrl = loadModel(imageRef);
        if (glideUrl instanceof File) {
            BitmapUtils.imageNotifyToPicture(((File) glideUrl).getAbsolutePath());
            ToastUtil.showCenter(activity, activity.getString(R.string.save_success));
            return;
        }
        try {
            // Any other model is downloaded with Glide as a cached File, and that file's path is
            // what gets passed to the gallery.
            saveTarget = new CustomTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    saveTarget = null;
                    BitmapUtils.imageNotifyToPicture(resource.getAbsolutePath());
                    if (!activity.isFinishing()) {
                        ToastUtil.showCenter(activity, activity.getString(R.string.save_success));
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    saveTarget = null;
                    if (!activity.isFinishing()) {
                        ToastUtil.showCenter(activity, activity.getString(R.string.save_fail));
                    }
                }
            };
            // If building or starting the load throws, the catch below shows the save-failure
            // toast.
            Glide.with(activity).asFile().load(glideUrl).into((CustomTarget<File>) saveTarget);
        } catch (Exception e) {
            ToastUtil.showCenter(activity, activity.getString(R.string.save_fail));
        }
    }

    /** 异步加载原图并识别二维码，结果回到主线程。 */
    private static void detect(final Activity activity,
                               final String imageRef,
                               final DetectCallback callback) {
        // With no usable model, the callback gets null right away and no load starts.
        final Object glideUrl = loadModel(imageRef);
        if (glideUrl == null) {
            callback.onResult(null);
            return;
        }
        try {
            // A one-element array lets the anonymous target flip a flag the lambdas can reach, so
            // exactly one of ready, cleared or failed reaches the callback.
            final boolean[] delivered = {false};
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap,
                                           @Nullable Transition<? super Bitmap> transition) {
                    if (delivered[0]) {
                        return;
                    }
                    delivered[0] = true;
                    detectTarget = null;
                    // ZXing decoding runs on the pool, not the UI thread; any exception leaves
                    // text null and the result is posted back with runOnUiThread.
                    ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
                        String text = null;
                        try {
                            Result zxingResult = QrImageDecoder.decode(bitmap);
                            if (zxingResult != null) {
                                text = zxingResult.getText();
                            }
                        } catch (Exception ignored) {
                        }
                        final String decoded = text;
                        activity.runOnUiThread(() -> callback.onResult(decoded));
                    });
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (!delivered[0]) {
                        delivered[0] = true;
                        detectTarget = null;
                        callback.onResult(null);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (!delivered[0]) {
                        delivered[0] = true;
                        detectTarget = null;
                        callback.onResult(null);
                    }
                }
            };
            detectTarget = target;
            Glide.with(activity)
                    .asBitmap()
                    .load(glideUrl)
                    .override(1600)
                    .into((CustomTarget<Bitmap>) detectTarget);
        } catch (Exception e) {
            callback.onResult(null);
        }
    }

    /** 本地路径优先用文件，否则拼 OSS URL。 */
    private static Object loadModel(final String imageRef) {
        if (TextUtils.isEmpty(imageRef)) {
            return null;
        }
        // Only values not starting with "http" or "content:" are treated as file paths; content
        // URIs and missing or zero-length files fall through to OssNetManager.getOssUrl.
        if (!imageRef.startsWith("http") && !imageRef.startsWith("content:")) {
            File localFile = new File(imageRef);
            if (localFile.exists() && localFile.length() > 0) {
                return localFile;
            }
        }
        String ossUrl = OssNetManager.getOssUrl(imageRef);
        // An empty OSS URL becomes null, which detect treats as nothing to load.
        return TextUtils.isEmpty(ossUrl) ? null : ossUrl;
    }

    /** 打开识别内容：好友/群二维码、网页登录、旧版编码或网址。 */
    public static void open(final Activity activity, String qrResult) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(qrResult)) {
            ToastUtil.showCenter(activity, activity.getString(R.string.qr_not_recognized));
            return;
        }
        // Checks run in a fixed order after trimming: friend/group prefix, web-login prefix,
        // legacy encoding, then http or https links. Anything that matches none of them ends at
        // the not-recognized toast.
        qrResult = qrResult.trim();
        String friendQrPrefix = APIService.getUrl(6) + "/";
        String webLoginQrPrefix = APIService.getUrl(9) + "/";
        try {
            if (qrResult.startsWith(friendQrPrefix)) {
                String content = qrResult.substring(friendQrPrefix.length());
                // For example the friend prefix followed by "+abc" opens friend "abc", while the
                // prefix followed by "xyz" is handled as group invite "xyz".
                if (content.startsWith("+")) {
                    openFriend(activity, content.substring(1));
                } else {
                    openGroup(activity, content);
                }
                return;
            }
            if (qrResult.startsWith(webLoginQrPrefix)) {
                openWebLogin(activity, qrResult.substring(webLoginQrPrefix.length()));
                return;
            }
            CodeBean codeBean = decodeLegacy(qrResult);
            if (codeBean != null && !TextUtils.isEmpty(codeBean.getId())) {
                // decodeLegacy returns only types 0 and 1, so here type 1 means group and type 0
                // means friend.
                if (codeBean.getType() == 1) {
                    openGroup(activity, codeBean.getId());
                } else {
                    openFriend(activity, codeBean.getId());
                }
                return;
            }
            if (qrResult.startsWith("http://") || qrResult.startsWith("https://")) {
                // If no app can handle the link, startActivity throws, and that exception is
                // swallowed so the not-recognized toast below is shown.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qrResult)));
                return;
            }
        } catch (Exception ignored) {
        }
        ToastUtil.showCenter(activity, activity.getString(R.string.qr_not_recognized));
    }

    private static void openFriend(final Activity activity, final String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            ToastUtil.showCenter(activity, activity.getString(R.string.qr_not_recognized));
            return;
        }
        // An ID equal to the stored "userId" is refused with the add-self error instead of opening
        // the profile.
        if (friendId.equals(SharedPrefsHelper.getValue("userId", ""))) {
            ToastUtil.showCenter(activity, activity.getString(R.string.add_mine_error));
            return;
        }
        activity.startActivity(new Intent(activity, FriendsInformationActivity.class)
                .putExtra("friendId", friendId));
    }

    private static void openGroup(final Activity activity, final String inviteId) {
        if (TextUtils.isEmpty(inviteId)) {
            ToastUtil.showCenter(activity, activity.getString(R.string.qr_not_recognized));
            return;
        }
        try {
            // Looks for an already known group by invite ID in the local greenDAO table; the first
            // row with a group ID opens its chat directly.
            List<GroupInfo> groupInfos = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                    .where(GroupInfoDao.Properties.InviteId.eq(inviteId))
                    .list();
            if (groupInfos != null && !groupInfos.isEmpty() && !TextUtils.isEmpty(groupInfos.get(0).groupId)) {
                activity.startActivity(new Intent(activity, ChattingMessageActivity.class)
                        .putExtra("conId", groupInfos.get(0).groupId)
                        .putExtra("isPublic", false));
                return;
            }
        } catch (Exception ignored) {
        }
        // Reached when there is no local match or the query threw: the invite ID is sent to the
        // server as a join request.
        APIService.scannerjoinGroup(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!activity.isFinishing()) {
                    ToastUtil.showCenter(activity, activity.getString(R.string.net_error));
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (activity.isFinishing()) {
                    return;
                }
                // Success means a join application was sent. A reply that GroupJoinResult classes
                // as already-a-member opens that group, and any other reply shows the server
                // message.
                if (baseModel != null && baseModel.isCode()) {
                    ToastUtil.showCenter(activity, activity.getString(R.string.join_group_apply_tip));
                } else if (GroupJoinResult.alreadyIn(baseModel)) {
                    GroupJoinResult.openAlreadyIn(activity, inviteId, false);
                } else {
                    ToastUtil.showCenter(activity, baseModel == null
                            ? activity.getString(R.string.net_error) : baseModel.msg);
                }
            }
        }, inviteId);
    }

    private static void openWebLogin(final Activity activity, final String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            ToastUtil.showCenter(activity, activity.getString(R.string.qr_not_recognized));
            return;
        }
        // The scanned value is sent to the server first; WebLoginActivity opens only when the
        // server reports success, with type 0 and the same uuid.
        APIService.scanWebQr(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!activity.isFinishing()) {
                    ToastUtil.showCenter(activity, activity.getString(R.string.net_error));
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (activity.isFinishing()) {
                    return;
                }
                if (baseModel != null && baseModel.isCode()) {
                    activity.startActivity(new Intent(activity, WebLoginActivity.class)
                            .putExtra("type", 0)
                            .putExtra("uuid", uuid));
                } else {
                    ToastUtil.showCenter(activity, baseModel == null
                            ? activity.getString(R.string.qr_not_recognized) : baseModel.msg);
                }
            }
        }, uuid);
    }

    private static CodeBean decodeLegacy(String qrContent) {
        try {
            // Legacy codes are Base64 text with no line wrapping that holds CodeBean JSON. Bad
            // Base64 or bad JSON throws, which is caught and gives null.
            byte[] decoded = Base64.decode(qrContent, Base64.NO_WRAP);
            CodeBean codeBean = new Gson().fromJson(new String(decoded, StandardCharsets.UTF_8), CodeBean.class);
            if (codeBean == null || TextUtils.isEmpty(codeBean.getId())) {
                return null;
            }
            // Type values other than 0 and 1 are rejected, as is a missing ID.
            if (codeBean.getType() == 0 || codeBean.getType() == 1) {
                return codeBean;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private interface DetectCallback {
        void onResult(String decodedText);
    }
}
