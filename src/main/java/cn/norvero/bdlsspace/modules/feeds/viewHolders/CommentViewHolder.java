/*
 * Binds one feed comment to a row showing the author's avatar, name, time and message, and turns
 * taps on the row into profile navigation, a call to onAddComment or a delete confirmation.
 * findViews and setListeners make this holder the click and long-click listener of the row and the
 * click listener of the avatar, and updateView reads the bound model to fill those views.
 * Ownership is decided by comparing the comment owner's user id with CurrentSession's current REST
 * user id. That test selects the reply prefix, whether a long press offers deletion and whether a
 * row tap reaches onAddComment.
 */
package cn.norvero.bdlsspace.modules.feeds.viewHolders;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.CommentsInterface;
import cn.norvero.bdlsspace.controllers.MemberController;
import cn.norvero.bdlsspace.modules.feeds.adapters.UniversalFeedAdapter;
import cn.norvero.bdlsspace.network.serverRequests.FeedsRequests;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.FeedCommentModel;
import com.caltevan.models.FeedModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.StringUtil;

import java.util.Locale;

@AnalystInstrumented
public class CommentViewHolder extends BaseViewHolder<FeedCommentModel>
									implements View.OnLongClickListener, View.OnClickListener {
	
	private RelativeLayout rl_comments;
	private ImageView civ_profile_pic;
	private TextView tv_author_name, tv_content, tv_time;
	private View v_comments_vertical_line;

	/**
	 * Passed on to FeedsRequests.deleteComment when a deletion is confirmed; the holder itself
	 * reads nothing from it.
	 */
	private UniversalFeedAdapter adapter;
	/**
	 * Optional callback; when it is null, tapping the comment row does nothing.
	 */
	private CommentsInterface commentsInterface;
	
	public CommentViewHolder(View itemView, Activity baseActivity, UniversalFeedAdapter adapter,
                             CommentsInterface commentsInterface) {
		super(itemView, baseActivity);
		this.adapter = adapter;
		this.commentsInterface = commentsInterface;
	}

	@Override
	protected void findViews(View v) {
		super.findViews(v);
	
		rl_comments = (RelativeLayout) v.findViewById(R.id.rl_comments);
		civ_profile_pic = (ImageView) v.findViewById(R.id.civ_profile_pic);
		tv_author_name = (TextView) v.findViewById(R.id.tv_author_name);
		tv_content = (TextView) v.findViewById(R.id.tv_content);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		v_comments_vertical_line = v.findViewById(R.id.v_comments_vertical_line);
	}
	
	/**
	 * Only hides the line; nothing in this class makes it visible again.
	 */
	public void hideVerticalDivider() {
		ViewController.hideView(v_comments_vertical_line);
	}


	@Override
	protected void setListeners() {
		super.setListeners();
		
		// The row gets both listeners: a long press may open the delete dialog and a short tap may
		// go to onAddComment.
		rl_comments.setOnLongClickListener(this);
		rl_comments.setOnClickListener(this);
        civ_profile_pic.setOnClickListener(this);
	}	

	@Override
	public void updateView() {
		super.updateView();
		
		FeedModel model = getModel();
		
		// With no model every text field is cleared, so nothing from an earlier bind stays
		// visible, and the avatar is loaded with the guest-user default drawable.
		if(model == null) {
			
			tv_time.setText("");
			tv_author_name.setText("");
			tv_content.setText("");
	
			ImageController.setImageThumbnail(activity, civ_profile_pic, "http://fake-url.com",
                    R.drawable.ic_default_guest_user);
			
			
		}else {

            // Unlike the null-model branch, this path needs the model to have an owner, a content
            // and a parseable creation date.
            UserProfileModel profile = model.getOwner();

			ViewController.setText(tv_author_name, profile.getName());
			
			ImageController.setImageThumbnail(activity, civ_profile_pic,
                    MemberAvatarController.largeUrl(profile.getUser_id()), R.drawable.ic_default_avatar);
			

			// The ISO 8601 creation date is parsed to a Date, turned into epoch milliseconds and
			// formatted by StringUtil for display.
			tv_time.setText(
                    StringUtil.formatDate(DateUtils.getDateFromISO8601String(model.getCreation_date()).getTime()));
			
			String sourcesStr = null;

            int currUserId = CurrentSession.getCurrentRestUserId();
            // A prefix is built only for a reply written by the current user that has a non-empty
            // reply_to; in every other case sourcesStr stays null.
            if(getModel().isReply() && getModel().getOwner().getUser_id() == currUserId) {
				String replyTo = getModel().getReply_to();
				if(TextUtils.isEmpty(replyTo))
					sourcesStr = null;
				else
					sourcesStr = String.format(activity.getString(R.string.str_reply_to), replyTo);
			}
			

			
			// With no prefix the message is shown unchanged; with reply_to "X" and message "hi",
			// the text is the str_reply_to template filled with "X", followed by ": hi".
			if(TextUtils.isEmpty(sourcesStr))
				tv_content.setText(model.getContent().getMessage());
			else {
				tv_content.setText(String.format(Locale.ENGLISH, "%s: %s", sourcesStr, model.getContent().getMessage()));
			}
		}
	}

    /**
     * Cancel only dismisses; OK sends the delete request for the given feed and comment ids and
     * then dismisses. Both ids come from the long-pressed model.
     */
    private void showDeleteDialog(final int feed_id, final int comment_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.SandboxDialogBox);
        builder.setTitle(R.string.action_delete);
        builder.setMessage(R.string.message_delete_post);
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {
                        FeedsRequests.deleteComment(activity, adapter,
                                feed_id, comment_id);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
	
	@Override
	public boolean onLongClick(View v) {
		FeedCommentModel model = (FeedCommentModel) getModel();
        // Only the current user's own comment offers deletion; other long presses do nothing here.
        // Returning false reports the long press as not consumed.
        if(model.getOwner().getUser_id() == CurrentSession.getCurrentRestUserId() ) {
            showDeleteDialog(model.getFeed_id(), model.getId());
        }
		return false;
	}


	
	
	 // ===========================================================
    // onClick
    // ===========================================================

	@Override
	public void onClick(View v) {
		// Each path through this method, including the early return, calls onClickEventExit once
		// after this enter call.
		EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.civ_profile_pic: {
                MemberController.openMemberProfile(activity, getModel().getOwner(), null);
                break;
            }

            case R.id.rl_comments: {
                if (commentsInterface != null) {
                    FeedCommentModel model = (FeedCommentModel) getModel();

                    // A tap on one's own comment ends here without calling onAddComment.
                    if (model.getOwner().getUser_id() == CurrentSession.getCurrentRestUserId()) {
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                    commentsInterface.onAddComment(model);
                }
                break;
            }

        }
		EventTraceAnalyst.onClickEventExit();
	}


}
