/*
 * Binds the views of a right-side shared article message holder and clears them on unbind. After
 * the superclass binds its views, this class finds the author image, title, source, container,
 * cover image, summary and message status views by id. unbind nulls each of them before the base
 * unbind runs.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChatMessageAdapter$RightSharedHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightSharedHolder target;

  public ChatMessageAdapter$RightSharedHolder_ViewBinding(ChatMessageAdapter.RightSharedHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // The author image must be a CircleImageView in the layout; any other class makes this lookup
    // throw IllegalStateException.
    target.ivArticleAuthor = Utils.findRequiredViewAsType(source, R.id.iv_article_author, "field 'ivArticleAuthor'", CircleImageView.class);
    // The title field is read from the id tv_article_tile, so the layout must use that exact id.
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_tile, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleFrom = Utils.findRequiredViewAsType(source, R.id.tv_article_from, "field 'tvArticleFrom'", TextView.class);
    // rlShared is typed LinearLayout, not RelativeLayout, and the lookup checks that class.
    target.rlShared = Utils.findRequiredViewAsType(source, R.id.rl_shared, "field 'rlShared'", LinearLayout.class);
    target.ivAritcleCover = Utils.findRequiredViewAsType(source, R.id.iv_article_cover, "field 'ivAritcleCover'", ImageView.class);
    target.tvarticleSummary = Utils.findRequiredViewAsType(source, R.id.tv_article_summary, "field 'tvarticleSummary'", TextView.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightSharedHolder target = this.target;
    // Throws if unbind already ran, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArticleAuthor = null;
    target.tvArticleTitle = null;
    target.tvArticleFrom = null;
    target.rlShared = null;
    target.ivAritcleCover = null;
    target.tvarticleSummary = null;
    target.ivMessageStatus = null;
    target.rlStatus = null;
    target.tvHaveRead = null;

    super.unbind();
  }
}
