/*
 * Lets the user share the app, either by copying a link to the clipboard or by saving a rounded
 * poster image to the device gallery. initView sizes the poster from the screen width and clips it
 * to rounded corners. onViewClicked dispatches the taps, and savePoster renders the laid-out
 * poster to a bitmap that saveToAlbum writes through MediaStore. A toast reports the result of
 * each copy or save.
 */
package co.jaldalio.chatapp.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.io.OutputStream;

public class ShareAppActivity extends BaseNormalActivity {

    /**
     * The link text that "copy link" puts on the clipboard.
     */
    static final String SHARE_URL = "https://www.chatapp.example/";

    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_poster_caption)
    TextView tvPosterCaption;
    @BindView(R.id.fl_poster)
    View posterView;

    @Override
    protected int getLayout() {
        return R.layout.activity_share_app;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.readcircle_color);
        tvNormal.setText(R.string.share_app);
        // Two string resources are joined with a newline so the caption shows as two lines.
        tvPosterCaption.setText(getString(R.string.share_app_poster_line1) + "\n" + getString(R.string.share_app_poster_line2));

        // Poster spans the screen width minus 20dp on each side and keeps a 350:517 aspect ratio
        int radiusPx = Math.round(20f * getResources().getDisplayMetrics().density);
        // Example at density 3.0 and 1080px width: radiusPx is 60, posterW is 1080 − 120 = 960 and
        // posterH is round(960 × 517 / 350) = 1418.
        int posterW = getResources().getDisplayMetrics().widthPixels - radiusPx * 2;
        int posterH = Math.round(posterW * 517f / 350f);
        // Only the height is forced, so the width still comes from the layout.
        posterView.getLayoutParams().height = posterH;

        posterView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is recomputed from density each time an outline is requested,
                // matching the 20dp used in savePoster.
                float r = 20f * view.getResources().getDisplayMetrics().density;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
            }
        });
        // Without this flag, the outline only shapes shadows and does not clip the content to
        // rounded corners.
        posterView.setClipToOutline(true);
    }

    @OnClick({R.id.iv_normal_back, R.id.ll_copy_link, R.id.ll_save_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.ll_copy_link:
                // The copy is confirmed with a centred toast no matter what copyText does.
                ClipboardUtils.copyText(SHARE_URL);
                ToastUtil.showCenter(this, getString(R.string.clip_content));
                break;
            case R.id.ll_save_image:
                savePoster();
                break;
        }
    }

    private void savePoster() {
        // Before the first layout pass, width and height are 0, and the method then returns with
        // no bitmap and no toast.
        int w = posterView.getWidth();
        int h = posterView.getHeight();
        if (w <= 0 || h <= 0) return;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The bitmap starts transparent, so pixels outside the rounded clip stay transparent in
        // the saved PNG.
        bmp.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bmp);
        float r = 20f * getResources().getDisplayMetrics().density;
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
        // The rounded clip is applied on the bitmap canvas so the saved image has the same corners
        // seen on screen.
        canvas.clipPath(path);
        posterView.draw(canvas);
        boolean ok = saveToAlbum(bmp);
        // The bitmap is released once saving returns, so it must not be used after this call.
        bmp.recycle();
        ToastUtil.showCenter(this, getString(ok ? R.string.save_success : R.string.file_share_tip_error));
    }

    private boolean saveToAlbum(Bitmap bitmap) {
        // The millisecond timestamp gives each save its own display name.
        String fileName = "chatapp_share_" + System.currentTimeMillis() + ".png";
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH is only set from Android Q, which files the image under DCIM; earlier
            // versions get no path value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            }
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null from insert or openOutputStream reports failure without writing anything.
            if (uri == null) return false;
            OutputStream os = getContentResolver().openOutputStream(uri);
            if (os == null) return false;
            // PNG is lossless, so the quality argument 100 does not change the output.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            return written;
        } catch (Exception e) {
            // Any exception during insert, open, compress or close is reported as failure, so the
            // caller shows the error toast.
            return false;
        }
    }
}
