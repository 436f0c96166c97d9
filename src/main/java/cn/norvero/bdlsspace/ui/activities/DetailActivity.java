/*
 * Hosts a single fragment chosen at run time: makeIntent writes the fragment class name, argument
 * bundle and with-memory flag into the Intent extras, and onCreate reads them back, instantiates
 * the class by reflection, attaches the arguments and hands it to BaseActivity's navigation with
 * or without memory. Back presses, from the system or the toolbar, pop the shared fragmentManager
 * back stack until one entry remains and then close the activity, letting the current fragment
 * intercept first. Menu item selections go to the hosted fragment, and each resume rebuilds the
 * options menu so the up arrow is shown again.
 */
package cn.norvero.bdlsspace.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.StringUtil;

@AnalystInstrumented
public class DetailActivity extends BaseActivity implements View.OnClickListener, TraceFieldInterface {
  /**
   * Assigned only in onCreateOptionsMenu, so it stays null until the menu has been created;
   * setTitle uses it.
   */
  protected ActionBar actionBar;
  private CoordinatorLayout main_layout;
  protected final static String FRAGMENT_CLASS_NAME = "fragment_class_name";
  protected final static String CHILD_BUNDLE = "child_bundle";
  protected final static String MENU_ID = "menu_id";
  protected final static String WITH_MEMORY = "with_memory";

  private BaseFragment fragment;
  private String fragment_class;
  private Bundle childBundle;
  /**
   * Read from the MENU_ID extra; makeIntent never writes that key, so intents built there leave it
   * at 0.
   */
  protected int rightMenuResId = 0;
  /**
   * The true default survives only when the Intent carries no extras at all; once extras exist,
   * getBoolean returns false for a missing key.
   */
  private boolean withMemory = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    TraceAnalyst.startTracing(this.getClass().getName());
    try {
      TraceAnalyst.enterMethod(null, "DetailActivity#onCreate", null);
    } catch (NoSuchFieldError e) {
      TraceAnalyst.enterMethod(null, "DetailActivity#onCreate", null);
    }
    super.onCreate(savedInstanceState);

    ViewController.hideKeyboard(this, getCurrentFocus());
    fragmentManager = getSupportFragmentManager();

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      fragment_class = bundle.getString(FRAGMENT_CLASS_NAME);
      childBundle = bundle.getParcelable(CHILD_BUNDLE);
      withMemory = bundle.getBoolean(WITH_MEMORY);
      rightMenuResId = bundle.getInt(MENU_ID);
    }

    // The hosted fragment is created by reflection from the class name passed in the extras
    try {
      fragment = (BaseFragment) Class.forName(fragment_class).newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (childBundle != null) {
      fragment.setArguments(childBundle);
    }
    if (withMemory) navigateToFragment(fragment);
    else navigateToFragmentNoMemory(fragment);
    TraceAnalyst.exitMethod();
  }

  public void onPostCreate(Bundle savedInstanceState) {
    EventTraceAnalyst.onPostCreateEvent(this.getClass().getName());
    super.onPostCreate(savedInstanceState);
  }

  public void onPostResume() {
    EventTraceAnalyst.onPostResumeEvent(this.getClass().getName());
    super.onPostResume();
  }

  @Override public void onStart() {
    ApplicationStateMonitor.activityStarted(this.getClass().getName());
    super.onStart();
  }

  @Override public void onStop() {
    ApplicationStateMonitor.activityStopped(this.getClass().getName());
    super.onStop();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_detail;
  }

  @Override protected void findViews() {
    super.findViews();
    this.main_layout = (CoordinatorLayout) findViewById(R.id.main_layout);
  }

  /**
   * Forces onCreateOptionsMenu to run again, which fetches the action bar and re-enables its up
   * arrow.
   */
  @Override public void onResume() {
    super.onResume();
    invalidateOptionsMenu();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    return true;
  }

  /**
   * Delegates to the fragment built in onCreate, not to currentFragment; returns false when none
   * was created, leaving the item unhandled.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    return (fragment != null) && fragment.onOptionsItemSelected(item);
  }

  protected void setTitle(String title) {
    if (StringUtil.isNull(title)) return;
    actionBar.setTitle(title);
  }

  @Override protected void setupListeners() {
    super.setupListeners();
    main_layout.setOnClickListener(this);

    // Routes the toolbar navigation icon through onBackPressed so it follows the same back-stack
    // rules, including any subclass override of onBackPressed.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        onBackPressed();
        EventTraceAnalyst.onClickEventExit();
      }
    });
  }

  @Override public void onBackPressed() {
    invalidateOptionsMenu();
    // With more than one entry the current fragment may consume the press; if it returns false, or
    // none is current, the top entry is popped. Example: two entries pop to one, and the next
    // press reaches super, which closes the activity.
    if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
      if (currentFragment == null || !currentFragment.onBackPressed()) {
        goToPreviousFragment();
      }
    } else {
      super.onBackPressed();
    }
  }

  private void goToPreviousFragment() {
    if (fragmentManager != null) fragmentManager.popBackStack();
  }

  @Override protected int getFragmentLayoutId() {
    return R.id.fl_detail;
  }

  @Override protected void onPhoneBookUpdate() {
  }

  /**
   * A tap on the background layout hides the soft keyboard; other ids fall through with no action.
   */
  @Override public void onClick(View v) {
    EventTraceAnalyst.onClickEventEnter(v, this);
    switch (v.getId()) {
      case R.id.main_layout:ViewController.hideKeyboard(this, main_layout);break;
    }
    EventTraceAnalyst.onClickEventExit();
  }

  /**
   * Each time a fragment becomes current, the action bar's home button is re-enabled with the
   * ic_navigiton_back drawable as its up indicator.
   */
  @Override public void setCurrentFragment(BaseFragment currentFragment) {
    super.setCurrentFragment(currentFragment);
    getResources();

    AppBarLayout appbarLayout = (AppBarLayout) findViewById(R.id.appbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_navigiton_back);
    }
  }

  /**
   * Builds the extras onCreate reads; it sets no activity flags, so starting it from a
   * non-Activity context requires the caller to add FLAG_ACTIVITY_NEW_TASK.
   */
  public static Intent makeIntent(Context context, String className, Bundle childBundle, boolean withMemory) {
    Intent intent = new Intent(context, DetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString(FRAGMENT_CLASS_NAME, className);
    bundle.putParcelable(CHILD_BUNDLE, childBundle);
    bundle.putBoolean(WITH_MEMORY, withMemory);
    intent.putExtras(bundle);
    return intent;
  }

  public void _nbs_setTrace(AnalystTraceUnit traceUnit) {}

  public BaseFragment getFragment() {
    return this.fragment;
  }

  public void setFragment(BaseFragment fragment) {
    this.fragment = fragment;
  }
}
