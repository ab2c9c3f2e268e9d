package co.jaldalio.chatapp.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ImageVideoModel;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.view.MyInnerGrideView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer list with one section per ImageVideoModel. Each section has a time header and a 3-column
 * grid of its messages.
 */
public class ShowImageVideoAdapter extends BaseQuickAdapter<ImageVideoModel, ShowImageVideoAdapter.ContentHolder> {
    private OnItemClickListener onItemClickListener;
    //  显示选择器
    public boolean showSelector = false;
    //    存储数据源
    private SparseArray<ShowGridPictureAdapter> itemAdapterData = new SparseArray<>();

    public ShowImageVideoAdapter() {
        super(R.layout.item_imagevideo_show);
    }

    @Override
    protected void convert(ContentHolder helper, ImageVideoModel item) {
        helper.updataView(item);
    }

    public void changeSelected(boolean value) {
        showSelector = value;
        // Entering selection drops every recorded grid adapter, also those of sections out of
        // sight, so no picks of an earlier round come back. Leaving keeps them until the rebind,
        // for a caller that reads the selection right after.
        if (value) {
            itemAdapterData.clear();
        }
        // Rebinds everything, so every shown section hands the new selector flag to its grid
        // adapter.
        notifyDataSetChanged();
    }

    /**
     * New sections (setNewData comes here too) drop the grid adapters recorded for the old ones.
     */
    @Override
    public void setNewInstance(List<ImageVideoModel> list) {
        itemAdapterData.clear();
        super.setNewInstance(list);
    }

    /**
     * Gathers selections from every grid recorded in itemAdapterData, in key order, into a new
     * list on each call.
     */
    public List<ChatMessageBean> getSelectedData() {
        List<ChatMessageBean> selectedList = new ArrayList<>();
        for (int i = 0; i < itemAdapterData.size(); i++) {
            int postion = itemAdapterData.keyAt(i);
            selectedList.addAll(itemAdapterData.get(postion).getSelectedData());
        }
        return selectedList;
    }

    class ContentHolder extends XBaseViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.recyclerView)
        MyInnerGrideView recyclerView;
        private ShowGridPictureAdapter mAdapter;

        public ContentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void updataView(ImageVideoModel item) {
            // A section rebound after scrolling out of sight takes back the grid adapter recorded
            // for its position, so the selections made in it survive.
            GridLayoutManager layoutManage = new GridLayoutManager(ShowImageVideoAdapter.this.getContext(), 3);
            mAdapter = itemAdapterData.get(layoutPosition());
            if (mAdapter == null) {
                mAdapter = new ShowGridPictureAdapter();
            }
            mAdapter.setShowSelector(showSelector);
            recyclerView.setLayoutManager(layoutManage);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setNewData(item.dataList);
            tvTime.setText(TimeUtil.getFormatStringByMillisecond(item.time));
            // Passes grid item clicks on to the listener set through setOnItemClickListener.
            mAdapter.setOnItemClickListener(new ShowGridPictureAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ChatMessageBean message) {
                    /**
                     * 暴露给外面的点击事件
                     */
                    onItemClickListener.onItemClick(view, message);
                }
            });
            // Keyed by layout position; a later bind at the same position finds this adapter.
            itemAdapterData.put(layoutPosition(), mAdapter);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ChatMessageBean message);
    }

}
