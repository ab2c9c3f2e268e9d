package co.jaldalio.chatapp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.activity.AppLockActivity;
import co.jaldalio.chatapp.activity.ArticleActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.activity.NeedUpdataActivity;
import co.jaldalio.chatapp.activity.OtherDataMessageActivity;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISplashView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.IsForceUpgradeModel;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.push.PushManager;
import co.jaldalio.chatapp.update.UpdateActions;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.PendingActionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashPresenter  extends BasePresenter<ISplashView> {

    public void requestServerDoMainName() {
        // Sends the current push registration id together with a fixed tag string to the push
        // configuration call.
        String registrationID = PushManager.registrationId();
        PushManager.sendPushConfig(registrationID, "BRINOMEX");
    }


    /**
     * 查询是否需要升级
     */
    public void isForceupgrade() {
        // 启动时不检查更新则直接跳过
        if (!UpdateActions.checksUpdateOnLaunch()) {
            return;
        }
      // onCompleted and onError are empty, so a failed check is dropped silently and launch
      // continues without any update prompt.
      APIService.isForceUpgrade(new Observer<IsForceUpgradeModel>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(final IsForceUpgradeModel model) {
              if (model == null) {
                  return;
              }

              // A prompt is shown only when the server reports success and a newer version; a null
              // model or any other code ends here.
              if (model.code == BaseModel.CODE_OK && model.has_new_version){
                  showHaveNewVersation(model,model.force_update);
              }
          }
      });

    }


    private void showHaveNewVersation(final IsForceUpgradeModel model,final int forceUpdate) {
        // Polls on the main thread until a usable foreground activity exists. It retries every 300
        // ms while the time is before the deadline. Example: with the 20 000 ms window, posts
        // happen at about 0, 300, …, 19 800 ms, so at most about 67 checks run. After that, the
        // prompt is dropped without notice.
        final Handler handler = new Handler(Looper.getMainLooper());
        final long deadline = SystemClock.uptimeMillis() + 20_000;
        //等待可用的前台界面，最多 20 秒
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = MyApplication.getInstance().topActivity;
                // If an update screen is already in front, the poll stops for good rather than
                // retrying, so no second prompt is opened.
                if ((activity instanceof NeedUpdataActivity) || UpdateActions.isUpdateScreen(activity)) {
                    return;
                }
                // The splash screen and finishing or destroyed activities are skipped because the
                // prompt must be anchored to a screen that will stay visible.
                if (activity!=null&&!(activity instanceof SplashActivityNew)&&!activity.isFinishing() && !activity.isDestroyed()){
                    showHaveNewVersion(activity,model);
                }else {
                    if (SystemClock.uptimeMillis() < deadline) {
                        handler.postDelayed(this, 300L);
                    }
                }
            }
        });
    }


    private void showHaveNewVersion(final AppCompatActivity topActivity, final IsForceUpgradeModel model) {
        // The storage-permission request comes first. onResult then picks the update path from
        // force_update alone, so a denied permission still leads to the same optional or forced
        // update flow.
        XXPermissions.with(topActivity)
                // 申请单个权限
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        boolean allGranted = denied.isEmpty();
                        // force_update equal to 0 means optional, handled by UpdateActions. Any
                        // other value, including negative ones, opens the blocking
                        // NeedUpdataActivity.
                        if (model.force_update == 0) {
                            UpdateActions.onOptionalUpdate(topActivity, model.url);
                        } else {
                            needForceUpdata(topActivity, model);
                        }
                    }


                });
    }


    private void needForceUpdata(Activity topActivity, IsForceUpgradeModel model) {
        Intent intent = new Intent(topActivity, NeedUpdataActivity.class);
        // The whole model travels as the "DataModel" extra, so NeedUpdataActivity reads its url
        // and flags from there rather than fetching them again.
        intent.putExtra("DataModel",model);
        topActivity.startActivity(intent);
    }

    /**
     * 处理外部分享进来的数据和深度链接
     * @param intent 收到的 Intent
     */
    public void dealIntent(final Context context, Intent intent) {
        // Both arguments are required; a null context or intent leaves the Intent unhandled with
        // no error shown.
        if (intent==null||context==null){
            return;
        }
        String type = intent.getType();
        String action = intent.getAction();
        Log.e("openFile","type == "+type);
        Log.e("openFile","action == "+action);
        // ACTION_SEND is a share from another app. Every other action is treated as a VIEW-style
        // Intent whose data Uri is parsed as a link or file.
        if ( Intent.ACTION_SEND.equals(action) ) {
            if(!TextUtils.isEmpty(type) ) {
                // A text/plain share may still carry a stream. When EXTRA_STREAM is present it is
                // sent as a file, otherwise EXTRA_TEXT is sent as a text message.
                if ("text/plain".equals(type)){
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (imageUri!=null){
                        //URI
                        String fileUri = imageUri.toString();
                        Log.e("SharedFile", "Received file URI: " + fileUri);
                        handleSendFile(context,intent,type);
                    }else {
                        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                        Log.e("SharedFile", "text== " + text);
                        pushTextData(text);
                    }
                    return;
                }
                // Audio, video and image prefixes, plus the exact MIME types in
                // isSupportedFileType, are sent as files. Any other type, or a missing type, falls
                // through and the share is ignored.
                if (type.startsWith("audio/")||type.startsWith("video/")|| type.startsWith("image/")||isSupportedFileType(type)){
                    handleSendFile(context,intent,type);
                    return;
                }

            }



        }else {

            Uri data = intent.getData();
            if (data == null) {
                // Fallback for Intents whose Uri is only available as the raw data string.
                String dataStr = intent.getDataString();
                if (!TextUtils.isEmpty(dataStr)) {
                    data = Uri.parse(dataStr);
                }
            }
            if (data == null) {
                Log.e("DeepLink", "dealIntent skipped, data is null. action=" + action + " intent=" + intent);
                return;
            }

            String scheme = data.getScheme();
            String host = data.getHost();
            Log.e("splash","scheme = "+scheme);
            if ("https".equals(scheme)){//会议链接
               List<String> pathSegments = data.getPathSegments();
               if (pathSegments.size()>=2){
                   String flag = pathSegments.get(0);
                   if ("j".equals(flag)){
                       String roomId = pathSegments.get(1);
                       String pwd = data.getQueryParameter("pwd");
                       Log.e("meeting","roomId = "+roomId);
                       Log.e("meeting","hasPwd = "+!TextUtils.isEmpty(pwd));
                       handleJoinRoom(context,roomId,pwd);
                   }
               }
            }else {
                Log.e("splash","scheme = "+scheme);
                if ("lumo".equals(scheme)) {
                    if ("invite".equals(host)) {
                        String inviteId = "";
                        String encodedQuery = data.getEncodedQuery();
                        if (encodedQuery != null) {
                            Log.e("splash", "encodedQuery = " + encodedQuery);
                            // Only a query that starts with "inviteid=" is read. substring(9)
                            // drops those nine characters, so "inviteid=abc" gives "abc", still
                            // percent-encoded because the encoded query is used.
                            if (encodedQuery.startsWith("inviteid=")) {
                                inviteId = encodedQuery.substring(9);
                                Log.e("splash", "inviteId = " + inviteId);
                                if (!TextUtils.isEmpty(inviteId)) {
                                    final String finalInviteId = inviteId;
                                    final Timer timer = new Timer();
                                    // Waits one second on the Timer thread, then hops to the main
                                    // thread to start MainActivity from whatever is in front. An
                                    // open chat screen is finished first so MainActivity can
                                    // handle the invite. The timer cancels itself so its thread
                                    // ends after this single run.
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Observable.just(finalInviteId)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<String>() {
                                                        @Override
                                                        public void call(String s) {
                                                            AppCompatActivity activity = MyApplication.getInstance().topActivity;
                                                            if (activity != null) {
                                                                if (activity instanceof ChattingMessageActivity) {
                                                                    activity.finish();
                                                                }
                                                                activity.startActivity(new Intent(activity, MainActivity.class).putExtra("inviteId", s));
                                                            }
                                                        }
                                                    });
                                            timer.cancel();
                                        }
                                    }, 1000);

                                }
                            }
                        }

                    } else if ("article".equals(host)) {//文章

                        String articleId = data.getQueryParameter("articleId");
                        String publicId = data.getQueryParameter("publicId");
                        Log.e("splash", "articleId = " + articleId);
                        if (!TextUtils.isEmpty(articleId)) {
                            // Same one-second delay as invites but through a main-looper Handler.
                            // An ArticleActivity in front is finished before MainActivity is
                            // started with both ids; publicId may be null.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                AppCompatActivity activity = MyApplication.getInstance().topActivity;
                                if (activity == null) {
                                    return;
                                }
                                if (activity instanceof ArticleActivity) {
                                    activity.finish();
                                }
                                activity.startActivity(new Intent(activity, MainActivity.class).putExtra("articleId", articleId).putExtra("publicId", publicId));
                            }, 1000);

                        }

                    } else if ("meeting".equalsIgnoreCase(host)) {
                        // lumo://meeting/.../j/{roomId}?pwd={pwd}
                        List<String> pathSegments = data.getPathSegments();
                        String roomId = null;
                        if (pathSegments != null && pathSegments.size() >= 2) {
                            // Searches all path segments for "j", case-insensitively, and takes
                            // the segment after it. Example: /x/j/42 gives roomId "42", while /j
                            // alone gives no room.
                            for (int i = 0; i < pathSegments.size(); i++) {
                                if ("j".equalsIgnoreCase(pathSegments.get(i)) && i + 1 < pathSegments.size()) {
                                    roomId = pathSegments.get(i + 1);
                                    break;
                                }
                            }
                        }
                        String pwd = data.getQueryParameter("pwd");
                        Log.d("DeepLink", "roomId=" + roomId + " hasPwd=" + !TextUtils.isEmpty(pwd));
                        // Both roomId and pwd must be non-empty here. A lumo meeting link without
                        // a password is only logged, while the https form above joins without one.
                        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(pwd)) {
                            handleJoinRoom(context, roomId, pwd);
                        } else {
                            Log.e("DeepLink", "Invalid meeting link: roomId=" + roomId);
                        }
                    }
                    return;
                }
                // Reached for any scheme other than https and lumo whose host is "share". The text
                // after "content=" is sent as a text message. Without that prefix an empty string
                // is sent.
                if ("share".equals(host)){
                    String encodedQuery = data.getEncodedQuery();
                    if (encodedQuery!=null){
                        Log.e("splash","encodedQuery = "+encodedQuery);
                        String url = "";
                        if (encodedQuery.startsWith("content=")){
                            url = encodedQuery.substring(8);
                        }
                        Log.e("splash","url = "+url);
                        pushTextData(url);
                    }
                    return;
                }

                //处理其他 Uri 指向的文件
                uriGetPath(context,data,type);
            }

        }


    }

    private void handleJoinRoom(Context context, String roomId, String pwd) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // Prefers the foreground activity and falls back to the given context only when no top
        // activity is recorded. With neither, the link is dropped.
        AppCompatActivity activity = MyApplication.getInstance().topActivity;
        if (activity == null && context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
        if (activity == null){
            return;
        }
        if (!(activity instanceof MeetingActivity)) {
            // Outside a meeting, the join request is stored in PendingActionManager after clearing
            // earlier ones, so only this meeting is pending. MainActivity is then brought forward,
            // reusing an existing instance, and told by consumePendingMeeting to act on it.
            PendingActionManager.getInstance().clear();
            PendingActionManager.getInstance().setJoinMeeting(roomId, pwd);
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("consumePendingMeeting", true);
            activity.startActivity(intent);
        } else {
            // Inside a MeetingActivity nothing is started: the same room is only logged, and a
            // different room id is ignored.
            if (roomId.equals(((MeetingActivity) activity).getRoomId())) {
                Log.e("meeting", "已经在该房间");
            }
        }
    }

    //这里处理的分享进来的数据

    private void handleSendFile(Context context, Intent intent,String type) {
        // A share without EXTRA_STREAM has nothing to copy, so the view is told the send failed.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if(uri == null){
            if (mView != null) {
                 mView.showSendError();
             }
            return;
        }
        //文件保存到本地后再发送
        String path =  Uri.decode(uri.getEncodedPath());
        Log.e("openFile","文件路径 == "+path);
        // The shared content is copied to local storage on the io scheduler, and the rest runs on
        // the main thread. A null result is only logged, while a thrown error reaches the view as
        // a send error.
        Observable.fromCallable(() -> FileUtils.saveToLocal(context,uri,"", type))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(file -> {
                if (file == null) {
                    Log.e("openFile","file == null");
                    return;
                }
                if (type.startsWith("image/")) {
                    MessageImageBean beam = new MessageImageBean();
                    beam.url = "";
                    beam.localPath = file.getAbsolutePath();
                    // Width and height default independently when read as 0. Example: a file read
                    // as 640×0 is sent as 640×278.
                    int[] imageSize = BitmapUtils.getFileImageSize(file);
                    beam.width = imageSize[0];
                    beam.height = imageSize[1];
                    //取不到尺寸时使用默认值
                    if (beam.width == 0) {
                        beam.width = 310;
                    }
                    if (beam.height == 0) {
                        beam.height = 278;
                    }
                    pushImageData(beam);
                }else{
                    //非图片
                    Log.e("openFile","file =="+file.getAbsolutePath());
                    MessageFileBean fileBean = new MessageFileBean();
                    fileBean.fileName =  file.getName();
                    fileBean.fileSize = OpenFileUtil.getPrintSize(file.length());
                    // Non-image files go through the MD5 step before being pushed, so the view
                    // receives a fully filled MessageFileBean.
                    pushFileData(fileBean, file);
                }

        },throwable -> {
                Log.e("openFile", "保存文件异常", throwable);
                if (mView != null) {
                   mView.showSendError();
                }
    });
    }
    /**
     * 判断是否是支持的文件类型
     */
    private boolean isSupportedFileType(String mimeType) {
        // Matching is exact and case-sensitive, so a type carrying parameters such as
        // "application/pdf; charset=…" is not accepted.
        return mimeType.equals("application/octet-stream")||
                mimeType.equals("application/pdf") ||
                mimeType.equals("application/msword") ||
                mimeType.equals("application/zip") ||
                mimeType.equals("application/vnd.ms-powerpoint") ||
                mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") ||
                mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") ||
                mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }





    private void uriGetPath(Context context, Uri data,String type) {
        // A null Uri reports a send error to the view instead of silently returning.
        if (data==null){
            if (mView != null) {
               mView.showSendError();
            }
            return;
        }
        String path = Uri.decode(data.getEncodedPath());
        Log.e("openfile","文件路径=="+path);
        boolean exist = OpenFileUtil.isFileExist(path);
        Log.e("openfile","文件存在--------"+exist);
        if (!TextUtils.isEmpty(path)){
            // Splits the decoded path only to log its directory and name. Example: "/a/b/c.txt"
            // becomes "/a/b/" and "c.txt". An empty path skips the whole send with no error to the
            // view.
            String[] decodedPaths = path.split( "/");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < decodedPaths.length-1; i++) {
                sb.append(decodedPaths[i]+"/");
            }
            String  filePath = sb.toString();
            String fileName = decodedPaths[decodedPaths.length-1];
            Log.e("openfile","文件path=="+filePath);
            Log.e("openfile","文件=="+fileName);
            Log.e("openfile","mimeType =" + type);
            // Same copy-then-dispatch flow as handleSendFile, but the source is the Intent's data
            // Uri rather than EXTRA_STREAM.
            Observable.fromCallable(() -> FileUtils.saveToLocal(context,data,"", type))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                        if (file == null) {
                            Log.e("openFile","file == null");
                            return;
                        }
                        Log.e("openFile","file ==" +file.getAbsolutePath());
                        if (type.startsWith("image/")){//图片
                            MessageImageBean beam = new MessageImageBean();
                            beam.url = "";
                            beam.localPath = file.getAbsolutePath();
                            int[] imageSize = BitmapUtils.getFileImageSize(file);
                            beam.width = imageSize[0];
                            beam.height = imageSize[1];
                            //取不到尺寸时使用默认值
                            if (beam.width == 0){
                                beam.width = 310;
                            }
                            if (beam.height == 0){
                                beam.height = 278;
                            }
                            pushImageData(beam);
                        }   else {
                            //非图片
                            MessageFileBean fileBean = new MessageFileBean();
                            fileBean.fileName =  file.getName();
                            fileBean.fileSize = OpenFileUtil.getPrintSize(file.length());
                            pushFileData(fileBean, file);
                        }

                    }, throwable -> {
                        Log.e("openFile", "保存文件异常", throwable);
                        if (mView != null) {
                            mView.showSendError();
                        }
                    });
        }

    }

    /**
     * 分享进来的图片消息---发起对话
     * 分享url 文本
     * 分享非图片
     */
    private void pushImageData(MessageImageBean messageImageBean) {
        // With a view attached the data is handed over immediately. Otherwise the launch is
        // delayed 500 ms so a foreground activity can appear.
        if (mView!=null){
            mView.pushOtherData("image",null,messageImageBean,null);
        }else {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    AppCompatActivity activity = MyApplication.getInstance().topActivity;
                    // Skipped while the splash or lock screen is in front or nothing is in front.
                    // In that case the shared image is dropped with no retry and no error.
                    if (activity!=null&&!(activity instanceof SplashActivityNew)&&!(activity instanceof AppLockActivity)){
                        // Observable.just on the main-thread scheduler moves the startActivity
                        // call off the Timer thread onto the UI thread.
                        Observable.just("")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        Log.e("splash","走这里 ---延时");
                                        // When the "guesture_lock" preference is on, the lock
                                        // screen is opened with goMain and the payload. This lets
                                        // the data be passed on after unlocking instead of opening
                                        // the chat screen directly.
                                        boolean isLookGuesture = SharedPrefsHelper.getValue("guesture_lock",false);
                                        if (isLookGuesture){
                                            activity.startActivity(new Intent(activity, AppLockActivity.class)
                                                    .putExtra("goMain",true)
                                                    .putExtra("type","image")
                                                    .putExtra("MessageImageBean",messageImageBean));
                                        }else {
                                            activity.startActivity(new Intent(activity, OtherDataMessageActivity.class)
                                                    .putExtra("MessageImageBean", messageImageBean)
                                                    .putExtra("type", "image"));
                                        }

                                    }
                                });
                    }

                }
            }, 500);

        }

    }

    /**
     * Same view-or-delayed-launch flow as pushImageData, carrying the text under "text" with type
     * "text".
     */
    private void pushTextData(String text) {
        if (mView!=null){
            mView.pushOtherData("text",text,null,null);
        }else {

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    AppCompatActivity activity = MyApplication.getInstance().topActivity;
                    // The text is dropped if the splash or lock screen, or no activity, is in
                    // front after 500 ms.
                    if (activity!=null&&!(activity instanceof SplashActivityNew)&&!(activity instanceof AppLockActivity)){
                        Observable.just("")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        Log.e("splash","走这里 ---延时");
                                        boolean isLookGuesture = SharedPrefsHelper.getValue("guesture_lock",false);
                                        if (isLookGuesture){
                                            activity.startActivity(new Intent(activity, AppLockActivity.class)
                                                    .putExtra("goMain",true)
                                                    .putExtra("type","text")
                                                    .putExtra("text",text));

                                        }else {
                                            activity.startActivity(new Intent(activity, OtherDataMessageActivity.class)
                                                    .putExtra("text", text)
                                                    .putExtra("type", "text"));
                                        }
                                    }
                                });
                    }

                }
            }, 500);


        }
    }

    /**
     * Takes the file's MD5 off the main thread, then pushes the file.
     */
    private void pushFileData(MessageFileBean fileBean, File file) {
        // Hashing reads the whole file, so it runs on the io scheduler. fileMd5 and filePath are
        // set on the main thread before the bean is pushed, and a hashing error reaches the view
        // as a send error.
        Observable.fromCallable(() -> OpenFileUtil.getFileMD5ToString(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(md5 -> {
                    fileBean.fileMd5 = md5;
                    fileBean.filePath = file.getAbsolutePath();
                    Log.e("openfile","filesize =="+fileBean.fileSize);
                    pushFileData(fileBean);
                }, throwable -> {
                    Log.e("openFile", "保存文件异常", throwable);
                    if (mView != null) {
                        mView.showSendError();
                    }
                });
    }

    /**
     * Same view-or-delayed-launch flow as the image and text variants, carrying the bean under
     * "MessageFileBean" with type "file".
     */
    private void pushFileData(MessageFileBean messageFileBean) {
        if (mView!=null){//界面存在
            mView.pushOtherData("file",null,null,messageFileBean);
        }else {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    AppCompatActivity activity = MyApplication.getInstance().topActivity;
                    // The file message is dropped if the splash or lock screen, or no activity, is
                    // in front when the 500 ms timer fires.
                    if (activity!=null&&!(activity instanceof SplashActivityNew)&&!(activity instanceof AppLockActivity)){
                        Observable.just("")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        Log.e("splash","走这里 ---延时");
                                        boolean isLookGuesture = SharedPrefsHelper.getValue("guesture_lock",false);
                                        if (isLookGuesture){
                                            activity.startActivity(new Intent(activity, AppLockActivity.class)
                                                    .putExtra("goMain",true)
                                                    .putExtra("type","file")
                                                    .putExtra("MessageFileBean",messageFileBean));

                                        }else {
                                            activity.startActivity(new Intent(activity, OtherDataMessageActivity.class)
                                                    .putExtra("MessageFileBean", messageFileBean)
                                                    .putExtra("type", "file"));
                                        }

                                    }
                                });
                    }

                }
            }, 500);


        }
    }


}
