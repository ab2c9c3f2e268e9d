/*
 * Binds the views of a DiscoverDetailActivity layout into the activity's fields and sends clicks
 * on nine of them to the activity's onClick. unbind later undoes all of this. The constructor
 * looks up each id under a source view and casts it to the field's declared type. For each
 * clickable view it also keeps a second reference here, so unbind can still detach the listener
 * after the activity's fields are nulled. Binding must run once the layout is in place, because
 * every lookup is required. unbind may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.ExpandLayout;

import com.youth.banner.Banner;

public class DiscoverDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets this to null, which is how a second unbind
     * call is detected.
     */
    private DiscoverDetailActivity target;

    /**
     * These references to each view that got a click listener are held apart from the activity's
     * fields. unbind can then clear the listener even after those fields are null. Each one is
     * null after unbind.
     */
    private View ivNormalBackView;

    private View ivNormalMoreView;

    private View ivFriendIconView;

    private View ivDiscoverDeleteView;

    private View tvDiscoverLocationView;

    private View ivDiscoverLikeView;

    private View llDiscoverDetailView;

    private View ivSendView;

    private View scrollViewView;

    /**
     * Binds against the window's decor view, so every id is searched across the whole window. The
     * activity must already have set its content view, or the first required lookup throws.
     */
    public DiscoverDetailActivity_ViewBinding(DiscoverDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required. A missing id throws IllegalStateException naming the field from
     * the description string, and castView throws if the view is not of the declared type. Lookups
     * run in order, so the first failure stops binding and leaves the later fields unset.
     */
    public DiscoverDetailActivity_ViewBinding(final DiscoverDetailActivity target, View source) {
        this.target = target;

        View view;
        // Ids that also carry a click handler are first found untyped and then cast, so the same
        // View can fill the field and receive the listener.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
        target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
        ivNormalBackView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous debounced click
        // is re-enabled on the next frame, so rapid taps on any bound view reach onClick once.
        // Each listener passes on the clicked view so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_normal_more, "field 'ivNormalMore' and method 'onClick'");
        target.ivNormalMore = Utils.castView(view, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
        ivNormalMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_friend_icon, "field 'ivFriendIcon' and method 'onClick'");
        target.ivFriendIcon = Utils.castView(view, R.id.iv_friend_icon, "field 'ivFriendIcon'", CircleImageView.class);
        ivFriendIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvFriendName = Utils.findRequiredViewAsType(source, R.id.tv_friend_name, "field 'tvFriendName'", TextView.class);
        target.tvDiscoverFriendTime = Utils.findRequiredViewAsType(source, R.id.tv_discover_friend_time, "field 'tvDiscoverFriendTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_discover_delete, "field 'ivDiscoverDelete' and method 'onClick'");
        target.ivDiscoverDelete = Utils.castView(view, R.id.iv_discover_delete, "field 'ivDiscoverDelete'", ImageView.class);
        ivDiscoverDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_discover_location, "field 'tvDiscoverLocation' and method 'onClick'");
        target.tvDiscoverLocation = Utils.castView(view, R.id.tv_discover_location, "field 'tvDiscoverLocation'", TextView.class);
        tvDiscoverLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The field is declared as the custom ExpandLayout, so the view at this id must be that
        // class or castView throws.
        target.tvDiscoverContent = Utils.findRequiredViewAsType(source, R.id.tv_discover_content, "field 'tvDiscoverContent'", ExpandLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_discover_like, "field 'ivDiscoverLike' and method 'onClick'");
        target.ivDiscoverLike = Utils.castView(view, R.id.iv_discover_like, "field 'ivDiscoverLike'", ImageView.class);
        ivDiscoverLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvDiscoverLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_discover_like_count, "field 'tvDiscoverLikeCount'", TextView.class);
        target.discoverLikeRv = Utils.findRequiredViewAsType(source, R.id.discover_like_rv, "field 'discoverLikeRv'", RecyclerView.class);
        target.rlDiscoverLike = Utils.findRequiredViewAsType(source, R.id.rl_discover_like, "field 'rlDiscoverLike'", RelativeLayout.class);
        // viewDiver is bound as a plain View with no cast, so any view type at this id is
        // accepted.
        target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
        target.ivDiscoverComment = Utils.findRequiredViewAsType(source, R.id.iv_discover_comment, "field 'ivDiscoverComment'", ImageView.class);
        target.discoverCommentRv = Utils.findRequiredViewAsType(source, R.id.discover_comment_rv, "field 'discoverCommentRv'", RecyclerView.class);
        target.rlDiscoverComment = Utils.findRequiredViewAsType(source, R.id.rl_discover_comment, "field 'rlDiscoverComment'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_discover_detail, "field 'llDiscoverDetail' and method 'onClick'");
        target.llDiscoverDetail = Utils.castView(view, R.id.ll_discover_detail, "field 'llDiscoverDetail'", LinearLayout.class);
        llDiscoverDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.edDiscoverInput = Utils.findRequiredViewAsType(source, R.id.ed_discover_input, "field 'edDiscoverInput'", EditText.class);
        target.ivExpression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'ivExpression'", ImageView.class);
        target.rlDiscoverContentInput = Utils.findRequiredViewAsType(source, R.id.rl_discover_content_input, "field 'rlDiscoverContentInput'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_send, "field 'ivSend' and method 'onClick'");
        target.ivSend = Utils.castView(view, R.id.iv_send, "field 'ivSend'", ImageView.class);
        ivSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvDiscoverCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_discover_comment_count, "field 'tvDiscoverCommentCount'", TextView.class);
        target.tvCommentSection = Utils.findRequiredViewAsType(source, R.id.tv_comment_section, "field 'tvCommentSection'", TextView.class);
        target.discoverBanner = Utils.findRequiredViewAsType(source, R.id.discover_banner, "field 'discoverBanner'", Banner.class);
        // The id name here differs from the field name, so a search of the layout for the field's
        // name will not find this view.
        target.llLikeAndComment = Utils.findRequiredViewAsType(source, R.id.rl_like_comment, "field 'llLikeAndComment'", RelativeLayout.class);
        target.llRootEmojiPanel = Utils.findRequiredViewAsType(source, R.id.ll_rootEmojiPanel, "field 'llRootEmojiPanel'", LinearLayout.class);
        target.vpComplateEmotionLayout = Utils.findRequiredViewAsType(source, R.id.vp_complate_emotion_layout, "field 'vpComplateEmotionLayout'", ViewPager.class);
        target.llPointGroup = Utils.findRequiredViewAsType(source, R.id.ll_point_group, "field 'llPointGroup'", EmojiIndicatorView.class);
        // The scroll container itself gets a click listener, so taps on its empty area reach the
        // same onClick as the buttons.
        view = Utils.findRequiredView(source, R.id.scrollview, "field 'scrollView' and method 'onClick'");
        target.scrollView = Utils.castView(view, R.id.scrollview, "field 'scrollView'", NestedScrollView.class);
        scrollViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.rlBootom = Utils.findRequiredViewAsType(source, R.id.rl_bootom, "field 'rlBootom'", RelativeLayout.class);
        target.rlScrollBottom = Utils.findRequiredViewAsType(source, R.id.rl_scroll_bootom, "field 'rlScrollBottom'", RelativeLayout.class);
        target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'llPic'", LinearLayout.class);
        target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
        target.ivVideoThum = Utils.findRequiredViewAsType(source, R.id.iv_video_thum, "field 'ivVideoThum'", ImageView.class);
        target.ivWorldVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldVerify'", ImageView.class);
        target.rvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'rvImage'", RecyclerView.class);
        target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
        target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
    }

    /**
     * Releases the activity's view references and click listeners so the views are no longer
     * reachable through the activity after teardown.
     */
    @Override
    public void unbind() {
        DiscoverDetailActivity target = this.target;
        // target is cleared before anything else, so a second call fails here rather than reaching
        // the listener fields below, which are already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, in the same order.
        target.ivNormalBack = null;
        target.tvNormal = null;
        target.ivNormalMore = null;
        target.tvRight = null;
        target.rlTop = null;
        target.ivFriendIcon = null;
        target.tvFriendName = null;
        target.tvDiscoverFriendTime = null;
        target.ivDiscoverDelete = null;
        target.tvDiscoverLocation = null;
        target.tvDiscoverContent = null;
        target.ivDiscoverLike = null;
        target.tvDiscoverLikeCount = null;
        target.discoverLikeRv = null;
        target.rlDiscoverLike = null;
        target.viewDiver = null;
        target.ivDiscoverComment = null;
        target.discoverCommentRv = null;
        target.rlDiscoverComment = null;
        target.llDiscoverDetail = null;
        target.edDiscoverInput = null;
        target.ivExpression = null;
        target.rlDiscoverContentInput = null;
        target.ivSend = null;
        target.tvDiscoverCommentCount = null;
        target.tvCommentSection = null;
        target.discoverBanner = null;
        target.llLikeAndComment = null;
        target.llRootEmojiPanel = null;
        target.vpComplateEmotionLayout = null;
        target.llPointGroup = null;
        target.scrollView = null;
        target.rlBootom = null;
        target.rlScrollBottom = null;
        target.llPic = null;
        target.rlVideo = null;
        target.ivVideoThum = null;
        target.ivWorldVerify = null;
        target.rvImage = null;
        target.llRootView = null;
        target.ivFriendLevel = null;

        // Listeners are removed through this class's own references because the activity's
        // matching fields are already null at this point. Without this step a late click could
        // still call onClick on a torn-down activity.
        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
        ivNormalMoreView.setOnClickListener(null);
        ivNormalMoreView = null;
        ivFriendIconView.setOnClickListener(null);
        ivFriendIconView = null;
        ivDiscoverDeleteView.setOnClickListener(null);
        ivDiscoverDeleteView = null;
        tvDiscoverLocationView.setOnClickListener(null);
        tvDiscoverLocationView = null;
        ivDiscoverLikeView.setOnClickListener(null);
        ivDiscoverLikeView = null;
        llDiscoverDetailView.setOnClickListener(null);
        llDiscoverDetailView = null;
        ivSendView.setOnClickListener(null);
        ivSendView = null;
        scrollViewView.setOnClickListener(null);
        scrollViewView = null;
    }
}
