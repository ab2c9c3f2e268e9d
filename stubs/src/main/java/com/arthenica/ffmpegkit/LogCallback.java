// Stand-in for the unserved library ffmpeg-kit (com.arthenica.ffmpegkit): receives the log lines of a session.
package com.arthenica.ffmpegkit;

public interface LogCallback {

    void apply(Log log);
}
