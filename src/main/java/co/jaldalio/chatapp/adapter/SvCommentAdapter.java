/*
 * Renders a comment list in which parent and child comments share one row binding, and expand hint
 * rows show a label chosen by their expand status. Comment rows get the name, text, like count, a
 * filled or outlined like icon, an avatar, and a relative time. That time comes from the createdAt
 * string, which parseCommentTime turns into epoch milliseconds. Load-more support comes from
 * LoadMoreModule.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ShortVideoCommentModel;
import co.jaldalio.chatapp.model.SvCommentEnity;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.view.CircleImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Comment list with three item types: ParentComment, ChildComment, and ExpandHint, the
 * expand/collapse row.
 */
public class SvCommentAdapter extends BaseMultiItemQuickAdapter<SvCommentEnity, XBaseViewHolder> implements LoadMoreModule {

    private ExpandClickListener expandClickListener;

    public SvCommentAdapter() {
        // Each of the three item types maps to its own layout, and convert switches on the same
        // constants.
        addItemType(SvCommentEnity.ParentComment, R.layout.item_parent_comment);
        addItemType(SvCommentEnity.ChildComment, R.layout.item_child_comment);
        addItemType(SvCommentEnity.ExpandHint, R.layout.item_comment_expand);
    }

    @Override
    protected void convert(XBaseViewHolder holder, SvCommentEnity item) {
        switch (item.getItemType()) {
            case SvCommentEnity.ParentComment:
            // Both comment kinds go through updateItem, so both layouts need every view id it
            // touches.
            case SvCommentEnity.ChildComment:
                updateItem(holder, item.getComment());
                break;
            case SvCommentEnity.ExpandHint:
                switch (item.getExpandStatus()) {
                    // Status 1 shows the total child count in the expand_total_comment string,
                    // status 2 shows the expand_more_comment text, and any other value shows the
                    // collapse label.
                    case 1:
                        holder.setText(R.id.tv_expand,
                                getContext().getResources().getString(
                                        R.string.expand_total_comment,
                                        item.getTotalChildCount()));
                        break;
                    case 2:
                        holder.setText(R.id.tv_expand,
                                getContext().getResources().getString(
                                        R.string.expand_more_comment));
                        break;
                    default:
                        holder.setText(R.id.tv_expand,
                                getContext().getResources().getString(R.string.collapse));
                        break;
                }
                break;
        }
    }

    private void updateItem(XBaseViewHolder holder, ShortVideoCommentModel item) {
        CircleImageView ivUserIcon = (CircleImageView) holder.getView(R.id.iv_user_icon);
        holder.setText(R.id.tv_nick_name, item.getDisplayName());
        holder.setText(R.id.tv_comment, item.getContent());
        holder.setText(R.id.tv_comment_time, item.getContent());
        holder.setText(R.id.tv_comment_like_count, item.getLikeCount() + "");
        ImageView ivLike = (ImageView) holder.getView(R.id.iv_comment_like);
        // The icon is set in both branches, so a recycled row never keeps the previous comment's
        // like state.
        if (item.isLiked()) {
            ivLike.setImageResource(R.drawable.icon_comment_like);
        } else {
            ivLike.setImageResource(R.drawable.icon_comment_like_outline);
        }
        // The parsed milliseconds go to TimeUtil.hadlerTime as a decimal string.
        holder.setText(R.id.tv_comment_time, TimeUtil.hadlerTime(getContext(), parseCommentTime(item.getCreatedAt()) + ""));
        GlideUtils.loadAvatar(ivUserIcon, item.getUserImage(), item.getDisplayName(), item.getUsername());
    }

    /**
     * This method never throws. Null, empty or unreadable input returns the current time, so such
     * a comment is dated now.
     */
    private long parseCommentTime(String createdAt) {
        if (createdAt == null || createdAt.isEmpty()) {
            return System.currentTimeMillis();
        }

        // Try ISO-8601 with timezone first (e.g. "2023-10-01T10:30:00Z")
        try {
            return Instant.parse(createdAt).toEpochMilli();
        } catch (Exception ignore) {
            // Try LocalDateTime format (no timezone, assumed UTC)
            try {
                LocalDateTime ldt = LocalDateTime.parse(createdAt, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
                // Text with no zone or offset part is read as UTC, so the same wall-clock value
                // with or without a trailing Z gives the same milliseconds.
                return ldt.atZone(ZoneOffset.UTC).toInstant().toEpochMilli();
            } catch (Exception ignore2) {
                // Fallback: return current time if unparseable
                return System.currentTimeMillis();
            }
        }
    }

    public void setExpandClickListener(ExpandClickListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    public interface ExpandClickListener {
        void onExpandClick(int position, SvCommentEnity entity);
    }
}
