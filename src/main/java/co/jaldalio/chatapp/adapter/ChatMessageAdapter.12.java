package co.jaldalio.chatapp.adapter;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.MessageVoiceBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.VoiceListenedStore;
import co.jaldalio.chatapp.view.AudioWaveformView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {

    /*
     * Draws the text in a fixed color with a dotted line below it instead of a normal underline.
     */
    private static final class DottedPhoneSpan extends ReplacementSpan {
        private final int color;
        private final float density;

        DottedPhoneSpan(int color, float density) {
            this.color = color;
            this.density = density;
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            // Copying the paint's own metrics keeps the line height the same as unspanned text. A
            // null argument means only the width is being asked for.
            if (fontMetricsInt != null) {
                Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
                fontMetricsInt.ascent = paintMetrics.ascent;
                fontMetricsInt.descent = paintMetrics.descent;
                fontMetricsInt.top = paintMetrics.top;
                fontMetricsInt.bottom = paintMetrics.bottom;
            }
            return Math.round(paint.measureText(charSequence, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int baseLine, int bottom, Paint paint) {
            // The paint is shared with the rest of the text layout, so every property changed here
            // is saved first and restored at the end.
            int originalColor = paint.getColor();
            boolean originalUnderlineText = paint.isUnderlineText();
            Paint.Style originalStyle = paint.getStyle();
            PathEffect originalPathEffect = paint.getPathEffect();
            float originalStrokeWidth = paint.getStrokeWidth();
            Paint.Cap originalStrokeCap = paint.getStrokeCap();
            // The normal underline is switched off so it is not drawn on top of the dotted line.
            paint.setUnderlineText(false);
            paint.setColor(this.color);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            canvas.drawText(charSequence, start, end, x, (float)baseLine, paint);
            float textWidth = paint.measureText(charSequence, start, end);
            // The dot is at least 1 px wide on low-density screens. At density 2 the dot is 2.3 px
            // and the gap is 5.2 px.
            float dotWidth = Math.max(1f, density * 1.15f);
            float dotGap = density * 2.6f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(dotWidth);
            // The intervals are {on, off}. With the ROUND cap, each dot extends by half its width
            // on both ends.
            paint.setPathEffect(new DashPathEffect(new float[]{dotWidth, dotGap}, 0.0f));
            // The dotted line sits below the baseline by the larger of one density unit and 45% of
            // the font descent. For example, with density 3 and descent 12 it sits 5.4 px below,
            // since 5.4 is more than 3.
            float lineY = (float) baseLine + Math.max(density, paint.getFontMetrics().descent * 0.45f);
            canvas.drawLine(x, lineY, x + textWidth, lineY, paint);
            paint.setColor(originalColor);
            paint.setUnderlineText(originalUnderlineText);
            paint.setStyle(originalStyle);
            paint.setPathEffect(originalPathEffect);
            paint.setStrokeWidth(originalStrokeWidth);
            paint.setStrokeCap(originalStrokeCap);
        }
    }

    private OnMessageClickListener onMessageClickListener;

    private boolean isShowSelecter = false;
    private List<BaseVoiceHolder> vPlayerList = new ArrayList<>();
    private boolean isClick = true;
    private OnItemLongClickListener onItemLongClickoListener;

    public class BaseVoiceHolder extends BaseHolder {

        @BindView(R.id.voice_wave)
        AudioWaveformView voiceWave;
        @BindView(R.id.iv_play)
        ImageView ivPlay;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.progressbar)
        ProgressBar progressBar;
        @BindView(R.id.tv_current_time)
        TextView tvCurrentTime;
        @BindView(R.id.sb_voice)
        SeekBar sbVoice;
        @BindView(R.id.rl_voice)
        RelativeLayout rlVoice;

        public BaseVoiceHolder(View itemView) {
            super(itemView);
        }

        public MediaPlayer mMediaPlayer;
        private String voicPath;
        private ChatMessageBean mVoiceItem;

        public XBaseViewHolder mHelper;
        public Timer mTimer;

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            mHelper = helper;
            mVoiceItem = item;

            final String contentBody = item.body;
            //获取内容体
            Gson gson = new Gson();
            final MessageVoiceBean bean = gson.fromJson(contentBody, MessageVoiceBean.class);
            // This splits whole seconds into minutes and seconds. For example, a duration of 75.9
            // gives min 1 and sec 15, shown as "1:15".
            int min = (int) (bean.duration / 60.0);
            int sec = (int) bean.duration - min * 60;

            tvDuration.setText(sec < 10 ? min + ":0" + sec : min + ":" + sec);

            rlVoice.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false lets the long press fall through while selecting or when no
                    // listener is set.
                    if (isShowSelecter || onItemLongClickoListener == null)
                        return false;
                    onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                    return true;
                }
            });

            // Without a play listener, a recycled row could keep the handler left over from its
            // previous message, so the else branch clears it.
            if (isClick && !isShowSelecter) {
                ivPlay.setClickable(true);
                ivPlay.setOnClickListener(v -> {
                    EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
                    // A non-empty channel name means a call is in progress, and playback is
                    // refused. A callType of 2 selects the video wording of the message.
                    if(!TextUtils.isEmpty(mEngineConfig.channelName)){
                        /*
                         * 拨号时 不让播放
                         */
                        if(mEngineConfig.callType == 2){
                            ToastUtil.showCenter(getContext(),getContext().getResources().getString(R.string.calling_video_please_try_again_later));
                        }else{
                            ToastUtil.showCenter(getContext(),getContext().getResources().getString(R.string.calling_voice_please_try_again_later));
                        }
                        return;
                    }


                    //是否有前缀
                    if(bean.url.startsWith("chat/audios/")){
                        // Once voicPath is set, later taps skip the file lookup and the download.
                        if (TextUtils.isEmpty(voicPath)) {
                            String videoname = bean.url.replace("/", "_");
                            String outPutFilePath = Constact.getDownloadBasePath() + "/Voice/Voice_" + videoname;
                            boolean f = new File(outPutFilePath).exists();
                            if (!f) {
                                progressBar.setVisibility(View.VISIBLE);
                                //下载语音到本地
                                OssNetManager.downLoadFileAsync(bean.url, outPutFilePath, new OssNetManager.OnDownloadProgressListener() {
                                    @Override
                                    public void onProgress(int progress) {
                                    }

                                    @Override
                                    public void onSuccess(String downPath) {
                                        //下载成功之后回调主线程

                                        Observable.just(downPath).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(String s) {
                                                progressBar.setVisibility(View.GONE);
                                                voicPath = downPath;
                                                prepareMediaplay(helper);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(){
                                        // An empty path makes the next tap try the download again.
                                        voicPath = "";
                                        progressBar.setVisibility(View.GONE);
                                    }



                                });
                            }else{
                                voicPath = outPutFilePath;
                                prepareMediaplay(helper);
                            }
                        }else {
                            prepareMediaplay(helper);
                        }
                    }else{//没有前缀，直接播放，传的消息的内容，即是播放地址
                        voicPath =  bean.url;
                        prepareMediaplay(helper);
                    }

                });

            } else {
                ivPlay.setClickable(false);
                ivPlay.setOnClickListener(null);
            }

        }

        private boolean autoPlayNext = false;
        private boolean isPrepare = false;
        private boolean isPause = false;

            /*
        1.点击第一个播放按钮  显示暂停按钮
         */

        private void prepareMediaplay(XBaseViewHolder helper) {
            try {
                // The player is created lazily, once per holder. The completion and seek listeners
                // are attached only at that point.
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The timer is cancelled and set to null, so startTimer creates a
                            // fresh one on the next play.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            ivPlay.setSelected(false);
                            voiceWave.setProgress(0);
                            String dura = makeSeekbarDuration(mp.getDuration());
                            tvDuration.setText(dura);

                            onMessageClickListener.onItemVoiceStop();
                            isPause = false;

                            // The flag is cleared before chaining, so one completion advances to
                            // the next voice at most once.
                            if (autoPlayNext) {
                                autoPlayNext = false;
                                playNextUnlistenedVoice(mVoiceItem);
                            }
                        }
                    });

                    sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            int progress = seekBar.getProgress();
                            if (mMediaPlayer != null) {
                                // A seek is applied only while playing. Dragging the bar while
                                // paused has no effect on the player.
                                if (mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.seekTo(progress);
                                }
                            }
                        }
                    });

                }

                // A tap toggles the player. A playing player pauses, a paused one resumes from its
                // position, and anything else starts again from the beginning.
                if (mMediaPlayer.isPlaying()) {
                    ivPlay.setSelected(false);
                    mMediaPlayer.pause();
                    isPause = true;
                    onMessageClickListener.onItemVoiceStop();
                    return;
                } else if (isPause) {
                    // Other holders are stopped before this one is registered in vPlayerList, so
                    // only one voice plays at a time.
                    shutDownOtherVoicePlayer(helper.layoutPosition());
                    vPlayerList.add(this);
                    mMediaPlayer.start();
                    ivPlay.setSelected(true);
                    isPause = false;
                    startTimer();

                    onMessageClickListener.onItemVoicePlay();
                    return;
                }

                shutDownOtherVoicePlayer(helper.layoutPosition());
                vPlayerList.add(this);

                // This must be worked out before prepareAsync, because onPrepared marks the
                // message listened and isListened would then return true.
                autoPlayNext = isOthersVoice(mVoiceItem)
                        && !VoiceListenedStore.isListened(mVoiceItem);

                // The player is reset before setDataSource, because a player that has already
                // played will not accept a new source otherwise.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(voicPath);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mp -> {

                    ivPlay.setSelected(true);
                    mMediaPlayer.start();
                    isPause = false;
                    if (isOthersVoice(mVoiceItem)) {
                        VoiceListenedStore.markListened(mVoiceItem);
                    }
                    startTimer();

                    onMessageClickListener.onItemVoicePlay();
                });
            } catch (Exception e) {
            }

        }

        private void startTimer() {
            // There is only one timer per holder. It ticks every 100 ms on the Timer thread.
            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (mMediaPlayer == null)
                            return;

                        if (mMediaPlayer.isPlaying()) {
                            int duration = mMediaPlayer.getCurrentPosition();// 获取当前播放位置
                            int millis = mMediaPlayer.getDuration();// 获取总时长

                            // This gives the percent played. For example, 4500 ms of 9000 ms gives
                            // 50.
                            int progress = (int) (duration * 100f / millis);
                            voiceWave.setProgress(progress);

                            // This turns milliseconds into minutes and seconds. For example, 75300
                            // ms gives min 1 and sec 15, shown as "1:15".
                            int sec = (int) (duration / 1000) % 60;
                            int min = (int) (duration / 60000);
                            final String time;
                            if (min == 0) {
                                time = sec < 10 ? "0:0" + sec : "0:" + sec;
                            } else {
                                time = sec < 10 ? min + ":0" + sec : min + ":" + sec;
                            }

                            // The text change is posted because this runs on the Timer thread, not
                            // the UI thread.
                            tvDuration.post(new Runnable() {
                                @Override
                                public void run() {
                                    tvDuration.setText(time);
                                }
                            });

                        }
                    }
                }, 0, 100);
            }
        }


    }
}
