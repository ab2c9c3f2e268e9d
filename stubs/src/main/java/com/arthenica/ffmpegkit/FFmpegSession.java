// Stand-in for the unserved library ffmpeg-kit (com.arthenica.ffmpegkit): one run of a command.
package com.arthenica.ffmpegkit;

public class FFmpegSession {

    private final String command;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    FFmpegSession(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    /** Null while the session runs. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    void complete(ReturnCode returnCode, String failStackTrace) {
        this.failStackTrace = failStackTrace;
        this.returnCode = returnCode;
    }
}
