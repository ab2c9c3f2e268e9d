/*
 * Lists file messages from a chat. Each message body is parsed from JSON into MessageFileBean to
 * get the file name, size and storage key. A row shows the name, then the size joined with the
 * send date, then an icon. When ToolUtils classifies the name as "Image", the icon is a rounded,
 * center-cropped preview fetched through Glide; otherwise it is a local type drawable from
 * ToolUtils.setFileType.
 */
package co.jaldalio.chatapp.adapter;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.TimeUtils;
import co.jaldalio.chatapp.utils.ToolUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

public class FriendFileAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {


    public FriendFileAdapter() {
        super(R.layout.item_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        TextView tvFileSizeTime = helper.getView(R.id.tv_file_size_time);
        TextView tvFileName = helper.getView(R.id.tv_file_name);
        ImageView ivFileType = helper.getView(R.id.iv_file_type);
        String  msgBody = item.getBody();
        Log.e("splash","body = "+msgBody);
        // The body must be JSON carrying fileName, fileSize and fileUrl, because those fields are
        // read straight off the parsed bean below.
        MessageFileBean bean=new Gson().fromJson(msgBody,MessageFileBean.class);
        String type = ToolUtils.getFileType(bean.fileName);
        tvFileName.setText(bean.fileName);
        // The size and the formatted send time are joined with a bare comma and no space.
        tvFileSizeTime.setText(bean.fileSize+","+ TimeUtils.getDate(item.getSendTime()));
        // Only names classified as "Image" trigger a network load. All other types use a bundled
        // drawable chosen from the name.
        if (type.equals("Image")){
            Glide.with(getContext())
                    .load(OssNetManager.getOssUrl(bean.fileUrl))
                    .apply(new RequestOptions().transform(new RoundedCorners(10))
                            .transform(new CenterCrop(),new RoundedCorners(10)))
                    .placeholder(R.drawable.icon_file_unknown)
                    .into(ivFileType);
        }else {
            ivFileType.setImageResource(ToolUtils.setFileType(bean.fileName));
        }
    }
}
