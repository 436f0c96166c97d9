/*
 * Shows the current user's phone-book contacts that match members, as a sorted list with an
 * alphabet fast scroller. Cached matches are loaded from SandboxPreferences in onCreate. A
 * PhoneBookTask then asks the server for fresh matches, but only once READ_CONTACTS is held;
 * otherwise the permission is requested and the task starts when it is granted. The JSONArray
 * success callback replaces the contents of the list the adapter already holds, saves them back to
 * preferences and redraws through refreshAdapter. refreshAdapter sorts the list, rebuilds the
 * alphabet and closes the wait dialog that the task opened.
 */
package cn.norvero.bdlsspace.modules.buddies.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.RecyclerViewOnItemClickInterface;
import cn.norvero.bdlsspace.modules.buddies.adapters.PhoneBookContactsAdapter;
import cn.norvero.bdlsspace.network.serverRequests.PhonebookMatchingContactsRequest;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.group_chats.manager.MessageCountManager;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.network.parsers.MemberParser;
import com.caltevan.utils.SandboxPreferences;
import com.viethoa.RecyclerViewFastScroller;
import com.viethoa.models.AlphabetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentContactsInPhoneBook extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewOnItemClickInterface {

  private View relative_empty, relative_content;
  private RecyclerView rv_contact_requests;
  private PhoneBookContactsAdapter contactRequestsAdapter;
  /**
   * The adapter is built on this same list object, so every update clears and refills it in place
   * rather than assigning a new list.
   */
  private List<MemberRequestModel> phoneContacts = new ArrayList<>();
  private LinearLayoutManager layoutManager;
  private SwipeRefreshLayout srl_main;
  private RecyclerViewFastScroller fast_scroller;

  public static Bundle makeArguments() {
    return new Bundle();
  }

  public static FragmentContactsInPhoneBook makeFragment() {
    return new FragmentContactsInPhoneBook();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_contacts_in_phonebook;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Cached matches are loaded before the network refresh, so the list has content while the
    // request runs.
    populateBuddiesFromDBList();
    onRefresh();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected void findViews(View view) {
    relative_empty = view.findViewById(R.id.relative_empty);
    relative_content = view.findViewById(R.id.relative_content);
    srl_main = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
    // The refresh layout stays hidden until refreshAdapter first shows it.
    ViewController.hideView(srl_main);
    rv_contact_requests = (RecyclerView) view.findViewById(R.id.rv_contact_requests);
    contactRequestsAdapter = new PhoneBookContactsAdapter(baseActivity, phoneContacts,this);
    rv_contact_requests.setAdapter(contactRequestsAdapter);
    layoutManager = new LinearLayoutManager(baseActivity);
    rv_contact_requests.setLayoutManager(layoutManager);
    srl_main.setColorSchemeColors(
        resources.getColor(R.color.sandbox_theme_red),
        resources.getColor(R.color.sandbox_theme_red_70pc));
    fast_scroller = (RecyclerViewFastScroller) view.findViewById(R.id.fast_scroller);
    fast_scroller.setRecyclerView(rv_contact_requests);

  }

  /**
   * Adds one AlphabetItem for each distinct non-empty bubble text, at the position where that text
   * first appears. For example, bubbles "C", "C", "A" give items (0, "C") and (2, "A"). Jumps only
   * land on whole groups because sortContacts has already run.
   */
  private void generateAlphabetItems() {
    ArrayList<AlphabetItem> mAlphabetItems = new ArrayList<>();
    List<String> strAlphabets = new ArrayList<>();
    for (int i = 0; i < contactRequestsAdapter.getItemCount(); i++) {
      String sliderValue = contactRequestsAdapter.getTextToShowInBubble(i);

      if (!TextUtils.isEmpty(sliderValue) && !strAlphabets.contains(sliderValue)) {
        strAlphabets.add(sliderValue);
        mAlphabetItems.add(new AlphabetItem(i, sliderValue, false));
      }
    }

    fast_scroller.setUpAlphabet(mAlphabetItems);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Opening this screen resets the friend-request counter to zero.
    MessageCountManager.getInstance().setFriendRequestCount(0);
    setTitle(R.string.sb_contact_requests_phonebook);
  }

  @Override
  protected void setListeners() {
    super.setListeners();
    if (srl_main != null) {
      srl_main.setOnRefreshListener(this);
    }
  }

  @Override
  public void handleMessage(Message msg) {
  }

  @Override
  public void onRefresh() {
    // If the permission is missing, mayRequestContacts asks for it, and onRequestPermissionsResult
    // starts the task instead.
    if(mayRequestContacts()) {
      AsyncTaskController.startTask(new PhoneBookTask());
    }
  }

  /**
   * Runs on both success and error, so the wait dialog opened in PhoneBookTask.onPreExecute is
   * closed either way.
   */
  protected void refreshAdapter() {
    if (contactRequestsAdapter != null) {
      // Sorting must happen before notify and before generateAlphabetItems, because both read
      // positions from the sorted list.
      sortContacts();
      contactRequestsAdapter.notifyDataSetChanged();
      ViewController.showView(srl_main);
    }
    generateAlphabetItems();
    hideWaitDialog();
  }

  protected void populateBuddiesFromDBList() {
    phoneContacts.clear();
    String username = CurrentSession.getCurrentUserUsername();
    if (!TextUtils.isEmpty(username)) {
      // A blank username leaves the list empty rather than reading another user's cache.
      phoneContacts.addAll(SandboxPreferences.getInstance(context, username).getMatchingContacts(context));
    }
  }

  @Override
  public void onPhoneBookUpdated() {
    super.onPhoneBookUpdated();
    if(mayRequestContacts()) {
      AsyncTaskController.startTask(new PhoneBookTask());
    }
  }

  @Override
  public void onSuccess(String tag, Object callbackData, JSONArray response) {
    if (PhonebookMatchingContactsRequest.TAG_MATCH_CONTACTS.equals(tag)) {
      if (srl_main != null) {
        srl_main.setRefreshing(false);
      }
      // This local list shadows the field; the field is refilled from it so the adapter keeps its
      // reference.
      List<MemberRequestModel> phoneContacts = MemberParser.parseBuddyRequests(context, response);
      this.phoneContacts.clear();
      this.phoneContacts.addAll(phoneContacts);
      refreshAdapter();
      // Saves the parsed list under the current user so the next onCreate starts from it.
      SandboxPreferences.getInstance(context, CurrentSession.getCurrentUserUsername()).saveMatchingContacts(context, phoneContacts);
      if (phoneContacts != null && phoneContacts.size() > 0) {
        ViewController.setVisible(false, relative_empty);
        ViewController.setVisible(true, relative_content);
      } else {
        ViewController.setVisible(true, relative_empty);
        ViewController.setVisible(false, relative_content);
      }
    }
  }

  private void sortContacts() {
    if (!CollectionUtils.isEmpty(phoneContacts)) {
      Collections.sort(phoneContacts, RequestComparator.getInstance());
    }
  }

  @Override
  public void onSuccess(String tag, Object callbackData, JSONObject response) {
  }

  @Override
  public void onSuccess(String tag, Object callbackData, String response) {
  }

  @Override
  public void onError(String tag, Object callbackData, int errorCode, VolleyError error) {
    super.onError(tag, callbackData, errorCode, error);
    if (srl_main != null) {
      srl_main.setRefreshing(false);
    }
    // Redraws with whatever the list already holds, such as cached matches, and closes the wait
    // dialog.
    refreshAdapter();
  }

  @Override
  public void onRecyclerItemLongPress(int index, Object args) {
  }

  @Override
  public void onRecyclerItemClick(View view, int index) {
  }

  @AnalystInstrumented
  class PhoneBookTask extends AsyncTask<Object, Integer, Boolean> implements TraceFieldInterface {
    public AnalystTraceUnit _nbs_trace;

    public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
      try {
        _nbs_trace = traceUnit;
      } catch (Exception e) {
      }
    }

    @Override
    protected void onPreExecute() {
      showWaitDialog();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
      // The fragment is passed as the callback, so results arrive in onSuccess or onError.
      return PhonebookMatchingContactsRequest.getMatchingContacts(context, FragmentContactsInPhoneBook.this);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // When the request was started (true), the dialog stays open until refreshAdapter closes it
      // from a callback.
      if (!result) {
        hideWaitDialog();
      }
    }
  }

  /**
   * The instance is created lazily on the first getInstance call and reused after that.
   */
  public static class RequestComparator implements Comparator<MemberRequestModel> {
    private static RequestComparator instance = null;

    public static RequestComparator getInstance() {
      if (instance == null) {
        instance = new RequestComparator();
      }

      return instance;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public int compare(MemberRequestModel lhs, MemberRequestModel rhs) {
      int result;
      String nameLeft = lhs.getName();
      String nameRight = rhs.getName();
      // Contacts with empty names sort first, and two empty names compare equal.
      if (TextUtils.isEmpty(nameLeft)) {
        result = TextUtils.isEmpty(nameRight) ? 0 : -1;
      } else if (TextUtils.isEmpty(nameRight)) {
        result = 1;
      } else {
        // The operands are swapped, so names sort in descending, case-sensitive order. For lhs
        // "Bob" and rhs "Amy", "Amy".compareTo("Bob") is negative, so Bob comes before Amy.
        result = nameRight.compareTo(nameLeft);
      }

      return result;
    }
  }


  // Permission results

  @SuppressLint("ResourceType")
  private boolean mayRequestContacts() {
    // Returns true below Android M or when READ_CONTACTS is already granted. Otherwise it starts a
    // permission request and returns false, with a Snackbar first when the system says a rationale
    // should be shown.
    boolean result = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
      if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
        Snackbar.make(baseActivity.getMain_layout(), R.string.str_check_contact_permissions, Snackbar.LENGTH_INDEFINITE)
            .setAction(android.R.string.ok, new View.OnClickListener() {
              @Override
              @TargetApi(Build.VERSION_CODES.M)
              public void onClick(View v) {
                EventTraceAnalyst.onClickEventEnter(v, this);
                // The request is made only after the user taps OK on the Snackbar.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
                EventTraceAnalyst.onClickEventExit();
              }
            }).show();
      } else {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
      }
    } else {
      result = true;
    }
    return result;
  }

  /**
   * This request code is matched in onRequestPermissionsResult.
   */
  private static final int REQUEST_READ_CONTACTS = 0;

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // The task starts only when exactly one result comes back and that result is a grant; a denial
    // does nothing.
    if (requestCode == REQUEST_READ_CONTACTS && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      AsyncTaskController.startTask(new PhoneBookTask());
    }
  }

}
