// Stand-in for the unserved library ffmpeg-kit (com.arthenica.ffmpegkit): called once a session ends.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {

    void apply(FFmpegSession session);
}
