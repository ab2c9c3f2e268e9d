// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the TextureView a video is drawn on.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class GSYRenderView {

    /** Told when the surface comes, goes, or gets a new frame. */
    public interface SurfaceListener {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceUpdated(Surface surface);

        void onSurfaceDestroyed(Surface surface);
    }

    private final TextureView textureView;
    private Surface surface;

    public GSYRenderView(Context context, final SurfaceListener listener) {
        // This stub always draws through a TextureView, while the library's GSYRenderView picks a
        // TextureView, SurfaceView or GL view by the render type set in GSYVideoType.
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                listener.onSurfaceAvailable(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                Surface old = surface;
                surface = null;
                listener.onSurfaceDestroyed(old);
                if (old != null) {
                    old.release();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                listener.onSurfaceUpdated(surface);
            }
        });
    }

    public View getShowView() {
        return textureView;
    }

    public Surface getSurface() {
        return surface;
    }

    /** The current frame at the view's full size. */
    public Bitmap initCoverHigh() {
        return textureView.getBitmap();
    }
}
