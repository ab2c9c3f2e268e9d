/*
 * Binds the left shared-article message's views onto a LeftSharedHolder: author avatar, title,
 * source, container, summary, cover image and status icon. The super constructor binds the shared
 * base views first. unbind() clears these seven and then lets the base clear its fields.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChatMessageAdapter$LeftSharedHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftSharedHolder target;

  public ChatMessageAdapter$LeftSharedHolder_ViewBinding(ChatMessageAdapter.LeftSharedHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivArticleAuthor = Utils.findRequiredViewAsType(source, R.id.iv_article_author, "field 'ivArticleAuthor'", CircleImageView.class);
    // The id is R.id.tv_article_tile while the field is tvArticleTitle, so the layout must use the
    // id exactly as written here.
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_tile, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleFrom = Utils.findRequiredViewAsType(source, R.id.tv_article_from, "field 'tvArticleFrom'", TextView.class);
    target.rlShared = Utils.findRequiredViewAsType(source, R.id.rl_shared, "field 'rlShared'", LinearLayout.class);
    // The field names tvarticleSummary and ivAritcleCover are used as the holder declares them,
    // and the quoted strings in the error text follow the same spelling.
    target.tvarticleSummary = Utils.findRequiredViewAsType(source, R.id.tv_article_summary, "field 'tvarticleSummary'", TextView.class);
    target.ivAritcleCover = Utils.findRequiredViewAsType(source, R.id.iv_article_cover, "field 'ivAritcleCover'", ImageView.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftSharedHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArticleAuthor = null;
    target.tvArticleTitle = null;
    target.tvArticleFrom = null;
    target.rlShared = null;
    target.tvarticleSummary = null;
    target.ivAritcleCover = null;
    target.ivMessageStatus = null;

    // Clears the inherited avatar, time, selection, verify and level views along with the base's
    // target.
    super.unbind();
  }
}
