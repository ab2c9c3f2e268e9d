// Stand-in for the unserved library Matisse (com.zhihu.matisse): the options of the picker being opened.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Filters and the image engine are objects, not extras, so the options travel in this holder. */
public final class SelectionSpec {

    private static SelectionSpec current = new SelectionSpec();

    public Set<MimeType> mimeTypes = MimeType.ofAll();
    public boolean countable;
    public int themeId;
    public int maxSelectable = 1;
    public final List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public boolean recording;
    public RecordStrategy recordStrategy;
    public boolean showSingleMediaType;

    public static SelectionSpec getInstance() {
        return current;
    }

    public static SelectionSpec newInstance() {
        current = new SelectionSpec();
        return current;
    }
}
