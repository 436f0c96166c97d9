/*
 * Lets the current user edit their hobbies as a checkable list loaded from the server, with the
 * hobbies the session already holds pre-checked. On done, the checked state is compared by id with
 * the session's hobbies to build an add batch and a remove batch, and each non-empty batch goes
 * out as its own request. Two completion flags, shared by onOptionsItemSelected, onSuccess and
 * requestFinish, keep the screen open until every request sent has succeeded.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.profile.fragments.BaseSelectableBasicInfoList;
import cn.norvero.bdlsspace.network.serverRequests.HobbiesRequests;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.BasicInfoModel;
import com.caltevan.network.parsers.HobbiesParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentHobbies extends BaseSelectableBasicInfoList {

	private ProgressDialog							progressDialog;

	/**
	 * Each flag is false only while its batch's request is outstanding. It becomes true when there
	 * is nothing to send, or when that request's success arrives.
	 */
	private boolean									addHobbiesComplete		= false;
	private boolean									removeHobbiesComplete	= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void requestData() {
		HobbiesRequests.getAllHobbies(context, this, "tag_get_items");
	}

	@Override
	protected List<BasicInfoModel> parseArray(JSONArray array) {
		return HobbiesParser.getHobbies(array);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.item_done:
				List<BasicInfoModel> currentUserHobbiesList = getCurrentUserHobbiesList();
				List<BasicInfoModel> sendables = new ArrayList<BasicInfoModel>();
				List<BasicInfoModel> removeHobbiesList = new ArrayList<BasicInfoModel>();
				// Example: session ids 1 and 2, items 2 and 3 checked, 1 and 4 unchecked. This
				// loop puts 3 in the add batch and the next loop puts 1 in the remove batch; 2 and
				// 4 need no request.
				for (int i = 0; i < CollectionUtils.size(items); i++) {
					BasicInfoModel model = items.get(i);
					if (model.isChecked()) {
						if (!inCurrentUserHobbiesList(currentUserHobbiesList, model)) {
							sendables.add(model);
						}
					}
				}

				for (int i = 0; i < CollectionUtils.size(items); i++) {
					BasicInfoModel model = items.get(i);
					if (!model.isChecked()) {
						if (inCurrentUserHobbiesList(currentUserHobbiesList, model)) {
							removeHobbiesList.add(model);
						}
					}
				}
				if (sendables.size() > 0) {
					addHobbiesComplete = false;
					HobbiesRequests.addHobbies(context, this, sendables);
				} else {
					addHobbiesComplete = true;
				}

				if (removeHobbiesList.size() > 0) {
					removeHobbiesComplete = false;
					HobbiesRequests.removeHobbies(context, this, removeHobbiesList);
				} else {
					removeHobbiesComplete = true;
				}

				// Both flags are true only when nothing was sent, so the screen closes at once.
				// Otherwise the wait dialog stays up until requestFinish closes it.
				if (removeHobbiesComplete && addHobbiesComplete) {
					activity.onBackPressed();
				} else {
					progressDialog = ProgressDialog.show(activity, getString(R.string.str_wait), null, false);
				}
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.title_edit_hobbies);
	}

	/**
	 * Matches on id only. A null model, or a null or empty list, gives false.
	 */
	protected boolean inCurrentUserHobbiesList(List<BasicInfoModel> currentUserHobbiesList, BasicInfoModel basicInfoModel) {
		boolean result = false;
		if (basicInfoModel != null) {
			int id = basicInfoModel.getId();
			if (currentUserHobbiesList != null && currentUserHobbiesList.size() > 0) {
				for (BasicInfoModel check_basicInfoModel : currentUserHobbiesList) {
					if (check_basicInfoModel.getId() == id) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * The session's hobbies are applied to the checks after the base update and before the adapter
	 * redraws.
	 */
	@Override
	protected void updateList(List<BasicInfoModel> list) {
		super.updateList(list);
		updateCheckableList(getCurrentUserHobbiesList());
		adapter.notifyDataSetChanged();
	}

	protected List<BasicInfoModel> getCurrentUserHobbiesList() {
		return CurrentSession.getCurrentUserHobbies();
	}

	/**
	 * The base handler runs first for every tag. Each write tag sets its own flag, and
	 * requestFinish closes the screen only once both are set.
	 */
	@Override
	public void onSuccess(String tag, Object object, JSONArray response) {
		super.onSuccess(tag, object, response);

		if ("submit_hobby".equals(tag)) {
			addHobbiesComplete = true;
			requestFinish();
		} else if ("remove_hobby".equals(tag)) {
			removeHobbiesComplete = true;
			requestFinish();
		}
	}

	protected void requestFinish() {
		if (removeHobbiesComplete && addHobbiesComplete) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			activity.onBackPressed();
		}
	}
}
