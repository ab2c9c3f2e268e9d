/*
 * Lets the user pick a chat background from a three-column grid whose first cell is a built-in
 * "default" entry, and saves the choice either for one conversation or as the user's general
 * background. initData reads the conversation id and starts a background load. That load reads the
 * user's stored background, lets a single matching conversation override it, builds the list from
 * a comma-separated preference, and posts the list and preselected position to the UI thread. mUrl
 * is shared by the loader, the item-click listener and the Complete handler, and it holds the
 * pending choice. Complete writes that choice to the database off the UI thread and then closes
 * the screen.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SelectBackgroundImageAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.LocalUserConfigDao;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.LocalUserConfig;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat background selection page
 */
public class SelectBackgroundImageActivity extends BaseNormalActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private SelectBackgroundImageAdapter mAdapter;
    /**
     * Null or empty means nothing is chosen, and Complete then does nothing.
     */
    private String mUrl;    // Selected background image address
    /**
     * An empty string means no conversation was given, so the choice is saved as the user-level
     * background.
     */
    private String mConId;  // Chat ID

    @Override
    protected int getLayout() {
        return R.layout.activity_selectbackgroundimage;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);

        // A span count of 3 lays the images out three per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        mAdapter = new SelectBackgroundImageAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SelectBackgroundImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String backgroundImage, boolean isSelected) {
                // The selected index lives on the adapter; a full refresh redraws both the
                // previously selected cell and the new one.
                if (isSelected) {
                    mAdapter.setSelectPosition(position);
                    mAdapter.notifyDataSetChanged();

                    tvComplete.setVisibility(View.VISIBLE);

                    mUrl = backgroundImage;
                } else {
                    // -1 clears the selection so no cell is highlighted.
                    mAdapter.setSelectPosition(-1);
                    mAdapter.notifyDataSetChanged();

                    // Hiding Complete together with clearing mUrl keeps the button shown only
                    // while a choice is pending.
                    tvComplete.setVisibility(View.GONE);

                    mUrl = null;
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        String conId = getIntent().getStringExtra("conId");
        // Normalised so that a missing extra behaves like an empty id, both in the query below and
        // in the save branch.
        mConId = TextUtils.isEmpty(conId) ? "" : conId;

        getBackgroundImageData();
    }

    /**
     * Loads the background image list and the currently set background
     */
    private void getBackgroundImageData() {

        // Database and preference reads run on the pool, and only the final UI updates are posted
        // back with runOnUiThread.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // User set background
                String localBackgroundImage;
                String userId = SharedPrefsHelper.getValue("userId", "");
                LocalUserConfigDao localUserConfigDao = MyApplication.getInstance().getDaoSession().getLocalUserConfigDao();
                List<LocalUserConfig> localUserConfigList = localUserConfigDao.queryBuilder()
                        .where(LocalUserConfigDao.Properties.UserId.eq(userId))
                        .list();
                // Only the first config row for the user is used; a missing row or an empty value
                // leaves the user background as "".
                if (localUserConfigList.isEmpty() || TextUtils.isEmpty(localUserConfigList.get(0).localBackgroundImage)) {
                    localBackgroundImage = "";
                } else {
                    localBackgroundImage = localUserConfigList.get(0).localBackgroundImage;
                }

                // Background set in chat Settings (if not, background set in users)
                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder()
                        .where(ConversationBeanDao.Properties.ConId.eq(mConId))
                        .list();
                // A conversation's own background applies only when exactly one row matches the
                // id; zero or several matches keep the user-level value.
                if (conversationBeanList != null && conversationBeanList.size() == 1) {
                    ConversationBean conversationBean = conversationBeanList.get(0);
                    if (!TextUtils.isEmpty(conversationBean.bgImageUrl)) {
                        localBackgroundImage = conversationBean.bgImageUrl;
                    }
                }

                // The catalogue is a single comma-separated string; an empty value yields a grid
                // holding only the default entry.
                String backgroundImages = SharedPrefsHelper.getValue("backgroundImages", "");

                final List<String> dataList = new ArrayList<>();
                // -10 marks no match. Example: images "a,b,c" with current "b" gives 1, then 2
                // after the default entry is prepended. If an image appears twice, the last match
                // wins. The default cell is never preselected, because a shift to 0 would need -1,
                // and that is never assigned.
                int mPosition = -10;
                if (!TextUtils.isEmpty(backgroundImages)) {
                    String[] images = backgroundImages.split(",");
                    for (int i = 0; i < images.length; i++) {
                        String image = images[i];
                        dataList.add(image);
                        if (image.equals(localBackgroundImage)) {
                            // The user selected it
                            mPosition = i;
                        }
                    }
                }
                // The first is the default
                dataList.add(0, "default");

                // Shift by one for the default entry; stays negative when nothing matched
                final String finalLocalBackgroundImage = localBackgroundImage;
                final int finalMPosition = mPosition + 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a match, mUrl is preset and Complete is shown, so the user can
                        // confirm the current background without tapping it again.
                        if (finalMPosition >= 0) {
                            mUrl = finalLocalBackgroundImage;
                            tvComplete.setVisibility(View.VISIBLE);
                            mAdapter.setSelectPosition(finalMPosition);
                        }

                        // The selection index is set before the data, so the first draw already
                        // shows the highlighted cell.
                        mAdapter.setNewInstance(dataList);
                    }
                });
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_complete:
                // With nothing chosen the tap is ignored and no loading indicator is shown.
                if (!TextUtils.isEmpty(mUrl)) {
                    showLoading();
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Which record is updated depends only on whether a conversation id
                            // was supplied.
                            if (TextUtils.isEmpty(mConId)) {
                                String userId = SharedPrefsHelper.getValue("userId", "");
                                LocalUserConfigDao localUserConfigDao = MyApplication.getInstance().getDaoSession().getLocalUserConfigDao();
                                List<LocalUserConfig> localUserConfigList = localUserConfigDao.queryBuilder()
                                        .where(LocalUserConfigDao.Properties.UserId.eq(userId))
                                        .list();
                                // With no config row for the user nothing is written, yet the
                                // screen still closes below.
                                if (localUserConfigList.size() > 0) {
                                    LocalUserConfig localUserConfig = localUserConfigList.get(0);
                                    localUserConfig.localBackgroundImage = mUrl;
                                    localUserConfigDao.update(localUserConfig);
                                }
                            } else {
                                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                                List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder()
                                        .where(ConversationBeanDao.Properties.ConId.eq(mConId))
                                        .list();
                                // This uses the same single-match rule as the loader; otherwise
                                // the conversation is left unchanged.
                                if (conversationBeanList != null && conversationBeanList.size() == 1) {
                                    ConversationBean conversationBean = conversationBeanList.get(0);
                                    conversationBean.bgImageUrl = mUrl;
                                    conversationBeanDao.update(conversationBean);
                                }
                            }

                            // Loading is dismissed and the activity finished only after the write
                            // returns, whether or not a row was updated.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    SelectBackgroundImageActivity.this.finish();
                                }
                            });
                        }
                    });
                }
                break;
        }
    }
}
