// Stand-in for the unserved library ffmpeg-kit (com.arthenica.ffmpegkit): one log line of a session.
package com.arthenica.ffmpegkit;

public class Log {

    private final String message;

    Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
