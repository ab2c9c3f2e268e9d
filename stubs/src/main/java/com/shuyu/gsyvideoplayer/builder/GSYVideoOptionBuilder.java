// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): a video view's options, only the members this app calls.
package com.shuyu.gsyvideoplayer.builder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** Collects options; build(player) hands the ones set to the player and sets its video up. */
public class GSYVideoOptionBuilder {

    private String url;
    private String videoTitle = "";
    private boolean cacheWithPlay;
    private Boolean looping;
    private Boolean thumbPlay;
    private Boolean isTouchWiget;
    private Boolean autoFullWithSize;
    private Boolean rotateViewAuto;
    private Boolean lockLand;
    private Boolean showFullAnimation;
    private Boolean needLockFull;
    private Boolean needShowWifiTip;
    private Boolean releaseWhenLossAudio;
    private Integer dismissControlTime;
    private int dialogProgressHighLightColor = -11;
    private int dialogProgressNormalColor = -11;
    private Drawable bottomProgressDrawable;
    private Drawable bottomShowProgressDrawable;
    private Drawable bottomShowProgressThumbDrawable;
    private Drawable dialogProgressBarDrawable;
    private Drawable dialogVolumeProgressBarDrawable;
    private String playTag = "";
    private int playPosition = -1;
    private View thumbImageView;
    private GSYSampleCallBack videoAllCallBack;
    private GSYVideoProgressListener progressListener;
    private LockClickListener lockClickListener;

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public GSYVideoOptionBuilder setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
        return this;
    }

    public GSYVideoOptionBuilder setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
        return this;
    }

    public GSYVideoOptionBuilder setDismissControlTime(int dismissControlTime) {
        this.dismissControlTime = dismissControlTime;
        return this;
    }

    public GSYVideoOptionBuilder setDialogProgressColor(int highLightColor, int normalColor) {
        this.dialogProgressHighLightColor = highLightColor;
        this.dialogProgressNormalColor = normalColor;
        return this;
    }

    public GSYVideoOptionBuilder setBottomProgressBarDrawable(Drawable drawable) {
        this.bottomProgressDrawable = drawable;
        return this;
    }

    public GSYVideoOptionBuilder setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) {
        this.bottomShowProgressDrawable = drawable;
        this.bottomShowProgressThumbDrawable = thumb;
        return this;
    }

    public GSYVideoOptionBuilder setDialogProgressBar(Drawable drawable) {
        this.dialogProgressBarDrawable = drawable;
        return this;
    }

    public GSYVideoOptionBuilder setDialogVolumeProgressBar(Drawable drawable) {
        this.dialogVolumeProgressBarDrawable = drawable;
        return this;
    }

    public GSYVideoOptionBuilder setPlayTag(String playTag) {
        this.playTag = playTag;
        return this;
    }

    public GSYVideoOptionBuilder setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        return this;
    }

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        this.thumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.videoAllCallBack = callBack;
        return this;
    }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        if (thumbImageView != null) {
            player.setThumbImageView(thumbImageView);
        }
        player.setPlayTag(playTag);
        player.setPlayPosition(playPosition);
        if (thumbPlay != null) {
            player.setThumbPlay(thumbPlay);
        }
        if (isTouchWiget != null) {
            player.setIsTouchWiget(isTouchWiget);
        }
        if (autoFullWithSize != null) {
            player.setAutoFullWithSize(autoFullWithSize);
        }
        if (rotateViewAuto != null) {
            player.setRotateViewAuto(rotateViewAuto);
        }
        if (lockLand != null) {
            player.setLockLand(lockLand);
        }
        if (showFullAnimation != null) {
            player.setShowFullAnimation(showFullAnimation);
        }
        if (needLockFull != null) {
            player.setNeedLockFull(needLockFull);
        }
        if (needShowWifiTip != null) {
            player.setNeedShowWifiTip(needShowWifiTip);
        }
        if (releaseWhenLossAudio != null) {
            player.setReleaseWhenLossAudio(releaseWhenLossAudio);
        }
        if (dismissControlTime != null) {
            player.setDismissControlTime(dismissControlTime);
        }
        if (looping != null) {
            player.setLooping(looping);
        }
        if (dialogProgressHighLightColor != -11 && dialogProgressNormalColor != -11) {
            player.setDialogProgressColor(dialogProgressHighLightColor, dialogProgressNormalColor);
        }
        player.setBottomProgressBarDrawable(bottomProgressDrawable);
        player.setBottomShowProgressBarDrawable(bottomShowProgressDrawable, bottomShowProgressThumbDrawable);
        player.setDialogProgressBar(dialogProgressBarDrawable);
        player.setDialogVolumeProgressBar(dialogVolumeProgressBarDrawable);
        player.setVideoAllCallBack(videoAllCallBack);
        player.setGSYVideoProgressListener(progressListener);
        player.setLockClickListener(lockClickListener);
        player.setUp(url, cacheWithPlay, null, null, videoTitle);
    }
}
