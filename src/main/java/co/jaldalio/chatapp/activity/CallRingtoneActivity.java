/*
 * Lets the user pick a ringtone from a list. Each tap marks the chosen entry as checked, saves its
 * file name under the "ringtone" preference and plays it through the shared MediaPlayerManager.
 * initView creates the adapter, and initData fills it and installs the click handler, so initData
 * depends on initView having run first. Playback is stopped in both onStop and onDestroy, so
 * leaving the screen silences any preview.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.CallRingtoneAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ICallRingtoneView;
import co.jaldalio.chatapp.model.CallRingTone;
import co.jaldalio.chatapp.presenter.CallRingtonePresenter;
import co.jaldalio.chatapp.utils.MediaPlayerManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CallRingtoneActivity extends BaseActivity<ICallRingtoneView, CallRingtonePresenter> implements ICallRingtoneView {

    @BindView(R.id.iv_normal_back)
    ImageView iv_normal_back;
    @BindView(R.id.tv_normal)
    TextView tv_normal;
    @BindView(R.id.btn_right)
    Button btn_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_normal_more)
    ImageView iv_normal_more;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.rv_ringtone)
    RecyclerView rv_ringtone;

    private CallRingtoneAdapter ringtoneAdapter;
    private List<CallRingTone> ringTones;


    @Override
    protected CallRingtonePresenter createPresenter() {
        return new CallRingtonePresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_callringtone;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tv_normal.setText(getResources().getString(R.string.new_message_ringtone));

        rv_ringtone.setLayoutManager(new LinearLayoutManager(this));
        ringtoneAdapter = new CallRingtoneAdapter();
        rv_ringtone.setAdapter(ringtoneAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initOriginal();

        ringtoneAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // Reads the adapter's current data rather than the field, so the check marks are
                // set on the exact objects the adapter draws.
                List<CallRingTone> ringTones = ringtoneAdapter.getData();

                CallRingTone tone = ringTones.get(position);

                // Clears every check, then re-checks each entry whose name equals the tapped one;
                // if two entries share a name, both end up checked.
                for (CallRingTone ringTone : ringTones) {
                    ringTone.setCheck(false);
                    if (ringTone.getName().equals(tone.getName())) {
                        ringTone.setCheck(true);
                    }
                }

                playMusic(tone);
                // A full refresh is needed because the previously checked row, wherever it is in
                // the list, must redraw as unchecked.
                ringtoneAdapter.notifyDataSetChanged();
            }
        });
    }


    private void playMusic(CallRingTone ringTone) {
        // The file name is written before play is called, and it stays saved whatever playback
        // then does.
        SharedPrefsHelper.putValue("ringtone", ringTone.getFilename());
        MediaPlayerManager.getInstance().play(MyApplication.getInstance());
    }

    private void initOriginal() {
        // Falls back to "calling" when no ringtone has been saved yet.
        String ringTone = SharedPrefsHelper.getValue("ringtone", "calling");
        ringTones = new ArrayList<>();

        // setNewInstance makes the adapter use this list object as its data.
        ringtoneAdapter.setNewInstance(ringTones);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here as well as in onDestroy ends a preview as soon as the screen is hidden,
        // not only when it is destroyed.
        MediaPlayerManager.getInstance().stopMusic();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerManager.getInstance().stopMusic();
    }

    @OnClick(R.id.iv_normal_back)
    public void onViewClicked() {
        onBackPressed();
    }

}
