/*
 * A grid adapter for members. Each one shows as a round avatar thumbnail with an optional name,
 * and tapping the avatar opens that member's profile. The given list is sorted in place by the
 * pinyin form of each name, ignoring case, before any row is drawn. Rows are recycled through a
 * holder kept as the view tag. Each holder reads maxLines once when it is created but checks
 * showName on every bind. So setShowName takes effect on the next redraw, while setMaxLines
 * reaches only holders created later.
 */
package cn.norvero.bdlsspace.modules.companies.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.MemberController;
import cn.norvero.bdlsspace.controllers.ViewsController;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.MemberModel;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.PingYinUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BuddiesGridAdapter extends BaseAdapter {
	private List<MemberModel> list = new ArrayList<>();
	private int maxLines = 2;
	private boolean showName = false;
	protected Context context;

	public BuddiesGridAdapter(Context context, List<MemberModel> list) {
		// The caller's list is kept by reference and sorted in place, so the caller sees the new
		// order too.
		this.list = list;
		sortAlphabetically(this.list);
		this.context = context;
	}

	private void sortAlphabetically(List<MemberModel> buddies) {
		// A null list skips sorting and is stored as null.
		if (buddies == null) {
			return;
		}
		Collections.sort(buddies, new Comparator<MemberModel>() {
			@Override
			public int compare(MemberModel lhs, MemberModel rhs) {
				// Names are compared after PingYinUtil.getPingYin conversion, case-insensitively.
				return PingYinUtil.getPingYin(lhs.getName())
						.compareToIgnoreCase(PingYinUtil.getPingYin(rhs.getName()));
			}
		});
	}

	public void setMaxLines(int lines) {
		this.maxLines = lines;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MemberModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they follow the sorted order rather than any member identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and builds a holder. Recycled rows reuse the holder
		// stored as their tag, and both kinds are then rebound to the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.buddies_grid_item_view, parent, false);
			holder = makeViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.updateView(position);
		return convertView;
	}

	public void setShowName(boolean showName){
		this.showName = showName;
	}

	protected ViewHolder makeViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	@AnalystInstrumented
	public class ViewHolder implements View.OnClickListener {
		protected MemberModel item;
		protected CircleImageView civ_item;
		protected TextView tv_name;

		public ViewHolder(View rootView) {
			civ_item = (CircleImageView) rootView.findViewById(R.id.civ_item);
			civ_item.setOnClickListener(this);
			tv_name = (TextView) rootView.findViewById(R.id.tv_name);
			// maxLines is copied here once, when the holder is created.
			tv_name.setMaxLines(maxLines);
			ViewController.hideView(tv_name);
		}

		public void updateView(int position) {
			// The bound member is kept so that onClick opens the profile of whichever member this
			// row shows last.
			item = getItem(position);
			ImageController.setImageThumbnail(context, civ_item, MemberAvatarController.largeUrl(item.getUser_id()),
					R.drawable.ic_default_avatar);
			if(BuddiesGridAdapter.this.showName){
				ViewsController.showView(tv_name);
				ViewsController.setText(tv_name, item.getName());
			}else{
				ViewsController.hideView(tv_name);
			}
		}

		@Override
		public void onClick(View v) {
			// The enter and exit calls bracket the click handling for event tracing, so exit runs
			// after any case of the switch.
			EventTraceAnalyst.onClickEventEnter(v, this);
			switch (v.getId()) {
			case R.id.civ_item:
				MemberController.openMemberProfile(BuddiesGridAdapter.this.context, item, null);
				break;
			default:
				break;
			}
			EventTraceAnalyst.onClickEventExit();
		}
	}
}
