/*
 * Callback that hands a listener the FeedCommentModel for an added comment.
 */
package cn.norvero.bdlsspace.callbacks;

import com.caltevan.models.FeedCommentModel;

public interface CommentsInterface {
    public void onAddComment(FeedCommentModel feedCommentModel);
}
