/*
 * Previews and stores a chat font size grade. initData reads "fontSizeGrade" (default 1), sets the
 * FontResizeView slider, and applies the matching preset size to the three sample texts. After
 * that, slider changes resize the samples and update mFountGrade. Only the complete button writes
 * the grade back to preferences, so cancel leaves the stored grade as it was. The right avatar
 * comes from the "icon" preference, and the left one is loaded when the presenter answers
 * queryOfficalData through showOfficalData.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISettingFountView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.SettingFountSizePresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.FontResizeView;

import com.bumptech.glide.Glide;

import java.util.List;

public class SettingFountSizeActivity extends BaseActivity<ISettingFountView, SettingFountSizePresenter> implements ISettingFountView {
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.iv_icon_left)
    CircleImageView ivIconLeft;
    @BindView(R.id.iv_icon_right)
    CircleImageView ivIconRight;
    @BindView(R.id.tv_content_left)
    TextView tvContentLeft;
    @BindView(R.id.tv_content_right)
    TextView tvContentRight;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.v_font_resize)
    FontResizeView vFontResize;

    private List<ChatMessageBean> dataList;
    private LinearLayoutManager layoutManager;
    private ChatMessageAdapter mAdapter;
    /**
     * Holds the current grade. It is loaded from preferences, replaced by each slider change, and
     * saved only on complete.
     */
    private int mFountGrade;

    @Override
    protected SettingFountSizePresenter createPresenter() {
        return new SettingFountSizePresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_setting_fount_size;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        // Content is drawn edge to edge, so the title and the slider area are padded by the system
        // bar heights below.
        StatusBarUtil.setFullScreenStatusBar(this, true);

        View title = findViewById(R.id.ll_font_top);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        title.setPadding(title.getPaddingLeft(), statusBarHeight, title.getPaddingRight(), title.getPaddingBottom());

        View bottomSlider = findViewById(R.id.rl_font_slider);
        int navBarHeight = StatusBarUtil.getNavBarHeight();
        ViewGroup.LayoutParams layoutParams = bottomSlider.getLayoutParams();

        // Only a fixed positive height is grown by the navigation bar height. WRAP_CONTENT and
        // MATCH_PARENT are negative, so those layouts only get the bottom padding.
        if (layoutParams != null && layoutParams.height > 0) {
            layoutParams.height = layoutParams.height + navBarHeight;
            bottomSlider.setLayoutParams(layoutParams);
        }
        bottomSlider.setPadding(bottomSlider.getPaddingLeft(), bottomSlider.getPaddingTop(), bottomSlider.getPaddingRight(), navBarHeight);

        vFontResize.setOnFontChangeListener(new FontResizeView.OnFontChangeListener() {
            @Override
            public void onFontChange(float textSize, int grade) {
                // setTextSize with no unit treats the value as sp.
                tvContentLeft.setTextSize(textSize);
                tvContentRight.setTextSize(textSize);
                tvDescription.setTextSize(textSize);
                mFountGrade = grade;
            }
        });
    }

    @Override
    protected void initData(Bundle icicle) {
        mFountGrade = SharedPrefsHelper.getValue("fontSizeGrade", 1);
        // The slider is set to the stored grade plus one (stored 1 gives slider grade 2), while
        // the grade from the listener is stored as it comes.
        vFontResize.setSliderGrade(mFountGrade + 1);
        // Grades 0 to 5 map to 14, 16, 17, 19, 21 and 23 sp. Any other grade leaves the layout's
        // sizes unchanged.
        switch (mFountGrade) {
            case 0:
                tvContentLeft.setTextSize(14);
                tvContentRight.setTextSize(14);
                tvDescription.setTextSize(14);
                break;
            case 1:
                tvContentLeft.setTextSize(16);
                tvContentRight.setTextSize(16);
                tvDescription.setTextSize(16);
                break;
            case 2:
                tvContentLeft.setTextSize(17);
                tvContentRight.setTextSize(17);
                tvDescription.setTextSize(17);
                break;
            case 3:
                tvContentLeft.setTextSize(19);
                tvContentRight.setTextSize(19);
                tvDescription.setTextSize(19);
                break;
            case 4:
                tvContentLeft.setTextSize(21);
                tvContentRight.setTextSize(21);
                tvDescription.setTextSize(21);
                break;
            case 5:
                tvContentLeft.setTextSize(23);
                tvContentRight.setTextSize(23);
                tvDescription.setTextSize(23);
                break;
            default:
        }
        String icon = SharedPrefsHelper.getValue("icon", "");
        // The placeholder shows until the avatar loads.
        Glide.with(this).load(OssNetManager.getMineAvatar(icon)).placeholder(R.drawable.icon_user_default_icon).into(ivIconRight);
        mPresenter.queryOfficalData();
    }

    @OnClick({R.id.tv_cancel, R.id.tv_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancel goes through onBackPressed, so the slider's choice is dropped.
                onBackPressed();
                break;
            case R.id.tv_complete:
                SharedPrefsHelper.putValue("fontSizeGrade", mFountGrade);
                finish();
                break;
            default:
        }
    }

    @Override
    public void showOfficalData(final FriendsInfo officalInfo) {
        // Loads the left avatar on the UI thread, with the launcher icon as placeholder.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(SettingFountSizeActivity.this).load(OssNetManager.getOssUrl(officalInfo.icon)).placeholder(R.drawable.ic_launcher).into(ivIconLeft);
            }
        });
    }
}
