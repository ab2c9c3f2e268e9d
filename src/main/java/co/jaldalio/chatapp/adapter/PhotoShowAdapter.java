/*
 * Pages through images in a ViewPager, one zoomable PhotoView per page. The isNet flag chosen at
 * construction decides for every page whether a string becomes an OSS URL or is read as a local
 * file path. A tap on any page calls onFinsh, and a long press passes that page's string to
 * onLongPress, both through the single listener.
 */
package co.jaldalio.chatapp.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class PhotoShowAdapter extends PagerAdapter {

    /**
     * Held by reference; getCount and instantiateItem read it directly.
     */
    private List<String> imageUrlList;

    public OnClickListener listener;

    private boolean isNet;


    public PhotoShowAdapter(List<String> imageUrlList, boolean isNet) {
        this.imageUrlList = imageUrlList;
        this.isNet = isNet;
    }

    @Override
    public int getCount() {
        return imageUrlList.size() == 0 ? 0 : imageUrlList.size();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setBackgroundColor(Color.BLACK);
        String url = imageUrlList.get(position);
        if (isNet) {
            Glide.with(container.getContext())
                    .load(OssNetManager.getOssUrl(url))
                    .into(photoView);

        }else {
            Glide.with(container.getContext())
                    .load(new File(url))
                    .into(photoView);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFinsh();
                }

            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongPress(url);
                }

                // Returning true consumes the long press, so lifting the finger does not also fire
                // the tap handler.
                return true;
            }
        });
        // The view is attached here and returned as the page key; isViewFromObject matches by
        // identity, and destroyItem removes this same view.
        container.addView(photoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onFinsh();

        void onLongPress(String url);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


}
