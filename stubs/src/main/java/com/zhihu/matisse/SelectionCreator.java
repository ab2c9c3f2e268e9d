// Stand-in for the unserved library Matisse (com.zhihu.matisse): the picker's options, only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.RecordStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.spec = SelectionSpec.newInstance();
        spec.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Values below 1 become 1 here, whereas the library's maxSelectable throws
        // IllegalArgumentException for them.
        spec.maxSelectable = Math.max(1, maxSelectable);
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        // A null filter is skipped here, whereas the library's addFilter throws
        // IllegalArgumentException on null.
        if (filter != null) {
            spec.filters.add(filter);
        }
        return this;
    }

    /** Wished size of a grid cell in px; the column count follows from it. */
    public SelectionCreator gridExpectedSize(int size) {
        spec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        // This stub has no range check, whereas the library throws IllegalArgumentException unless
        // the scale is above 0 and at most 1.
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        spec.imageEngine = engine;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        spec.captureStrategy = strategy;
        return this;
    }

    public SelectionCreator recording(boolean enable) {
        spec.recording = enable;
        return this;
    }

    public SelectionCreator recordStrategy(RecordStrategy strategy) {
        spec.recordStrategy = strategy;
        return this;
    }

    /** Whether one selection may hold only images or only videos. */
    public SelectionCreator showSingleMediaType(boolean single) {
        spec.showSingleMediaType = single;
        return this;
    }

    /** Opens the picker; the picked Uris come back to onActivityResult (Matisse.obtainResult). */
    public void forResult(int requestCode) {
        Activity activity = matisse.activity;
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        if (matisse.fragment != null) {
            matisse.fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
