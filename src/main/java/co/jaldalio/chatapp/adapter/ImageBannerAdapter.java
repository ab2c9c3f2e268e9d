/*
 * Feeds images to a banner carousel from a list of path strings. Each page is a plain full-size
 * ImageView made in onCreateHolder. onBindView checks the last three characters to choose GIF or
 * static loading, and builds the URL with OssNetManager.getOssUrl. Static images are
 * center-cropped, and rounded too when roundCorners was chosen at construction.
 */
package co.jaldalio.chatapp.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public class ImageBannerAdapter extends BannerAdapter<String, BannerImageHolder> {
    /**
     * Fixed for the adapter's lifetime; the one-argument constructor passes true.
     */
    private final boolean roundCorners;

    public ImageBannerAdapter(List<String> mDatas) {
       this(mDatas, true);    //是否有倒角 默认有
    }

    //圆角
    public ImageBannerAdapter(List<String> mDatas, boolean roundCorners) {
        super(mDatas);
        this.roundCorners = roundCorners;
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The default image is set at creation, so a page shows it until a load replaces it.
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setImageResource(R.drawable.icon_default_chat_img);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }

    @Override
    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
        // Strings of 3 characters or fewer are skipped, leaving the placeholder or the previous
        // image. This also keeps the substring below in range: "a.png" has length 5, so
        // substring(2, 5) gives "png".
        if (data.length() <= 3)
            return;
        //第一步找gif的后缀
        String substring = data.substring(data.length() - 3, data.length());
        //图片加载自己实现(这里Glide为例)
        if (substring.equals("gif")) {
            // The match is case-sensitive, so "x.GIF" is loaded as a static image. GIFs get a
            // placeholder but no error image.
            Glide.with(holder.imageView).asGif()
                    .load(OssNetManager.getOssUrl(data))
                    .apply(new RequestOptions().placeholder(R.drawable.icon_default_chat_img))
                    .skipMemoryCache(false).into(holder.imageView);
        } else {
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.icon_default_chat_img).error(R.drawable.icon_default_chat_img);
            // CenterCrop runs before RoundedCorners(20), so the corners are cut from the cropped
            // bitmap that fills the page.
            if (roundCorners) {
                requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(20));
            } else {
                requestOptions = requestOptions.transform(new CenterCrop());
            }
            Glide.with(holder.imageView)
                    .load(OssNetManager.getOssUrl(data))
                    .apply(requestOptions)
                    .into(holder.imageView);
        }
    }

}
