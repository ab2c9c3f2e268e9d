/*
 * Binds a PublicArticleHolder's title, cover image, summary and content container from a row view,
 * and releases them on unbind. It implements Unbinder itself rather than extending the base holder
 * binding, so it binds no fields beyond these four.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$PublicArticleHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.PublicArticleHolder target;

  public ChatMessageAdapter$PublicArticleHolder_ViewBinding(ChatMessageAdapter.PublicArticleHolder target,
      View source) {
    this.target = target;

    // Field names and ids differ here: tvtitle reads tv_public_title, tvArticleSummary reads
    // tv_public_summary and rlArticle reads rl_article_content. Renaming an id therefore means
    // editing the matching line, not the field.
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tv_public_title, "field 'tvtitle'", TextView.class);
    target.ivPublicCover = Utils.findRequiredViewAsType(source, R.id.iv_public_cover, "field 'ivPublicCover'", ImageView.class);
    target.tvArticleSummary = Utils.findRequiredViewAsType(source, R.id.tv_public_summary, "field 'tvArticleSummary'", TextView.class);
    target.rlArticle = Utils.findRequiredViewAsType(source, R.id.rl_article_content, "field 'rlArticle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.PublicArticleHolder target = this.target;
    // Rejects a second unbind with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvtitle = null;
    target.ivPublicCover = null;
    target.tvArticleSummary = null;
    target.rlArticle = null;
  }
}
