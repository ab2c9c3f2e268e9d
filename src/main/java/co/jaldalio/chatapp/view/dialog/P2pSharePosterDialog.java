/*
 * Shows a trader's profile poster in a bottom sheet and lets the user save the poster card as an
 * image. The constructor inflates the layout, and bindViews fills the name, stats and avatar from
 * the P2pSharePosterUi. In guarantor mode it swaps the header art and shows the badge and deposit
 * row. Tapping save runs requestSavePoster, which finds the host Activity and asks for storage
 * write permission before calling savePosterToAlbum. That method draws the card into a bitmap,
 * hands encoding to a single background thread, and posts the result toast back through
 * mainHandler. The saving flag blocks a second save while one is pending, and dismiss shuts the
 * executor down.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.P2pSharePosterUi;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.P2pAvatars;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分享交易海报
 * 可将海报卡片保存到系统相册。
 */
public class P2pSharePosterDialog extends P2pBottomSheetDialog {

    /**
     * May be null; every read below is guarded, so missing text fields show "--" instead of
     * failing.
     */
    private final P2pSharePosterUi data;
    /** 异步主 Handler：保存成功、失败等回调 UI。 */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 图片编码/媒体库写入线程，避免阻塞主线程。 */
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    /** 要截屏保存的海报卡片 */
    private View posterCard;
    /** 当前是否正在保存海报 */
    private boolean saving;

    public P2pSharePosterDialog(Context context, P2pSharePosterUi data) {
        super(context);
        this.data = data;
        setSheetContentView(R.layout.dialog_p2p_share_poster);
        bindViews();
    }

    private void bindViews() {
        // Clipping to the outline rounds the card on screen only; the saved bitmap gets its own
        // corner clip in captureRoundedPosterBitmap.
        posterCard = findViewById(R.id.llPosterCard);
        if (posterCard != null) {
            posterCard.setClipToOutline(true);
        }
        ImageView ivPosterHeader = findViewById(R.id.ivPosterHeader);
        ImageView ivAvatar = findViewById(R.id.ivAvatar);
        TextView tvName = findViewById(R.id.tvName);
        LinearLayout llGuarantorBadge = findViewById(R.id.llGuarantorBadge);
        LinearLayout llDepositRow = findViewById(R.id.llDepositRow);
        TextView tvDeposit = findViewById(R.id.tvDeposit);
        TextView tvVolume = findViewById(R.id.tvVolume);
        TextView tvTradeCount = findViewById(R.id.tvTradeCount);
        TextView tvDuration = findViewById(R.id.tvDuration);
        View llShareX = findViewById(R.id.llShareX);
        View llSaveImage = findViewById(R.id.llSaveImage);
        TextView tvCancel = findViewById(R.id.tvCancel);

        // mode 1 为担保人海报
        boolean guarantor = data != null && data.mode == P2pSharePosterUi.MODE_GUARANTOR;
        if (ivPosterHeader != null) {
            ivPosterHeader.setImageResource(guarantor
                    ? R.drawable.bg_p2p_share_poster_header_guarantor
                    : R.drawable.bg_p2p_share_poster_header);
        }
        if (tvName != null) {
            // A null or empty name falls back to "--", the same rule nullToDash applies to the
            // stat fields.
            tvName.setText(data != null && !TextUtils.isEmpty(data.name) ? data.name : "--");
        }
        if (llGuarantorBadge != null) {
            llGuarantorBadge.setVisibility(guarantor ? View.VISIBLE : View.GONE);
        }
        if (llDepositRow != null) {
            llDepositRow.setVisibility(guarantor ? View.VISIBLE : View.GONE);
        }
        if (tvDeposit != null) {
            tvDeposit.setText(nullToDash(data == null ? null : data.depositText));
        }
        if (tvVolume != null) {
            tvVolume.setText(nullToDash(data == null ? null : data.volumeText));
        }
        if (tvTradeCount != null) {
            tvTradeCount.setText(nullToDash(data == null ? null : data.tradeCountText));
        }
        if (tvDuration != null) {
            tvDuration.setText(nullToDash(data == null ? null : data.durationText));
        }
        // Name and userId are passed along with the avatar URL; when data is null all three
        // arguments are null.
        P2pAvatars.load(ivAvatar, data == null ? null : data.avatarUrl,
                data == null ? null : data.name, data == null ? null : data.userId);

        if (llShareX != null) {
            // The llShareX entry is always hidden here, so save and cancel are the only actions
            // wired up.
            llShareX.setVisibility(View.GONE);
        }
        if (llSaveImage != null) {
            llSaveImage.setOnClickListener(v -> requestSavePoster());
        }
        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> dismiss());
        }
    }

    private void requestSavePoster() {
        // Repeat taps while a save is pending are ignored, so the user sees no second permission
        // prompt or toast.
        if (saving) {
            return;
        }
        // The permission request needs an Activity, and the dialog's context may wrap one.
        Activity activity = resolveActivity();
        if (activity == null || activity.isFinishing()) {
            ToastUtil.showCenter(getContext(), getContext().getString(R.string.save_fail));
            return;
        }
        XXPermissions.with(activity)
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        // The save runs only when nothing was denied; any denial shows the refusal
                        // tip instead.
                        if (denied.isEmpty()) {
                            savePosterToAlbum();
                        } else {
                            ToastUtil.showCenter(getContext(), getContext().getString(R.string.permission_refuse_tip));
                        }
                    }
                });
    }

    private void savePosterToAlbum() {
        // Checked again because the permission result arrives later, possibly after another save
        // started or the card was never bound.
        if (saving || posterCard == null) {
            return;
        }
        // The capture happens here, before the background hand-off, because a view is drawn on the
        // thread that owns it.
        Bitmap bitmap = captureRoundedPosterBitmap(posterCard);
        if (bitmap == null) {
            ToastUtil.showCenter(getContext(), getContext().getString(R.string.save_fail));
            return;
        }
        saving = true;
        // App-specific external pictures directory; when it is null the bitmap is freed and the
        // flag reset, so a later tap can retry.
        File appCacheDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (appCacheDir == null) {
            saving = false;
            bitmap.recycle();
            ToastUtil.showCenter(getContext(), getContext().getString(R.string.save_fail));
            return;
        }
        // The millisecond timestamp gives each save its own name, such as
        // P2P/p2p_share_<millis>.jpg under that directory.
        String filePath = new File(appCacheDir, "P2P/p2p_share_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        saveExecutor.execute(() -> {
            boolean success;
            try {
                // Below Android 10 the bitmap is first written to filePath; from Android 10 on,
                // only imageNotifyToPicture receives the bitmap and path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    FileUtils.saveBitmap(bitmap, filePath);
                }
                BitmapUtils.imageNotifyToPicture(bitmap, filePath);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            } finally {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            final boolean saved = success;
            // The result is posted to the main looper so the flag reset and the toast happen on
            // the UI thread.
            mainHandler.post(() -> {
                saving = false;
                ToastUtil.showCenter(getContext(), getContext().getString(
                        saved ? R.string.already_save_to_system_album : R.string.save_fail));
            });
        });
    }

    /**
     * Returns null while the view has no measured size, and the caller then shows the failure
     * toast.
     */
    private Bitmap captureRoundedPosterBitmap(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Converts 16dp to pixels; for example, a density of 3.0 gives a 48px corner radius.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
                view.getResources().getDisplayMetrics());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The fill is drawn before the clip, so it also covers the corners; only the view's own
        // drawing is clipped to the rounded rectangle.
        canvas.drawColor(ContextCompat.getColor(view.getContext(), R.color.them_bg_white));
        Path path = new Path();
        path.addRoundRect(new RectF(0f, 0f, width, height), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Unwraps base contexts until it reaches an Activity; it returns null once it hits a context
     * that is not a wrapper.
     */
    private Activity resolveActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            // An Activity is itself a ContextWrapper, so it is tested inside the loop before it
            // would be unwrapped further.
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Both null and "" become "--".
     */
    private static String nullToDash(String text) {
        return TextUtils.isEmpty(text) ? "--" : text;
    }

    @Override
    public void dismiss() {
        // Stops the executor from taking new saves and interrupts any save that is still running.
        saveExecutor.shutdownNow();
        super.dismiss();
    }
}
