/*
 * Backs a grid of picked photo and video paths, where an add cell asks the IMakePic callback to
 * capture more. The list passed in is kept by reference, so outside changes show on the next
 * refresh. getItemCount and getItemViewType share one rule. In SHOW mode every cell is content.
 * Otherwise one trailing add cell is appended, unless the list is full or holds exactly one video.
 * Binding loads thumbnails with Glide, removes entries on delete, and opens the matching viewer
 * activity on tap.
 */
package co.jaldalio.chatapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.PhotoShowActivity;
import co.jaldalio.chatapp.activity.VideoShowActivity;
import co.jaldalio.chatapp.model.GlobalBean;
import co.jaldalio.chatapp.model.IMakePic;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.utils.VideoUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 图片适配器
 */
public class InspectionPictureAdapter extends RecyclerView.Adapter {

    /**
     * Used both for Glide loads and for starting the viewer activities.
     */
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private IMakePic mMakePic;
    /**
     * Read and mutated in place by the delete button and by whoever holds the reference from
     * getDataList.
     */
    ArrayList<String> mPhotoInfoList = new ArrayList<>();
    /**
     * Picks the discover layouts for add and content cells in non-SHOW mode, so it must be set
     * before holders are created.
     */
    private boolean isDiscover;

    /**
     * SHOW shows every entry as content with no add cell; any other value appends an add cell
     * after the entries. The default is EDIT.
     */
    private int type = GlobalBean.EDIT;
    /**
     * Cap on entries before the add cell disappears; it is read only by getItemCount.
     */
    private int maxCount = GlobalBean.MAX_COUNT;

    public int getType() {
        return type;
    }

    /**
     * Does not refresh the list; call notifyDataSetChanged after changing the mode.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public InspectionPictureAdapter(Context context, ArrayList<String> photoInfoList, IMakePic makePic) {
        this(context, photoInfoList, makePic, GlobalBean.EDIT);
    }

    public InspectionPictureAdapter(Context context, ArrayList<String> photoInfoList, IMakePic makePic, int type) {
        mContext = context;
        mPhotoInfoList = photoInfoList;
        mMakePic = makePic;
        this.type = type;
        mInflater = LayoutInflater.from(context);
    }

    public void setDiscover(boolean discover) {
        isDiscover = discover;
    }

    @Override
    public int getItemCount() {
        if (getType() == GlobalBean.SHOW) {
            return mPhotoInfoList.size();
        }
        int count = mPhotoInfoList.size();
        if (count == 1 && ToolUtils.getFileType(mPhotoInfoList.get(0)).equals("Video")) {
            return count;
        }
        return count == getMaxCount() ? getMaxCount() : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (getType() == GlobalBean.SHOW) {
            return GlobalBean.ITEM_CONTENT;
        }
        // Only the slot one past the last entry can be the add cell. The single-video branch
        // returns content there, which keeps this in step with getItemCount.
        if (position == mPhotoInfoList.size()) {
            if (position == 1 && ToolUtils.getFileType(mPhotoInfoList.get(0)).equals("Video")) {
                return GlobalBean.ITEM_CONTENT;
            }
            return GlobalBean.ITEM_ADD;
        } else {
            return GlobalBean.ITEM_CONTENT;
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getDataList() {
        return mPhotoInfoList;
    }

    /**
     * Swaps in the caller's list itself and redraws every cell.
     */
    public void setDataList(ArrayList dataList) {
        mPhotoInfoList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // In SHOW mode the content layout is used whatever the view type.
        if (getType() == GlobalBean.SHOW) {
            return new ContentViewHolder(mInflater.inflate(R.layout.item_picture_selector, parent, false));
        }
        if (viewType == GlobalBean.ITEM_ADD) {
            return new AddViewHolder(mInflater.inflate(isDiscover ? R.layout.item_discover_picture_add : R.layout.item_picture_add, parent, false));
        }
        return new ContentViewHolder(mInflater.inflate(isDiscover ? R.layout.item_discover_picture : R.layout.item_picture_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            // Video detection here is a ".mp4" substring test, while getItemCount asks
            // ToolUtils.getFileType.
            String picPath = mPhotoInfoList.get(position).toString();
            if (picPath.contains(".mp4")) {
                ((ContentViewHolder) holder).mIvVideoType.setVisibility(View.VISIBLE);
                // Videos show a thumbnail URL derived from the path, plus the play mark, instead
                // of the file itself.
                String videoHeadImgPath = VideoUtil.getVideoThumbUrl(picPath);
                Glide.with(mContext)
                        .load(videoHeadImgPath)
                        .placeholder(R.drawable.icon_default_chat_img)
                        .into(((ContentViewHolder) holder).mIvPhoto); //显示图片
            } else {
                ((ContentViewHolder) holder).mIvVideoType.setVisibility(View.GONE);
                Glide.with(mContext).load(picPath).into(((ContentViewHolder) holder).mIvPhoto);
            }
            ((ContentViewHolder) holder).mIvDelete.setVisibility(View.VISIBLE);
            ((ContentViewHolder) holder).mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's current layout position rather than the bound position,
                    // then redraws everything so the add cell and the counts follow.
                    getDataList().remove(holder.getLayoutPosition());
                    notifyDataSetChanged();
                }
            });

            ((ContentViewHolder) holder).mIvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (picPath.contains(".mp4")) {
                        actionToVideoShow(picPath);
                    } else {
                        // Passes the position captured at bind time as the index the photo viewer
                        // opens at.
                        actionToPhotoShow(position);
                    }
                }
            });
        } else if (holder instanceof AddViewHolder) {
            ((AddViewHolder) holder).mImageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMakePic != null) {
                        // Without a callback the add cell does nothing.
                        mMakePic.takePic();
                    }
                }
            });
        }
    }

    private void actionToVideoShow(String picPath) {
        Intent intent = new Intent(mContext, VideoShowActivity.class);
        intent.putExtra("videoUrl", picPath);
        mContext.startActivity(intent);

    }

    private void actionToPhotoShow(int mIndex) {
        // If any entry is an empty string, the viewer does not open and a toast is shown instead.
        for (String photoUrl : mPhotoInfoList) {
            if (photoUrl.isEmpty()) {
                ToastUtil.shortToast(mContext, mContext.getResources().getString(R.string.empty_picture));
                return;
            }
        }

        Intent intent = new Intent(mContext, PhotoShowActivity.class);
        intent.putExtra("index", mIndex);
        // Sends the whole path list, not only the tapped one, so the viewer can page from the
        // index.
        intent.putExtra("bitmaps", mPhotoInfoList);
        mContext.startActivity(intent);
    }

    /**
     * 图片视图
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvPhoto;
        ImageView mIvDelete;
        ImageView mIvVideoType;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvPhoto = (ImageView) itemView.findViewById(R.id.iv_inspecte_photo);
            mIvDelete = (ImageView) itemView.findViewById(R.id.ll_del);
            mIvVideoType = (ImageView) itemView.findViewById(R.id.iv_video_type);
        }
    }

    /**
     * 添加图片Item布局
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        /**
         * Java runs this initializer after super(itemView) returns, so itemView is already set
         * when the view is looked up.
         */
        ImageView mImageAdd = (ImageView) itemView.findViewById(R.id.iv_inspecte_photo_add);

        public AddViewHolder(View itemView) {
            super(itemView);
            // Being an inner class lets it read isDiscover. The discover layout keeps its own
            // image, while the default layout gets the add-photo icon.
            if (!isDiscover) {
                mImageAdd.setImageResource(R.drawable.icon_add_photo);
            }
        }
    }

}
