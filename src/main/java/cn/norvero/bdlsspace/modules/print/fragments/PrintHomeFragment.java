/*
 * Print home screen built on the media fragment. It shows a remaining-points line, three labels
 * rendered from HTML strings, an upload button and three buy buttons. Tapping upload opens the
 * base class's picture source picker, and tapping the points line opens the prints manager screen
 * in a detail activity. Each resume sets the title and formats the points line from the fixed
 * value 382, while the media upload hooks, network callbacks and message handler do nothing.
 */
package cn.norvero.bdlsspace.modules.print.fragments;

import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.modules.profile.views.TextWithDescAccountProperty;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.FileModel;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class PrintHomeFragment extends FragmentMedia implements View.OnClickListener {
	private TextWithDescAccountProperty twdap_prints;
	private Button bt_upload;
	private Button bt_buy_1000;
	private Button bt_buy_500;
	private Button bt_buy_200;
	private AppCompatTextView tv_1000;
	private AppCompatTextView tv_500;
	private AppCompatTextView tv_200;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_print;
	}

	@Override
	protected void findViews(View rootView) {
		// Lookups go through the rootView field, not the rootView parameter.
		twdap_prints = (TextWithDescAccountProperty) this.rootView.findViewById(R.id.twdap_prints);
		bt_upload = (Button) this.rootView.findViewById(R.id.bt_upload);

		bt_buy_1000 = (Button) this.rootView.findViewById(R.id.bt_buy_1000);
		bt_buy_500 = (Button) this.rootView.findViewById(R.id.bt_buy_500);
		bt_buy_200 = (Button) this.rootView.findViewById(R.id.bt_buy_200);

		bt_buy_200 = (Button) this.rootView.findViewById(R.id.bt_buy_200);
		tv_1000 = (AppCompatTextView) this.rootView.findViewById(R.id.tv_1000);
		tv_500 = (AppCompatTextView) this.rootView.findViewById(R.id.tv_500);
		tv_200 = (AppCompatTextView) this.rootView.findViewById(R.id.tv_200);
		// 这样就显示了不同颜色的文字
		tv_1000.setText(Html.fromHtml(getString(R.string.str_1000_print_points)));
		tv_500.setText(Html.fromHtml(getString(R.string.str_500_print_points)));
		tv_200.setText(Html.fromHtml(getString(R.string.str_200_print_points)));
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// The points row is registered so that a tap on it reaches the twdap_prints case in
		// onClick.
		ViewController.setListener(twdap_prints, this);
		ViewController.setListener(bt_upload, this);

		// The buy buttons are registered too, but onClick has no case for their ids, so taps on
		// them only pass through the tracing calls.
		ViewController.setListener(bt_buy_1000, this);
		ViewController.setListener(bt_buy_500, this);
		ViewController.setListener(bt_buy_200, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.title_print);
		// The points value is the constant 382 here, and populateUI turns it into text.
		populateUI(382);
	}

	@Override
	protected void addNewFileAttachment(String path, String fileType) {

	}

	@Override
	protected void handleMediaUploadProgress(FileModel fileModel) {

	}

	@Override
	protected void onUploadFinished(FileModel fileModel) {

	}

	@Override
	protected void audioRecordTaskFinished() {

	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		EventTraceAnalyst.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.bt_upload:
				// The picker dialog comes from FragmentMedia and is built and shown on each tap.
				pictureSourcePickerDialog().show();
				break;
			case R.id.twdap_prints:
				// Opens FragmentPrintsManager by class name inside DetailActivityNoCollapsing,
				// with null as the extra data.
				DetailActivityNoCollapsing.openWithFragment(context, FragmentPrintsManager.class.getName(), null, true);
				break;
		}
		EventTraceAnalyst.onClickEventExit();
	}

	private void populateUI(int points) {
		// Guards against a call made before findViews has set the view.
		if (twdap_prints != null) {
			// For example, points 382 becomes the string "382" filled into the
			// str_remaining_print_points format.
			twdap_prints.setName(resources.getString(R.string.str_remaining_print_points, String.valueOf(points)));
		}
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

}
