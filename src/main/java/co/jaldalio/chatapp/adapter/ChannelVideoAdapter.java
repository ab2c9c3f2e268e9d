/*
 * Binds a full-screen list of channel videos, each page showing a cover image, a controller
 * overlay and a duration bar. A full bind sizes the item to match its parent, loads the cover,
 * hides the play button and binds both the controller and the time bar. A payload bind, triggered
 * by the two partial-refresh methods, rebinds only the controller, so the cover is not reloaded
 * and does not flicker. The cover view's tag under R.id.iv_play records which source it shows.
 * That tag lets a full rebind skip a reload and lets late Glide results for a recycled view be
 * dropped.
 */
package co.jaldalio.chatapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.VideoBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.VideoDisplayFrame;
import co.jaldalio.chatapp.view.ControllerView;
import co.jaldalio.chatapp.view.VideoTimeBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ChannelVideoAdapter extends BaseQuickAdapter<VideoBean.ResultBean, XBaseViewHolder> {

    private Context context;
    /**
     * Passed to every controller on bind. Changing it takes effect only for rows bound afterwards.
     */
    private boolean clearMainTab;

    public ChannelVideoAdapter(Context context) {
        super(R.layout.item_channel_video);
        this.context = context;

    }

    public void setClearMainTab(boolean clearMainTab){
        this.clearMainTab = clearMainTab;
    }

    /**
     * The payloads overload is the path taken by notifyItemChanged(position, payload). An empty
     * list means a normal full bind.
     */
    @Override
    protected void convert(XBaseViewHolder helper, VideoBean.ResultBean item, List<?> payloads) {
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            // 有 payload 时只重绑 controller，保留封面图
            bindController(helper, item);
        }
    }

    @Override
    protected void convert(XBaseViewHolder helper, VideoBean.ResultBean item) {
        // Forcing MATCH_PARENT on both axes makes each item fill the RecyclerView, so one video
        // shows per screen.
        View itemView = helper.getItemView();
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // An item view with no params gets RecyclerView.LayoutParams.
        if (layoutParams == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        ImageView ivCover = helper.getView(R.id.iv_cover);
        ImageView ivPlay = helper.getView(R.id.iv_play);
        // 封面始终可见
        ivCover.setVisibility(View.VISIBLE);
        bindCover(ivCover, item);
        // 播放按钮默认隐藏，并放到可见区域中心
        ivPlay.setVisibility(View.GONE);
        VideoDisplayFrame.placeInVisibleCenter(ivPlay);

        bindController(helper, item);
        bindTimeBar(helper, item);
    }

    /**
     * The thumbnail wins over the video file. For example, a thumbnail "a.jpg" and a file "a.mp4"
     * load "a.jpg", while an empty thumbnail loads frame 0 of "a.mp4".
     */
    private void bindCover(ImageView ivCover, VideoBean.ResultBean item) {
        String thumbnailPath = item.getThumbnail();
        String source = item.getVideoFile();
        if (!TextUtils.isEmpty(thumbnailPath)) {
            source = thumbnailPath;
        }
        // Skips the load when the view already shows this source, which is the common case when
        // the same item is fully rebound.
        if (TextUtils.equals(source, (String) ivCover.getTag(R.id.iv_play))
                && ivCover.getDrawable() != null) {
            return;
        }
        ivCover.setTag(R.id.iv_play, source);
        ivCover.setTag(R.id.iv_cover, null);
        // An item with neither thumbnail nor file clears the old image, so a recycled view does
        // not show another item's cover.
        if (TextUtils.isEmpty(source)) {
            // 没有封面：清空旧位图
            ivCover.setImageDrawable(null);
            return;
        }
        String ossUrl = OssNetManager.getOssUrl(source);
        RequestBuilder<Drawable> requestBuilder = Glide.with(ivCover).load(ossUrl);
        // With no thumbnail the URL points at the video, and frame(0) makes Glide decode its first
        // frame as the cover.
        if (TextUtils.isEmpty(thumbnailPath)) {
            requestBuilder = requestBuilder.apply(new RequestOptions().frame(0));
        }
        // 回调时用来判断 view 是否已被复用到别的条目
        String coverSource = source;
        // Returning true from onResourceReady stops Glide from setting the drawable itself.
        // showCover displays it instead, and only if the view's tag still names this source. A
        // failure returns false, so Glide handles it as usual.
        requestBuilder = requestBuilder.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (!TextUtils.equals(coverSource, (String) ivCover.getTag(R.id.iv_play))) {
                    return true;
                }
                VideoDisplayFrame.showCover(ivCover, resource);
                return true;
            }
        });
        requestBuilder.into(ivCover);
    }

    private void bindController(XBaseViewHolder helper, VideoBean.ResultBean item) {
        ControllerView controllerView = helper.getView(R.id.controller);
        // The position is looked up from the item in the current data, not taken from the holder.
        controllerView.setVideoData(item, getItemPosition(item));
        controllerView.setMainTabClearance(clearMainTab);
    }

    /**
     * Durations for which shouldShow is false hide the bar. Any other duration shows it, starting
     * from zero.
     */
    private void bindTimeBar(XBaseViewHolder helper, VideoBean.ResultBean item) {
        VideoTimeBar bar = helper.getView(R.id.video_time_bar);
        long totalMs = VideoTimeBar.toMillis(item.getDuration());
        if (!VideoTimeBar.shouldShow(totalMs)) {
            bar.hideBar();
            return;
        }
        bar.setVisibility(View.VISIBLE);
        bar.bind(0, totalMs, 0);
    }

    /** 局部刷新某条内容：只重绑 controller，保留封面图 */
    public void updateItemContent(int position, VideoBean.ResultBean newData) {
        // Out-of-range positions and null data are ignored. The new item replaces the old one in
        // the list before the payload refresh.
        if (position < 0 || position >= getData().size() || newData == null) return;
        getData().set(position, newData);
        // payload 模式只重绑 controller，不重设封面
        notifyItemChanged(position, newData);
    }

    /** 局部刷新某条（按位置取当前 data） */
    public void notifyItemContentChanged(int position) {
        // Re-sends the current item as payload, so only the controller is rebound.
        if (position < 0 || position >= getData().size()) return;
        notifyItemChanged(position, getData().get(position));
    }

    /** 取某条 ViewHolder 的根 itemView，取不到返回 null */
    public View getRootViewAt(RecyclerView recyclerView, int position) {
        // Returns null for positions whose holder is not currently laid out, for example
        // off-screen rows.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }
}
