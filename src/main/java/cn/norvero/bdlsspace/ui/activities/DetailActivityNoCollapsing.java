package cn.norvero.bdlsspace.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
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

/**
 * Hosts one fragment, named by class in the extras, under a plain toolbar that does not collapse.
 * The extras are those of DetailActivity: the fragment class name, its arguments, whether it goes
 * on the back stack, and an optional right menu ("menu_id").
 */
@AnalystInstrumented
public class DetailActivityNoCollapsing extends BaseActivity implements View.OnClickListener, TraceFieldInterface {
  protected final static String FRAGMENT_CLASS_NAME = "fragment_class_name";
  protected final static String CHILD_BUNDLE = "child_bundle";
  protected final static String MENU_ID = "menu_id";
  protected final static String WITH_MEMORY = "with_memory";

  protected ActionBar actionBar;
  private CoordinatorLayout main_layout;
  private BaseFragment fragment;
  private String fragment_class;
  private Bundle childBundle;
  protected int rightMenuResId = 0;
  private boolean withMemory = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    TraceAnalyst.startTracing(this.getClass().getName());
    try {
      TraceAnalyst.enterMethod(null, "DetailActivityNoCollapsing#onCreate", null);
    } catch (NoSuchFieldError e) {
      TraceAnalyst.enterMethod(null, "DetailActivityNoCollapsing#onCreate", null);
    }
    super.onCreate(savedInstanceState);

    ViewController.hideKeyboard(this, getCurrentFocus());
    fragmentManager = getSupportFragmentManager();

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      fragment_class = bundle.getString(FRAGMENT_CLASS_NAME);
      childBundle = bundle.getParcelable(CHILD_BUNDLE);
      withMemory = bundle.getBoolean(WITH_MEMORY, true);
      rightMenuResId = bundle.getInt(MENU_ID);
    }

    // The hosted fragment is made by reflection from the class name in the extras.
    try {
      fragment = (BaseFragment) Class.forName(fragment_class).newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (fragment != null) {
      if (childBundle != null) {
        fragment.setArguments(childBundle);
      }
      if (withMemory) navigateToFragment(fragment);
      else navigateToFragmentNoMemory(fragment);
    }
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
    return R.layout.activity_detail_no_collapsing_toolbar;
  }

  @Override protected void findViews() {
    super.findViews();
    main_layout = (CoordinatorLayout) findViewById(R.id.main_layout);
  }

  @Override public void onResume() {
    super.onResume();
    invalidateOptionsMenu();
  }

  /**
   * Inflates the right menu named by "menu_id", if any, and shows the up arrow.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    if (rightMenuResId != 0) {
      getMenuInflater().inflate(rightMenuResId, menu);
    }
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    return true;
  }

  /**
   * Menu selections go to the fragment shown last (the hosted one before any navigation).
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    BaseFragment target = currentFragment != null ? currentFragment : fragment;
    return (target != null) && target.onOptionsItemSelected(item);
  }

  protected void setTitle(String title) {
    if (StringUtil.isNull(title) || actionBar == null) return;
    actionBar.setTitle(title);
  }

  @Override protected void setupListeners() {
    super.setupListeners();
    if (main_layout != null) {
      main_layout.setOnClickListener(this);
    }
    if (toolbar != null) {
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          EventTraceAnalyst.onClickEventEnter(v, this);
          onBackPressed();
          EventTraceAnalyst.onClickEventExit();
        }
      });
    }
  }

  /**
   * With more than one fragment on the back stack, back first goes to the current fragment and
   * then pops the stack; otherwise the activity goes back.
   */
  @Override public void onBackPressed() {
    invalidateOptionsMenu();
    if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
      if (currentFragment == null || !currentFragment.onBackPressed()) {
        fragmentManager.popBackStack();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override protected int getFragmentLayoutId() {
    return R.id.fl_detail;
  }

  @Override protected void onPhoneBookUpdate() {
  }

  @Override public void onClick(View v) {
    EventTraceAnalyst.onClickEventEnter(v, this);
    if (v.getId() == R.id.main_layout) {
      ViewController.hideKeyboard(this, main_layout);
    }
    EventTraceAnalyst.onClickEventExit();
  }

  @Override public void setCurrentFragment(BaseFragment currentFragment) {
    super.setCurrentFragment(currentFragment);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_navigiton_back);
    }
  }

  public static void openWithFragment(Context context, String className, Bundle childBundle, boolean withMemory) {
    context.startActivity(makeIntent(context, className, childBundle, withMemory));
  }

  public static void openWithFragmentForResult(Activity activity, int requestCode, String className, Bundle childBundle, boolean withMemory) {
    activity.startActivityForResult(makeIntent(activity, className, childBundle, withMemory), requestCode);
  }

  /**
   * The result goes to the fragment's onActivityResult; the context only builds the intent.
   */
  public static void openWithFragmentForResult(Fragment fragment, Context context, int requestCode, String className, Bundle childBundle, boolean withMemory) {
    fragment.startActivityForResult(makeIntent(context, className, childBundle, withMemory), requestCode);
  }

  /**
   * A context that is not an activity (application, service, receiver) gets FLAG_ACTIVITY_NEW_TASK.
   */
  @SuppressLint("WrongConstant") public static Intent makeIntent(Context context, String className, Bundle childBundle, boolean withMemory) {
    Intent intent = new Intent(context, DetailActivityNoCollapsing.class);
    if (!(context instanceof Activity))
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Bundle bundle = new Bundle();
    bundle.putString(FRAGMENT_CLASS_NAME, className);
    bundle.putParcelable(CHILD_BUNDLE, childBundle);
    bundle.putBoolean(WITH_MEMORY, withMemory);
    intent.putExtras(bundle);
    return intent;
  }

  public void _nbs_setTrace(AnalystTraceUnit traceUnit) {}

  public BaseFragment getFragment() {
    return fragment;
  }

  public void setFragment(BaseFragment fragment) {
    this.fragment = fragment;
  }
}
