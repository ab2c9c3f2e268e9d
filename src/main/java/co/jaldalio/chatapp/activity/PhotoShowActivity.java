/*
 * Shows a list of images passed through the intent in a full-screen, swipeable pager that opens at
 * a given position. initView reads the "index", "bitmaps" and "isNet" extras. initData depends on
 * those fields: it builds a PhotoShowAdapter from them, jumps to the index, and wires a tap to
 * close the screen and a long press to ImageQrMenu. The window is set up so content draws under a
 * transparent status bar.
 */
package co.jaldalio.chatapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.PhotoShowAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.ImageQrMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片放大查看器
 */
public class PhotoShowActivity extends BaseNormalActivity {
    @BindView(R.id.photoshow_vp)
    ViewPager photoshowVp;
    private int index;
    private List<String> bitmapList;
    private boolean isNet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override

    protected void initView() {
        if (getIntent() != null) {
            index = getIntent().getIntExtra("index", 0);
            // The extra must be an ArrayList<String>. If it is missing, bitmapList stays null and
            // initData skips the pager setup.
            bitmapList = (ArrayList<String>) getIntent().getSerializableExtra("bitmaps");
            isNet = getIntent().getBooleanExtra("isNet", false);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (photoshowVp != null) {
            photoshowVp = (ViewPager) findViewById(R.id.photoshow_vp);
        }
        // Without a list the pager gets no adapter, but the back button below is still wired.
        if (bitmapList != null) {
            PhotoShowAdapter adapter = new PhotoShowAdapter(bitmapList, isNet);
            photoshowVp.setAdapter(adapter);
            // The index is applied after the adapter is set so the pager knows its page count.
            // ViewPager clamps an out-of-range index to the first or last page.
            photoshowVp.setCurrentItem(index);
            adapter.setOnClickListener(new PhotoShowAdapter.OnClickListener() {
                @Override
                public void onFinsh() {
                    finish();
                }

                @Override
                public void onLongPress(String path) {
                    ImageQrMenu.showViewer(PhotoShowActivity.this, path);

                }
            });

        }
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_photoshow;
    }

}
