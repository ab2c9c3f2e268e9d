/*
 * Shows one picture file as a zoomable PhotoView loaded by Glide. getInstance stores the path and
 * name in the arguments, and initView reads them back and updates the host's title and more
 * button. initData then loads the path, with the default chat image as a placeholder.
 */
package co.jaldalio.chatapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.OpenFileActivity;
import co.jaldalio.chatapp.base.BaseNoFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Shows one downloaded picture file, zoomable. It must be hosted by OpenFileActivity, whose title
 * takes the file name and whose more button offers share and save.
 */
public class PicFragment extends BaseNoFragment {

    private PhotoView ivPic;
    private String filePath;
    private String fileName;

    public static PicFragment getInstance(String filePath, String fileName) {
        PicFragment fragment = new PicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("fileName", fileName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pic;
    }

    @Override
    protected void initView() {
        ivPic = rootView.findViewById(R.id.iv_pic);
        // Without arguments both values stay null, so the title is set to null and initData loads
        // nothing.
        if (getArguments() != null) {
            filePath = getArguments().getString("filePath");
            fileName = getArguments().getString("fileName");
        }
        // The cast makes OpenFileActivity a hard requirement for the host.
        OpenFileActivity activity = (OpenFileActivity) getActivity();
        activity.setTvNormal(fileName);
        activity.showIvNormalMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null or empty path skips loading, so the PhotoView stays blank.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Glide.with(this)
                .load(filePath)
                .apply(new RequestOptions().placeholder(R.drawable.icon_default_chat_img))
                .into(ivPic);
    }
}
