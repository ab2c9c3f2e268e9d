package co.jaldalio.chatapp.utils;

import java.io.File;

/**
 * Reports progress as a count out of total, then ends with either the finished zip or the error. A restore
 * reports no progress and ends with either the file it read or the error.
 */
public interface BackupCallback {
    void onProgress(int progress, int total);

    void onSuccess(File zipFile);

    void onError(Throwable e);
}
