/*
 * A grid adapter for companies. Each one shows as a round logo thumbnail loaded by company id,
 * with an optional name, and tapping the logo opens the company profile fragment in a detail
 * activity. It reuses the buddies grid item layout and keeps the list in the order given. Row
 * holders are cached as view tags. The title line limit is read once per holder, while showName is
 * checked on every bind.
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
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.companies.controllers.CompanyAvatarURLController;
import cn.norvero.bdlsspace.modules.companies.fragments.FragmentCompanyProfile;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.CompaniesModel;
import com.caltevan.utils.ImageController;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CompaniesGridAdapter extends BaseAdapter {
	private List<CompaniesModel> list = new ArrayList<>();
	private int maxLines = 2;
	private boolean showName = false;
	protected Context context;

	/**
	 * 
	 * @param context
	 * @param list 要显示的公司model列表
	 */
	public CompaniesGridAdapter(Context context, List<CompaniesModel> list) {
		// The list is kept by reference with no sorting or copying. getCount expects it to be
		// non-null.
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CompaniesModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the list as given.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and builds a holder. Recycled rows reuse the tagged
		// holder, and both are rebound to the current position.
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

	/**设置公司名字最多行数
	 * @param maxLines
	 */
	public void setMaxLinesForTitle(int maxLines) {
		this.maxLines = maxLines;
	}

	public void setShowName(boolean showName){
		this.showName = showName;
	}
	
	private ViewHolder makeViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	@AnalystInstrumented
	class ViewHolder implements View.OnClickListener {
		CompaniesModel item;
		CircleImageView civ_item;
		TextView tv_name;

		public ViewHolder(View rootView) {
			civ_item = (CircleImageView) rootView.findViewById(R.id.civ_item);
			civ_item.setOnClickListener(this);
			tv_name = (TextView) rootView.findViewById(R.id.tv_name);
			ViewController.hideView(tv_name);
			// The limit is copied at holder creation, so setMaxLinesForTitle only reaches holders
			// created after the call.
			tv_name.setMaxLines(maxLines);
		}

		public void updateView(int position) {
			// The bound company is kept for onClick, which opens the profile of the company this
			// row shows last.
			item = getItem(position);
			ImageController.setImageThumbnail(context, civ_item, CompanyAvatarURLController.largeUrl(item.getId()),
					R.drawable.ic_default_company);
			if(CompaniesGridAdapter.this.showName){
				ViewsController.showView(tv_name);
				ViewsController.setText(tv_name, item.getName());
			}else{
				ViewsController.hideView(tv_name);
			}
		}

		@Override
		public void onClick(View v) {
			EventTraceAnalyst.onClickEventEnter(v, this);
			switch (v.getId()) {
			case R.id.civ_item:
				CompaniesModel company = item;
				// The null check skips the tap when nothing has been bound to this holder yet.
				if (company != null) {
					DetailActivityNoCollapsing.openWithFragment(context,
							FragmentCompanyProfile.class.getName(),
							FragmentCompanyProfile.makeArguments(company.getId()), true);
				}
				break;
			default:
				break;
			}
			EventTraceAnalyst.onClickEventExit();
		}
	}
}
