/*
 * Extends the user row view with chat details. A time and unread-counter block is added to the
 * root layout, and a last-message line is appended to the user info container. Callers fill these
 * through the setters after construction. The time can come as ready text, or as a timestamp that
 * shows as a clock time for today and as day and month otherwise.
 */
package cn.norvero.bdlsspace.modules.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.user.views.BasicUserView;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.StringUtil;

public class BasicChatView extends BasicUserView {
	/**
	 * This is inflated during field initialization, which runs after the superclass constructor
	 * returns. So mInflater and rootView must already be set by BasicUserView. The block is only
	 * attached to rootView in the constructor body.
	 */
	private View vg_chat_infos = mInflater.inflate(R.layout.profile_time_counter,
			rootView, false);
	private TextView tv_time;

	private TextView tv_counter;
	private TextView tv_last_message;

	public BasicChatView(Context context) {
		this(context, null);
	}

	public BasicChatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BasicChatView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		rootView.addView(vg_chat_infos);
		tv_time = (TextView) vg_chat_infos
				.findViewById(R.id.tv_time);
		tv_counter = (TextView) vg_chat_infos
				.findViewById(R.id.tv_counter);
		LinearLayout ll_user_infos = getUserInfosContainer();
		tv_last_message = (TextView) mInflater.inflate(
				R.layout.profile_last_message, ll_user_infos, false);
		// The last-message line is appended after whatever BasicUserView already placed in the
		// info container, so it appears below those views.
		ll_user_infos.addView(tv_last_message);
	}

	public void setUnreadCounter(int unreadCounter){
		// Zero or negative counts hide the badge. Positive counts show it with the number, e.g. 3
		// shows "3".
		if(unreadCounter<=0){
			ViewController.setVisibility(tv_counter, View.GONE);
		}
		else{
			ViewController.setVisibility(tv_counter, View.VISIBLE);
			tv_counter.setText(String.valueOf(unreadCounter));
		}
	}

	public void setLastMessageText(String text){
		tv_last_message.setText(text);
	}

	public void setLastMessageTime(String text){
		tv_time.setText(text);
	}
	
	public void setLastMessageTime(long lastMessageTime){
		// A timestamp from earlier today goes through StringUtil.formatTime, and one from any
		// other day goes through DateUtils.getDayAndMonth.
		if (DateUtils.isToday(lastMessageTime)){
			tv_time.setText(StringUtil
					.formatTime(lastMessageTime));	
		}else{
			tv_time.setText(DateUtils.getDayAndMonth(lastMessageTime));
		}
	}
}
