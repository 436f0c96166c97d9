/*
 * Base for profile-editing screens. It finds the shared profile fields and wires taps on them to a
 * date picker, a gender dialog, a building selector and picture-source pickers. isBackgroundPic is
 * set when the avatar or the header is tapped. That flag decides the upload slot chosen in
 * addNewFileAttachment, and also which view and cached URLs onUploadFinished refreshes.
 * pendingProcesses stays true from that tap until an upload finishes. birthdayCalender both seeds
 * the date picker and takes each picked date.
 */
package cn.norvero.bdlsspace.modules.profile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.MemberBackgroundController;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingSelector;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.modules.profile.views.EditableInfoView;
import cn.norvero.bdlsspace.modules.profile.views.GenderTextInfoView;
import cn.norvero.bdlsspace.modules.profile.views.TextViewInfoView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.GenderType;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BuildingModel;
import com.caltevan.network.volley.BstXMPPApp;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@AnalystInstrumented
public abstract class BaseEditorFragment extends FragmentMedia implements View.OnClickListener {

    protected CircleImageView civ_user_image;
    protected ImageView iv_header;
    protected EditableInfoView biv_name, biv_occupation, biv_mobile, biv_email;
    protected TextViewInfoView biv_company;
    protected TextViewInfoView biv_building;
    protected TextViewInfoView biv_dob;
    protected GenderTextInfoView biv_gender;
    /**
     * Read from CurrentSession in onCreate and sent as the owner id string of every upload.
     */
    protected Integer userId;
    /**
     * True after a header tap and false after an avatar tap. It must be set before the picker
     * opens, because both upload callbacks read it later.
     */
    protected boolean isBackgroundPic;
    protected BuildingModel currentBuildingModel;
    /**
     * Starts at the current date and is overwritten by each picked date, so the picker reopens on
     * the last choice.
     */
    private Calendar birthdayCalender = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener dateOfBirthListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it goes straight into set. Pattern
            // MM then prints month 0 as 01.
            birthdayCalender.set(year, monthOfYear, dayOfMonth);
            // Locale.US keeps the digits and slashes fixed whatever the device locale.
            biv_dob.setValue(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(birthdayCalender.getTime()));
        }
    };

    /**
     * Raised when a picture picker is opened and cleared in onUploadFinished.
     */
    protected boolean pendingProcesses = false;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        userId = CurrentSession.getCurrentRestUserId();

    }

    @Override
    protected void findViews(View rootView) {
        // Each result is cast to a specific view type, so these ids must exist in the layout with
        // those types. biv_gender in particular is used right away.
        iv_header = (ImageView) this.rootView.findViewById(R.id.iv_header);
        civ_user_image = (CircleImageView) this.rootView.findViewById(R.id.civ_user_image);
        biv_name = (EditableInfoView) this.rootView.findViewById(R.id.biv_name);
        biv_occupation = (EditableInfoView) this.rootView.findViewById(R.id.biv_occupation);
        biv_company = (TextViewInfoView) this.rootView.findViewById(R.id.biv_company);
        biv_gender = (GenderTextInfoView) this.rootView.findViewById(R.id.biv_gender);
        biv_gender.showArrow(false);
        biv_dob = ((TextViewInfoView) this.rootView.findViewById(R.id.biv_dob));
        biv_mobile = (EditableInfoView) this.rootView.findViewById(R.id.biv_mobile);
        biv_email = (EditableInfoView) this.rootView.findViewById(R.id.biv_email);
        biv_building = (TextViewInfoView) this.rootView.findViewById(R.id.biv_building);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile, menu);
        // When the profile menu holds exactly two items, the second is hidden; with any other
        // count every item stays visible.
        if (menu.size() == 2)
            menu.getItem(1).setVisible(false);

    }

    // called when the date of birth field is clicked for editing the date
    protected void showDatePickerDialog(Activity activity, final TextView dob) {

    }


    @Override
    protected void setListeners() {
        super.setListeners();
        // Every view registered here is routed to onClick below.
        ViewController.setListener(biv_gender, this);
        ViewController.setListener(biv_dob, this);
        ViewController.setListener(civ_user_image, this);
        ViewController.setListener(iv_header, this);
        ViewController.setListener(biv_gender, this);
        ViewController.setListener(biv_building, this);
        ViewController.setListener(biv_company, this);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.biv_dob:
                // The hook runs first, then the library dialog is always shown, seeded with the
                // year, month and day held in birthdayCalender.
                showDatePickerDialog(activity, biv_dob.getTextView());
                DatePickerDialog dpd = DatePickerDialog.newInstance(dateOfBirthListener, birthdayCalender.get(Calendar.YEAR), birthdayCalender.get(Calendar.MONTH), birthdayCalender.get(Calendar.DAY_OF_MONTH));
                dpd.show(activity.getFragmentManager(), "date_of_birth");
                // Exits are recorded before each early return, so the shared exit at the end runs
                // only for cases that break.
                EventTraceAnalyst.onClickEventExit();
                return;
            case R.id.biv_gender:
                showGenderDialog(biv_gender.getGenderValue());
                break;
            case R.id.civ_user_image: {
                isBackgroundPic = false;
                // Both flags are set before the dialog is shown, because the upload callbacks
                // depend on them.
                pendingProcesses = true;
                pictureSourcePickerDialog(2, "person", "avatar").show();
                EventTraceAnalyst.onClickEventExit();
                return;
            }
            case R.id.iv_header: {
                isBackgroundPic = true;
                pendingProcesses = true;
                pictureSourcePickerDialog(1, "person", "background").show();
            }
            break;
            case R.id.biv_building: {
                // Opens the building selector in a detail screen that returns a result to this
                // fragment.
                DetailActivityNoCollapsing.openWithFragmentForResult(this, activity, 3, FragmentBuildingSelector.class.getName(), FragmentBuildingSelector.makeArguments(), true);
                break;
            }
            
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    protected void addNewFileAttachment(String filename, String mimeType) {
        // Both uploads use the same owner type and id and differ only in the slot name.
        if (isBackgroundPic) {
            sendFile(filename, mimeType, "person", 0, String.valueOf(userId), "background");
        } else {
            sendFile(filename, mimeType, "person", 0, String.valueOf(userId), "avatar");
        }
    }

    @Override
    protected void handleMediaUploadProgress(FileModel fileModel) {
    }

    @Override
    protected void onUploadFinished(FileModel fileModel) {
        // The new image is shown from its download URL. Picasso's cache entries for the member's
        // existing URLs are then invalidated, so later loads fetch fresh copies: the one large
        // background URL, or all three avatar sizes.
        if (isBackgroundPic) {
            ImageController.setImageThumbnail(getActivity(), iv_header, fileModel.getDownloadUrl(), R.drawable.ic_default_cover);
            pendingProcesses = false;
            ImageController.getImageLoader(BstXMPPApp.getInstance()).invalidate(MemberBackgroundController.largeUrl(CurrentSession.getCurrentRestUserId()));
        } else {
            ImageController.setImageThumbnail(getActivity(), civ_user_image, fileModel.getDownloadUrl(), R.drawable.ic_user_icon_default);
            pendingProcesses = false;
            Picasso picasso = ImageController.getImageLoader(BstXMPPApp.getInstance());
            picasso.invalidate(MemberAvatarController.mediumUrl(CurrentSession.getCurrentRestUserId()));
            picasso.invalidate(MemberAvatarController.smallUrl(CurrentSession.getCurrentRestUserId()));
            picasso.invalidate(MemberAvatarController.largeUrl(CurrentSession.getCurrentRestUserId()));
        }
    }

    @Override
    protected void audioRecordTaskFinished() {

    }

    private void showGenderDialog(String oldGender) {

        // The radio buttons are looked up only after show, because the dialog's content view
        // exists only from then on. If any of them is missing, no preselection or listener is set.
        AlertDialog.Builder alaDialog = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        alaDialog.setView(R.layout.prompt_gender_selection);
        alaDialog.setTitle(R.string.str_select_gender);

        final AlertDialog popup = alaDialog.create();
        popup.show();
        final AppCompatRadioButton rb_male = ((AppCompatRadioButton) popup.findViewById(R.id.rb_male));
        final AppCompatRadioButton rb_female = (AppCompatRadioButton) popup.findViewById(R.id.rb_female);
        final AppCompatRadioButton rb_other = (AppCompatRadioButton) popup.findViewById(R.id.rb_other);

        if (rb_male == null || rb_female == null || rb_other == null) return;

        if (!TextUtils.isEmpty(oldGender)) {
            // Preselects the current gender; a value that maps to no listed case leaves the
            // buttons as the layout defines them.
            switch (com.caltevan.akario.model.contentdata.GenderType.getType(oldGender)) {
                case Female:
                    rb_male.setChecked(false);
                    rb_female.setChecked(true);
                    rb_other.setChecked(false);
                    break;
                case Male:
                    rb_male.setChecked(true);
                    rb_female.setChecked(false);
                    rb_other.setChecked(false);
                    break;
                case Other:
                    rb_male.setChecked(false);
                    rb_female.setChecked(false);
                    rb_other.setChecked(true);
                    break;
                default:
                    break;

            }
        }

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // performClick fires only on ACTION_UP, but the switch below runs on every touch
                // event. The first touch, ACTION_DOWN, therefore already sets the gender and
                // dismisses the popup.
                if(event.getAction() == MotionEvent.ACTION_UP)
                    v.performClick();
                switch (v.getId()) {
                    case R.id.rb_male:
                        rb_male.setChecked(true);
                        rb_female.setChecked(false);
                        rb_other.setChecked(false);
                        biv_gender.setGender(GenderType.Male);
                        popup.dismiss();
                        break;
                    case R.id.rb_female:
                        rb_male.setChecked(false);
                        rb_female.setChecked(true);
                        rb_other.setChecked(false);
                        biv_gender.setGender(GenderType.Female);
                        popup.dismiss();
                        break;
                    case R.id.rb_other:
                        rb_male.setChecked(false);
                        rb_female.setChecked(false);
                        rb_other.setChecked(true);
                        biv_gender.setGender(GenderType.Other);

                        popup.dismiss();
                        break;
                    default:
                        break;
                }

                // Returning false lets the radio button's own touch handling go on as well.
                return false;
            }
        };
        rb_male.setOnTouchListener(onTouchListener);
        rb_female.setOnTouchListener(onTouchListener);
        rb_other.setOnTouchListener(onTouchListener);

    }


}
