/*
 * Lists the voice messages exchanged with one friend or group and plays one when it is tapped.
 * initData asks the presenter for the messages, which come back through showView or showEmpty;
 * both also tell an optional listener, with the tag Voice, whether there was data. Each message
 * keeps its play state in its JSON body as isPlay: updateAdapter rewrites that flag and redraws
 * the row, and oldPosition records the row last played. Audio goes through the shared
 * MediaPlayerUtils instance, whose stopped callback clears the flag. A file plays from a local
 * cache, or is downloaded there first.
 */
package co.jaldalio.chatapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.VoiceAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IVoiceView;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.MessageVoiceBean;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.VoicePresenter;
import co.jaldalio.chatapp.utils.MediaPlayerUtils;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class VoiceFragment extends BaseFragment<IVoiceView, VoicePresenter> implements IVoiceView {
    private String friendId;
    private boolean isGroup;
    /**
     * TAG also prefixes cached file names and tags the data-loaded callback.
     */
    public static final String TAG = "Voice";
    @BindView(R.id.rv_media)
    RecyclerView rvMedia;

    private VoiceAdapter voiceAdapter;


    /**
     * friendId and isGroup travel in the arguments bundle and are read back in onCreate.
     */
    public static VoiceFragment newInstance(String friendId, boolean isGroup) {
        VoiceFragment fragment = new VoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("friendId", friendId);
        bundle.putBoolean("isGroup", isGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stays -1 until the first tap; after that it is the row whose play flag was last set, which
     * the stopped callback clears.
     */
    private int oldPosition = -1;

    @Override
    protected VoicePresenter createPresenter() {
        return new VoicePresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_media;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            friendId = getArguments().getString("friendId");
            isGroup = getArguments().getBoolean("isGroup", false);
        }
        oldPosition = -1;
    }

    @Override
    protected void initView() {
        rvMedia.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMedia.setNestedScrollingEnabled(true);
        voiceAdapter = new VoiceAdapter();
        rvMedia.setAdapter(voiceAdapter);
        voiceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                EngineConfig config = MyApplication.getInstance().mEngineConfig;
                // No voice plays while a call is in progress (a non-empty channelName). callType 2
                // gets the video-call message and any other type gets the voice-call one.
                if (!TextUtils.isEmpty(config.channelName)) {
                    if (config.callType == 2)
                        ToastUtil.showCenter(getContext(), getContext().getResources().getString(R.string.calling_video_please_try_again_later));
                    else
                        ToastUtil.showCenter(getContext(), getContext().getResources().getString(R.string.calling_voice_please_try_again_later));
                    return;
                }

                // Three cases: the first tap plays the row, a tap on another row switches to it,
                // and a tap on the same row toggles it.
                if (oldPosition != -1) {
                    if (oldPosition != position) {
                        //停止播放
                        MessageBean bean = voiceAdapter.getData().get(oldPosition);
                        MessageVoiceBean voiceBean = new Gson().fromJson(bean.getBody(), MessageVoiceBean.class);
                        if (voiceBean.isPlay) {
                            MediaPlayerUtils.getInstance().stop();
                        }
                        //延迟
                        Handler handler = new Handler();
                        // oldPosition changes only inside this task, which runs 100 ms later on
                        // the click's thread, so a stopped callback arriving before then still
                        // clears the old row.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                oldPosition = position;
                                updateAdapter(oldPosition, true);
                                playMusic(position);
                            }
                        }, 100);
                    } else {
                        // On the same row, a playing message is stopped and the stopped callback
                        // clears its flag; an idle one is flagged and played again.
                        MessageBean oldBean = voiceAdapter.getData().get(oldPosition);
                        MessageVoiceBean oldVoiceBean = new Gson().fromJson(oldBean.getBody(), MessageVoiceBean.class);
                        if (oldVoiceBean.isPlay) {
                            MediaPlayerUtils.getInstance().stop();
                        } else {
                            updateAdapter(oldPosition, true);
                            playMusic(oldPosition);
                        }
                    }
                } else {
                    oldPosition = position;
                    updateAdapter(oldPosition, true);
                    playMusic(position);
                }


            }
        });
        // Only the stop event is used, to clear the play flag on oldPosition.
        MediaPlayerUtils.getInstance().setMediaPlayerCallback(new MediaPlayerUtils.MediaPlayerCallback() {
            @Override
            public void setMaxDuration(int duration) {

            }

            @Override
            public void starPlay() {

            }


            @Override
            public void onProgressUpdate(int progress) {

            }

            @Override
            public void onMediaPlayerStopped() {
                updateAdapter(oldPosition, false);

            }
        });
    }

    private void playMusic(int position) {
        MessageBean bean = voiceAdapter.getData().get(position);
        // A body that parses to null is not played.
        MessageVoiceBean voiceBean = new Gson().fromJson(bean.getBody(), MessageVoiceBean.class);
        if (voiceBean != null) {
            playVoice(voiceBean);
        }
    }

    /**
     * Runs on the UI thread and does nothing once detached: it parses the row's body, sets isPlay,
     * writes the JSON back into the MessageBean and redraws. For example, a body holding isPlay
     * false is stored again with isPlay true.
     */
    private void updateAdapter(int position, boolean isPlay) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageBean bean = voiceAdapter.getData().get(position);
                    MessageVoiceBean voiceBean = new Gson().fromJson(bean.getBody(), MessageVoiceBean.class);
                    voiceBean.isPlay = isPlay;
                    bean.setBody(new Gson().toJson(voiceBean));
                    voiceAdapter.notifyItemChanged(oldPosition);
                }
            });
        }
    }

    private void playVoice(MessageVoiceBean bean) {
        String url = bean.url;
        // The cache name is the URL with every slash turned into an underscore, prefixed by
        // Voice_. For example, url a/b/c.amr becomes the download base plus
        // /Voice/Voice_a_b_c.amr.
        String url_name = url.replace("/", "_");
        String name = Constact.getDownloadBasePath() + "/Voice/" + TAG + "_" + url_name;
        File file = new File(name);
        // A missing or zero-length file counts as not cached and is downloaded again behind the
        // loading dialog.
        if (file.exists() && file.length() > 0) {
            //不需要下载了
            MediaPlayerUtils.getInstance().play(name);
        } else {
            //需要下载

            showLoading();

            downVoice(url, name);
        }
    }

    private void downVoice(String url, String name) {
        OssNetManager.downLoadFileAsync(url, name, new OssNetManager.OnDownloadProgressListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String file) {
                // Subscribing on the main thread makes onNext, which closes the dialog and starts
                // playback, run there.
                Observable.just(file)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String s) {
                                //取消弹窗
                                dismissLoading();
                                MediaPlayerUtils.getInstance().play(s);
                            }
                        });


            }

            @Override
            public void onFailed() {
                // Skipped when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //取消弹窗
                            dismissLoading();
                            ToastUtil.showCenter(getActivity(), getResources().getString(R.string.download_fail));
                        }
                    });
                }

            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestData();
    }

    /**
     * Public so the hosting screen can ask for the messages again.
     */
    public void requestData() {
        Log.e("splash", "Voice请求了");
        mPresenter.getFileVoice(friendId, isGroup);
    }

    @Override
    public void showEmpty() {
        // Reports no data on the UI thread and leaves the list unchanged.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dataLoadedListener != null) {
                        dataLoadedListener.onDataLoaded(TAG, false);
                    }
                }
            });
        }
    }

    @Override
    public void showView(List<MessageBean> data) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the whole list, then reports that data exists.
                    voiceAdapter.setNewInstance(data);
                    if (dataLoadedListener != null) {
                        dataLoadedListener.onDataLoaded(TAG, true);
                    }
                }
            });
        }

    }

    // 定义一个接口，用于数据加载完成时进行回调
    public interface OnDataLoadedListener {
        /**
         * tag is the reporting fragment's TAG; isHasData tells whether any message came back.
         */
        void onDataLoaded(String tag, boolean isHasData);
    }

    private OnDataLoadedListener dataLoadedListener;

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared player after super's teardown, whenever this view goes.
        MediaPlayerUtils.getInstance().release();
    }
}
