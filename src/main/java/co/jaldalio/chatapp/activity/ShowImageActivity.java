/*
 * Shows one chat image full screen and can save it to the device. initView takes the "imgUri"
 * extra, turns it into a full URL with OssNetManager.getOssUrl and loads it through Glide with a
 * placeholder. The save button downloads the same URL into a DownloadFiles folder under Constact's
 * base path and registers the file with the system gallery. It then shows a success or failure
 * toast on the UI thread.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.bumptech.glide.Glide;

public class ShowImageActivity extends BaseNormalActivity {


    @BindView(R.id.iv_image)
    ImageView   ivImage;
    @BindView(R.id.iv_back)
    ImageView   ivBack;
    @BindView(R.id.rl_top)
    RelativeLayout   rlTop;
    @BindView(R.id.tv_save_pic)
    TextView    tvSavePic;
    /**
     * Set from the intent in initView; when it is null or empty, tapping save does nothing.
     */
    private String imgUri;

    @Override
    protected int getLayout() {
        return R.layout.activity_show_image;
    }
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);

        imgUri = getIntent().getStringExtra("imgUri");
        String ossUrl = OssNetManager.getOssUrl(imgUri);
        // The placeholder shows until the image has loaded, or stays if loading fails.
        Glide.with(this).load(OssNetManager.getOssUrl(imgUri)).placeholder(R.drawable.icon_default_chat_img).into(ivImage);
        Log.e("ossUrl",ossUrl);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    /**
     * Builds the same URL as initView and downloads it asynchronously; progress updates are
     * ignored. The toasts go through runOnUiThread, which runs them at once on the main thread and
     * posts them from any other thread.
     */
    private void saveImage() {
        String filePath = Constact.getDownloadBasePath() + "/" + "DownloadFiles/";
        String url = OssNetManager.getOssUrl(imgUri);
      OssNetManager.downLoadFileAsync(url, filePath, new OssNetManager.OnDownloadProgressListener() {
        @Override
        public void onSuccess(String filePath) {
          // Uses the path reported by the callback, which shadows the directory string built
          // above, so the gallery is told about the saved file itself.
          BitmapUtils.imageNotifyToPicture(filePath);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ToastUtil.showCenter(ShowImageActivity.this, getString(R.string.already_save_to_system_album));
            }
          });
        }

        @Override
        public void onFailed() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ToastUtil.showCenter(ShowImageActivity.this, getString(R.string.save_fail));
            }
          });
        }

        @Override
        public void onProgress(int progress) {

        }
      });

    }

    @OnClick({R.id.iv_back, R.id.tv_save_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save_pic:
              // Needs a non-empty imgUri, because saveImage builds its download URL from it.
              if (!TextUtils.isEmpty(imgUri)) {
                saveImage();
              }
                break;
        }
    }

}
