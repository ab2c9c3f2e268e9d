// Stand-in for the Agora RTC SDK's io.agora.rtc2.video.VideoCanvas (see io.agora.rtc2.Constants): where a user's video is drawn.
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {

    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;
    /** Constants.VideoSourceType value: 0 camera, 2 screen. */
    public int sourceType;
    /** 0 auto, 1 mirrored, 2 not mirrored. */
    public int mirrorMode;

    /** The local user's canvas; a null view stops drawing. */
    public VideoCanvas(View view) {
        this(view, RENDER_MODE_HIDDEN, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
