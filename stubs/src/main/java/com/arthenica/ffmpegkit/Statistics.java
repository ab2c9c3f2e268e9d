// Stand-in for the unserved library ffmpeg-kit (com.arthenica.ffmpegkit): progress of a session.
package com.arthenica.ffmpegkit;

public class Statistics {

    private final double time;

    Statistics(double time) {
        this.time = time;
    }

    /** Output time written so far, in milliseconds. */
    public double getTime() {
        return time;
    }
}
