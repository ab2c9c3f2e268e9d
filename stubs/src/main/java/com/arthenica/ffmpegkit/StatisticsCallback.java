// Stand-in for the unserved library ffmpeg-kit (com.arthenica.ffmpegkit): receives the progress of a session.
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
