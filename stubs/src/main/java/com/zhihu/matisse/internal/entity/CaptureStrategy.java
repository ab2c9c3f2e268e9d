// Stand-in for the unserved library Matisse (com.zhihu.matisse): where a photo taken from the picker goes.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    /** Whether the file is meant for the shared Pictures folder (before Android 10) rather than the app's own. */
    public final boolean isPublic;
    /** The FileProvider authority that hands the file's Uri to the camera app. */
    public final String authority;
    /** A sub-folder, or null. */
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority) {
        this(isPublic, authority, null);
    }

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
