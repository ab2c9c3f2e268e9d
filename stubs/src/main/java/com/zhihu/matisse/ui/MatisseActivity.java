// Stand-in for the unserved library Matisse (com.zhihu.matisse): the picker screen.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A grid of the device's images / videos of the chosen types (newest first), optionally led by
 * a camera and a video-camera tile. Taps pick items up to the limit (each filter may refuse
 * one); apply returns the picked Uris and paths, a capture returns the one new file.
 */
public class MatisseActivity extends Activity {

    private static final int REQUEST_CAPTURE = 24;
    private static final int REQUEST_RECORD = 25;

    private static final class Item {
        final Uri uri;
        final String mimeType;
        final long size;
        final String path;

        Item(Uri uri, String mimeType, long size, String path) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.size = size;
            this.path = path;
        }

        boolean isVideo() {
            return mimeType != null && mimeType.startsWith("video/");
        }
    }

    private SelectionSpec spec;
    private final List<Item> items = new ArrayList<>();
    private final List<Item> selected = new ArrayList<>();
    private final List<Integer> tiles = new ArrayList<>();
    private TextView applyButton;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private int cellSize;
    private File pendingFile;
    private Uri pendingUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        if (spec.orientation != getRequestedOrientation()) {
            setRequestedOrientation(spec.orientation);
        }
        if (spec.imageEngine == null) {
            spec.imageEngine = new GlideEngine();
        }
        boolean images = false, videos = false;
        for (MimeType type : spec.mimeTypes) {
            images |= type.isImage();
            videos |= !type.isImage();
        }
        if (spec.capture && images) {
            tiles.add(REQUEST_CAPTURE);
        }
        if (spec.recording && videos) {
            tiles.add(REQUEST_RECORD);
        }
        setContentView(buildContent());
        new Thread(this::loadMedia, "matisse-load").start();
    }

    private View buildContent() {
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * dp);
        TextView back = new TextView(this);
        back.setText(android.R.string.cancel);
        back.setPadding(pad, 0, pad, 0);
        back.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        applyButton = new TextView(this);
        applyButton.setPadding(pad, 0, pad, 0);
        applyButton.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                finishWith(selected);
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(applyButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp)));
        updateApply();

        int width = getResources().getDisplayMetrics().widthPixels;
        // With no grid size this stub uses 4 columns, whereas the library then falls back to its
        // spanCount option, which is 3 by default.
        int span = spec.gridExpectedSize > 0 ? Math.max(1, Math.round(width / (float) spec.gridExpectedSize)) : 4;
        cellSize = width / span;
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, span));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout cell = new FrameLayout(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
                cell.setPadding(2, 2, 2, 2);
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView check = new TextView(parent.getContext());
                check.setGravity(Gravity.CENTER);
                check.setTextColor(Color.WHITE);
                int size = cellSize / 4;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
                cell.addView(check, lp);
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                FrameLayout cell = (FrameLayout) holder.itemView;
                ImageView image = (ImageView) cell.getChildAt(0);
                TextView check = (TextView) cell.getChildAt(1);
                if (position < tiles.size()) {
                    int tile = tiles.get(position);
                    image.setScaleType(ImageView.ScaleType.CENTER);
                    image.setImageResource(tile == REQUEST_CAPTURE ? android.R.drawable.ic_menu_camera
                            : android.R.drawable.presence_video_online);
                    check.setVisibility(View.GONE);
                    cell.setOnClickListener(v -> startCamera(tile));
                    return;
                }
                Item item = items.get(position - tiles.size());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (cellSize * spec.thumbnailScale),
                        new ColorDrawable(0xFFE0E0E0), image, item.uri);
                int index = selected.indexOf(item);
                check.setVisibility(View.VISIBLE);
                check.setBackgroundColor(index >= 0 ? 0xFF1E8AE8 : 0x55000000);
                check.setText(index < 0 ? "" : spec.countable ? String.valueOf(index + 1) : "\u2713");
                cell.setOnClickListener(v -> toggle(item));
            }

            @Override
            public int getItemCount() {
                return tiles.size() + items.size();
            }
        };
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void updateApply() {
        applyButton.setText(getString(android.R.string.ok) + " (" + selected.size() + "/" + spec.maxSelectable + ")");
        applyButton.setEnabled(!selected.isEmpty());
    }

    private void loadMedia() {
        List<String> mimes = new ArrayList<>();
        for (MimeType type : spec.mimeTypes) {
            mimes.add(type.getMimeTypeName());
        }
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.SIZE + ">0 AND " + MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (int i = 0; i < mimes.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(')');
        List<Item> found = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA};
        try (Cursor c = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                where.toString(), mimes.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                long id = c.getLong(0);
                String mime = c.getString(1);
                Uri base = mime != null && mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                found.add(new Item(ContentUris.withAppendedId(base, id), mime, c.getLong(2), c.getString(3)));
            }
        } catch (RuntimeException e) {
            // No readable media store (e.g. permission missing): the grid stays empty.
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing()) {
                return;
            }
            items.clear();
            items.addAll(found);
            adapter.notifyDataSetChanged();
        });
    }

    private void toggle(Item item) {
        if (selected.remove(item)) {
            refresh();
            return;
        }
        if (selected.size() >= spec.maxSelectable) {
            // This stub shows a fixed English message, whereas the library takes its
            // over-the-limit message from its string resources.
            Toast.makeText(this, "Up to " + spec.maxSelectable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (spec.showSingleMediaType && !selected.isEmpty() && selected.get(0).isVideo() != item.isVideo()) {
            Toast.makeText(this, "Pick images or videos, not both", Toast.LENGTH_SHORT).show();
            return;
        }
        for (Filter filter : spec.filters) {
            String refusal = filter.filter(this, item.uri, item.mimeType, item.size);
            if (refusal != null) {
                Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (spec.maxSelectable == 1) {
            finishWith(java.util.Collections.singletonList(item));
            return;
        }
        selected.add(item);
        refresh();
    }

    private void refresh() {
        updateApply();
        adapter.notifyDataSetChanged();
    }

    private void startCamera(int request) {
        boolean video = request == REQUEST_RECORD;
        boolean isPublic = video ? spec.recordStrategy != null && spec.recordStrategy.isPublic
                : spec.captureStrategy != null && spec.captureStrategy.isPublic;
        String authority = video ? (spec.recordStrategy == null ? null : spec.recordStrategy.authority)
                : (spec.captureStrategy == null ? null : spec.captureStrategy.authority);
        // Without a strategy this stub only shows a toast when the tile is tapped, whereas the
        // library's picker throws in onCreate when capture is on and no CaptureStrategy is set.
        if (authority == null) {
            Toast.makeText(this, "No capture strategy", Toast.LENGTH_SHORT).show();
            return;
        }
        String type = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        File dir = isPublic && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? Environment.getExternalStoragePublicDirectory(type) : getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(getFilesDir(), type);
        }
        if (!video && spec.captureStrategy.directory != null) {
            dir = new File(dir, spec.captureStrategy.directory);
        }
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        pendingFile = new File(dir, (video ? "VID_" : "JPEG_") + stamp + (video ? ".mp4" : ".jpg"));
        try {
            pendingUri = FileProvider.getUriForFile(this, authority, pendingFile);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, pendingUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No camera app", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CAPTURE || requestCode == REQUEST_RECORD) && pendingFile != null) {
            if (resultCode == RESULT_OK && pendingFile.length() > 0) {
                MediaScannerConnection.scanFile(this, new String[]{pendingFile.getAbsolutePath()}, null, null);
                finishWith(java.util.Collections.singletonList(new Item(pendingUri,
                        requestCode == REQUEST_RECORD ? "video/mp4" : "image/jpeg",
                        pendingFile.length(), pendingFile.getAbsolutePath())));
            } else {
                pendingFile.delete();
            }
            pendingFile = null;
        }
    }

    private void finishWith(List<Item> picked) {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : picked) {
            uris.add(item.uri);
            paths.add(item.path);
        }
        // The result holds only the Uris and paths, whereas the library's picker also puts in
        // whether its original-size option was on.
        setResult(RESULT_OK, new Intent()
                .putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }
}
