// Stand-in for the forked Matisse's video recording option (com.zhihu.matisse): where a video recorded from the picker goes.
package com.zhihu.matisse.internal.entity;

public class RecordStrategy {

    /** Whether the file is meant for the shared Movies folder (before Android 10) rather than the app's own. */
    public final boolean isPublic;
    /** The FileProvider authority that hands the file's Uri to the camera app. */
    public final String authority;

    public RecordStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
