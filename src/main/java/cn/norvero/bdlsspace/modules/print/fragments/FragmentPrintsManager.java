/*
 * Hosts a two-page tab screen. The view pager gets a child-fragment adapter with print history on
 * page 0 and the documents list on page 1, and the tab layout takes its tabs and titles from that
 * adapter. Any page scroll, selection or scroll-state change hides the soft keyboard for the
 * focused view. The title is set on each resume, while the network callbacks, message handler and
 * click handler do nothing beyond tracing.
 */
package cn.norvero.bdlsspace.modules.print.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.documents.fragments.MyDocumentsFragment;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>FragmentPrintsManager</h1>
 * <P>Details: PrintsManager</P>
 */
@AnalystInstrumented
public class FragmentPrintsManager extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private TabLayout tabs;
	private ViewPager vp_prints;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_print_manager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void findViews(View rootView) {
		tabs = (TabLayout) rootView.findViewById(R.id.tabs);
		vp_prints = (ViewPager) rootView.findViewById(R.id.vp_prints);
		vp_prints.addOnPageChangeListener(this);
		// populateTabs uses both views, so it has to run after the lookups.
		populateTabs();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.title_my_prints);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void handleMessage(Message msg) {

	}

	private void populateTabs() {
		// The child fragment manager keeps the page fragments owned by this fragment instead of
		// the activity.
		vp_prints.setAdapter(new PrintManagerPagerAdapter(getChildFragmentManager()));
		// setupWithViewPager builds the tabs from the adapter's count and page titles, so the
		// adapter must be set first.
		tabs.setupWithViewPager(vp_prints);
	}

	@Override
	public void onClick(View v) {
		EventTraceAnalyst.onClickEventEnter(v, this);
		switch (v.getId()) {
		}
		EventTraceAnalyst.onClickEventExit();
	}

	@Override
	public void onSuccess(String tag, Object object, JSONArray response) {

	}

	@Override
	public void onSuccess(String tag, Object object, JSONObject response) {

	}

	@Override
	public void onSuccess(String tag, Object object, String response) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly while dragging, so the keyboard hides as soon as a swipe starts, and
		// the focused view is passed as found.
		ViewController.hideKeyboard(activity, activity.getCurrentFocus());

	}

	@Override
	public void onPageSelected(int position) {
		EventTraceAnalyst.onPageSelectedEnter(position, this);
		ViewController.hideKeyboard(activity, activity.getCurrentFocus());
		EventTraceAnalyst.onPageSelectedExit();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		ViewController.hideKeyboard(activity, activity.getCurrentFocus());
	}

	public class PrintManagerPagerAdapter extends FragmentPagerAdapter {

		PrintManagerPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Any position other than 0 or 1 gets the not-found title, while getCount limits real
			// positions to 0 and 1.
			String title = null;
			switch (position) {
				case 0:
					title = getString(R.string.title_print_history);
					break;
				case 1:
					title = getString(R.string.title_my_documents);
					break;
				default:
					title = getString(R.string.str_not_found);
			}
			return title;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position,
			// and a position other than 0 or 1 would return null.
			BaseFragment currentFragment = null;
			switch (position) {
				case 0:
					currentFragment = new PrintHistoryFragment();
					break;
				case 1:
					currentFragment = new MyDocumentsFragment();
					break;
			}

			return currentFragment;
		}

		@Override
		public int getCount() {
			// Must match the positions handled in getItem and getPageTitle.
			return 2;
		}
	}

}
