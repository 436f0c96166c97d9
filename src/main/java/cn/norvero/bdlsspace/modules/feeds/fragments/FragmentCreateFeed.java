/*
 * Builds the compose screen for a new feed post and sends it. findViews adds a text input holder
 * and an attachment strip to a vertical layout. Attachments live in a map keyed by local file
 * path, and each item's ItemActions value moves from UPLOAD to ADD, UPLOAD_ERROR or REMOVE as
 * upload callbacks arrive. The send menu item is enabled only while the text is non-empty and no
 * attachment is uploading. The add button is enabled only while the count of shown plus uploading
 * attachments is below the maximum. submitData checks the text, calls FeedsRequests.postFeed and
 * locks the views until onSuccess receives the "post_feed" tag.
 */
package cn.norvero.bdlsspace.modules.feeds.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.modules.feeds.adapters.AttachmentsTaskAdapter;
import cn.norvero.bdlsspace.modules.feeds.views.AttachmentViewHolder;
import cn.norvero.bdlsspace.modules.feeds.views.EditTextContentViewHolder;
import cn.norvero.bdlsspace.modules.feeds.views.SelectedActionViewHolder;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.FeedsRequests;
import cn.norvero.bdlsspace.ui.views.BaseViewHolder;

import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.controller.contentdata.FileContentDataController;
import com.caltevan.akario.model.AttachmentItem;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.xmpp.custompackets.ItemActions;
import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCreateFeed extends FragmentMedia
        implements SelectedActionViewHolder.SelectedActionViewCallBackListener, AttachmentViewHolder.HorizontalCallBackListener,
        EditTextContentViewHolder.OnEditTextChangeCallBackListener,
        AttachmentsTaskAdapter.RemovedAttachmentCallBack, Toolbar.OnMenuItemClickListener {
    /**
     * Keyed by the local file path that addAttchments uses as the attachment id, so adding the
     * same path again replaces the entry. For example, when an upload finishes, the UPLOAD item
     * under that path becomes an ADD item.
     */
    protected Map<String, AttachmentItem> attachments = new HashMap<String, AttachmentItem>();
    protected AttachmentsTaskAdapter attachmentsAdapter;
    protected boolean isInputEnabled;
    /**
     * Stays null only when the fragment has no arguments; Bundle.getInt returns 0 when the
     * "companyid" key is missing.
     */
    protected Integer defaultSelectedCompanyId = null;//要添加到的默认CompanyID
    /**
     * Throttle window in milliseconds for RefreshByUploadProgressTask.
     */
    public static final int REFRESH_ATTACHMENT_UPLOAD_TIME = 100;
    /**
     * Set in onCreateOptionsMenu; openAttachmentPopMenu does nothing while it is still null.
     */
    protected Menu mMenu = null;
    private LinearLayout bodyView;
    /**
     * Every holder registered through addViewHolder, so setChildViewsEnabled can toggle them all
     * at once.
     */
    private Collection<BaseViewHolder> baseViewHolders = new ArrayList<BaseViewHolder>();//用于添加不同的ViewHolder
    private EditTextContentViewHolder contentViewHolder;//内容输入框EditText创建
    private AttachmentViewHolder addAttachmentViewHolder;//管理更新已选择或增加附件列表的Adapter
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment. Upload progress reaches the views through it.
     */
    protected Handler mUiHandler = new Handler();
    /**
     * The send item; it stays null until onCreateOptionsMenu runs, and setActionButtonEnabled
     * skips it until then.
     */
    private MenuItem menu_action;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_post_feed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // Missing "companyid" with arguments present yields 0, not null.
            defaultSelectedCompanyId = data.getInt("companyid");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored after returning from another screen.
        setTitle(R.string.title_posts);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Clearing first means only the items from R.menu.new_post are present after
            // inflation.
            menu.clear();
        }
        inflater.inflate(R.menu.new_post, menu);
        this.mMenu = menu;
        menu_action = menu.findItem(R.id.send_post);
        // The menu can be created after text was typed or uploads started, so the send state is
        // computed from the current input here, not assumed.
        setActionButtonEnabled(checkInputInfo());
        setAddAttachmentEnabled();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu would not be invoked and the send
        // item would never exist.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //检查输入框是否有字节输入
    protected boolean checkInputInfo() {
        // The result is passed to setActionButtonEnabled, which calls setEnabled with it. So true
        // means the send item is enabled. That happens only when the text is non-empty and no
        // attachment is still uploading.
        boolean enabled = false;
        // Before findViews has created the content holder, the result stays false.
        if (contentViewHolder != null && !StringUtil.isNull(contentViewHolder.getText())) {
            enabled = hasNoUploadingAttachment();
        }
        return enabled;
    }

    //有上传中的附件时返回false
    protected boolean hasNoUploadingAttachment() {
        // An empty map returns true. An item with a null action is ignored. One UPLOAD item
        // returns false, whatever the others hold.
        for (AttachmentItem item : attachments.values()) {
            ItemActions action = item.getItemAction();
            if (action == null) {//空的情况
                continue;
            }
            switch (action) {
                case UPLOAD:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    //发送按钮 R.id.send_post
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnV = false;
        switch (item.getItemId()) {
            // Consumes the event so the send item is handled here only.
            case R.id.send_post:
                submitData();
                returnV = true;
                break;
            default:
                returnV = super.onOptionsItemSelected(item);
                break;
        }
        return returnV;
    }


    //创建新帖子
    protected void submitData() {
        // Checks run in order: an empty message shows the empty error, then checkMessage returning
        // true shows the too-long error. Only a message passing both is posted with the whole
        // attachments map.
        String message = getInputMessage();
        if (StringUtil.isNull(message)) {
            SnackUtils.showErrorSnackBar(activity, rootView, null, R.string.error_message_is_empty);
        } else {
            if (StringUtil.checkMessage(message)) {
                SnackUtils.showErrorSnackBar(activity, rootView, null, R.string.error_message_too_long);
            } else {
                FeedsRequests.postFeed(context, this, message, attachments);
                // Locks input and shows the wait dialog while the request runs. In this class the
                // views are unlocked again by onSuccess when it receives the "post_feed" tag.
                disableViews();
            }
        }
    }

    //获取输入的内容
    protected String getInputMessage() {
        // Returns null before findViews has created the content holder.
        return contentViewHolder == null ? null : contentViewHolder.getText();
    }

    //设置当前View是否可用
    protected void setChildViewsEnabled(boolean enabled) {
        // Also drives the send item directly from the same flag, then every registered view
        // holder.
        isInputEnabled = enabled;
        setActionButtonEnabled(enabled);
        if (baseViewHolders != null) {
            for (BaseViewHolder baseViewHolder : baseViewHolders) {
                baseViewHolder.setEnabled(enabled);
            }
        }
    }

    @Override
    protected void disableViews() {
        // The add-attachment button is turned off last, after the holders, so nothing can start a
        // new attachment while the post is sending.
        super.disableViews();
        setChildViewsEnabled(false);
        showWaitDialog();
        setAddAttachmentEnabled(false);
    }

    @Override
    protected void enableViews() {
        super.enableViews();
        setChildViewsEnabled(true);
        hideWaitDialog();
        // Recomputes the add button from the attachment count instead of simply enabling it, so
        // the maximum still holds after unlocking.
        setAddAttachmentEnabled();
    }

    @Override
    protected void findViews(View rootView) {
        // bodyView must be found first: addView silently drops views while it is null. The content
        // holder is added before the attachment holder, which fixes their order in the layout.
        bodyView = (LinearLayout) rootView.findViewById(R.id.ll_details_view);
        contentViewHolder = addInputContentViewHolder(R.string.str_message,
                GetResourceUtil.getDimenPx(activity, R.dimen.very_large_spacing),
                this);
        // The adapter starts empty and is filled from the attachments map by
        // refreshAttachmentsList.
        attachmentsAdapter = new AttachmentsTaskAdapter(getActivity(), new ArrayList<>(), this);
        addAttachmentViewHolder = addAttachmentViewHolder(GetResourceUtil.getDimenPx(activity, R.dimen.very_large_spacing),
                this, attachmentsAdapter);
    }

    //添加view到最外层
    protected void addView(View v, int position) {
        // A null view or a missing body is ignored rather than failing.
        if (v != null && bodyView != null) {
            bodyView.addView(v, position);
        }
    }

    //添加view到最外层
    protected void addView(View v) {
        if (v != null && bodyView != null) {
            bodyView.addView(v);
        }
    }

    //添加输入内容view
    protected EditTextContentViewHolder addInputContentViewHolder(int hintStr, int topMargin,
                                                                  EditTextContentViewHolder.OnEditTextChangeCallBackListener textChangeCallBackListener) {
        EditTextContentViewHolder editTextContentViewHolder = new EditTextContentViewHolder(activity, hintStr, textChangeCallBackListener);
        // Registered before being shown so setChildViewsEnabled reaches it.
        addViewHolder(editTextContentViewHolder);
        View inputContentLayout = editTextContentViewHolder.getRootView();
        addView(inputContentLayout);
        // The margin is set after the view joins the LinearLayout, because setMarginTop casts its
        // params to LinearLayout.LayoutParams.
        setMarginTop(topMargin, inputContentLayout);
        return editTextContentViewHolder;
    }

    //添加AttachmentViewHolder
    protected AttachmentViewHolder addAttachmentViewHolder(int topMargin,
                                                           AttachmentViewHolder.HorizontalCallBackListener callBackListener,
                                                           AttachmentsTaskAdapter tmp_attachmentsAdapter) {
        // The adapter is handed to the holder, which displays the list that refreshAttachmentsList
        // rebuilds.
        AttachmentViewHolder attachmentViewHolder = new AttachmentViewHolder(activity, callBackListener, tmp_attachmentsAdapter);
        addViewHolder(attachmentViewHolder);
        View attachmentItems = attachmentViewHolder.getRootView();
        addView(attachmentItems);
        setMarginTop(topMargin, attachmentItems);
        return attachmentViewHolder;
    }

    //用于添加不同的ViewHolder
    protected void addViewHolder(BaseViewHolder baseViewHolder) {
        if (baseViewHolders != null) {
            baseViewHolders.add(baseViewHolder);
        }
    }

    //设置两个View中间的间距
    protected void setMarginTop(int topMargin, View view) {
        if (view != null) {
            // topMargin is in pixels; callers pass GetResourceUtil.getDimenPx values.
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.topMargin = topMargin;
            view.setLayoutParams(lp);
        }
    }

    //ToolBar回调方法:发送帖子
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Toolbar path for the same send action as onOptionsItemSelected; any other id returns
        // false so it is left unhandled.
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.send_post:
                result = true;
                submitData();
                break;
        }
        return result;
    }

    /**
     * enabled goes straight to setEnabled, so true enables the send item. Before
     * onCreateOptionsMenu has found the item this does nothing.
     */
    protected void setActionButtonEnabled(boolean enabled) {
        if (menu_action != null) {
            menu_action.setEnabled(enabled);
        }
    }

    //弹出图片选择下拉菜单
    protected void openAttachmentPopMenu() {
        // Guards against opening the chooser before the options menu has been created.
        if (mMenu != null) {
            showMediaDialog();
        }
    }

    private void showMediaDialog() {
        // Shows a custom layout with photo, video and cancel entries, which share one touch
        // listener that dispatches on the view id.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        View view = inflater.inflate(R.layout.add_feeds_layout, null);
        builder.setView(view);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView tv_video = (TextView) view.findViewById(R.id.tv_video);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        builder.setTitle(R.string.str_add_photoe);
        final AlertDialog popup = builder.create();
        View.OnTouchListener listener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The down event is consumed so that the rest of the gesture, and its up event,
                // reaches this view; the text views are not clickable themselves.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                switch (v.getId()) {
                    case R.id.tv_photo:
                        // The picker opens before the chooser is dismissed; cancel only dismisses.
                        pictureSourcePickerDialog().show();
                        popup.dismiss();
                        break;
                    case R.id.tv_video:
                        videoSourcePickerDialog().show();
                        popup.dismiss();
                        break;

                    case R.id.tv_cancel:
                        popup.dismiss();
                        break;
                }
                // The switch above runs only on ACTION_UP. performClick
                // is called on ACTION_UP so the view's click handling still fires.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return false;
            }
        };
        tv_photo.setOnTouchListener(listener);
        tv_video.setOnTouchListener(listener);
        tv_cancel.setOnTouchListener(listener);
        popup.show();
    }

    //设置监听器
    @Override
    protected void setListeners() {
        super.setListeners();
    }

    //文字发送改变时候监听
    @Override
    public void onTextChanged(BaseViewHolder viewHolder, CharSequence value) {
        // Only the message input affects the send state; every change recomputes it.
        if (viewHolder == contentViewHolder) {
            setActionButtonEnabled(checkInputInfo());
        }
    }

    //附件点击事件处理
    @Override
    public void onAddClick(BaseViewHolder viewHolder) {
        // Ignores add clicks from any holder other than the attachment strip.
        if (addAttachmentViewHolder == viewHolder) {
            openAttachmentPopMenu();
        }
    }

    @Override
    public void onActionViewSelected(BaseViewHolder viewHolder) {
    }


    //添加文件时候方法重写
    @Override
    protected void addNewFileAttachment(String filePath, String mediaType) {
        // Media type 1 is the case this class handles as an image: it is compressed off the main
        // thread by AddNewFileAttachment, and retryUpload maps it to "image".
        if (FileModelController.getMediaFileType(filePath) == 1) {
            AsyncTaskController.startTask(new AddNewFileAttachment(filePath, mediaType));
        } else {
            AttachmentItem attachmentItem = attachments.get(filePath);
            // A path already in the map is skipped unless its item was marked REMOVE, so one file
            // is not uploaded twice.
            if (attachmentItem == null || attachmentItem.getItemAction() == ItemActions.REMOVE) {
                FileModel uploadFileModel = super.sendFile(filePath, mediaType, "generic", null, null);
                // Passing the same model as both arguments records the item as UPLOAD.
                addAttchments(uploadFileModel, uploadFileModel);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object response, JSONArray commentArray) {

    }

    //发送请求回调方法
    @Override
    public void onSuccess(String tag, Object response, JSONObject object) {
        if ("post_feed".equals(tag)) {
            // enableViews runs before navigating back so the wait dialog is closed first.
            SnackUtils.showErrorSnackBar(activity, rootView, null, R.string.str_create_post_success);
            enableViews();
            activity.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String tag, Object response, String string) {

    }

    //添加附件列表
    protected void addAttchments(FileModel sendFileModel,
                                 FileModel uploadFileModel) {
        // The local path doubles as the attachment id, which ties later progress and finish
        // callbacks to this entry by path.
        String filePath = sendFileModel.getFilePath();
        String type = sendFileModel.getMediaType();
        String attachmentID = filePath;
        File file = new File(filePath);
        // 本地路径作为跟服务器的URL的唯一标识
        AttachmentItem attachmentItem = new AttachmentItem(null, new FileContentData(
                null,
                null,
                FileContentDataController.getPreviewBase64(filePath, type),
                sendFileModel.getDownloadUrl(), type,
                false,
                attachmentID,
                file.getName(),
                (int) file.length(),
                0,
                null,
                null, null), null);
        // 其他的根据FileModel作调整
        if (uploadFileModel != null) {
            // A non-null upload model marks the item as uploading. With null, as onUploadFinished
            // passes, addAttachment marks it ADD and the stored upload model becomes null.
            attachmentItem.setItemAction(ItemActions.UPLOAD);
        }
        attachmentItem.setUploadFileModel(uploadFileModel);
        // Example: starting an upload calls addAttchments(m, m) and stores UPLOAD. Finishing calls
        // addAttchments(m, null), which replaces it under the same path with ADD.
        addAttachment(attachmentItem, uploadFileModel == null, attachmentID);
        setAddAttachmentEnabled();
        // The send state is recomputed because this item may start or end an upload.
        setActionButtonEnabled(checkInputInfo());
    }


    protected void addAttachment(AttachmentItem item, boolean isAdd, String id) {
        if (item != null) {
            // An empty id gets a random UUID, which is also written into the item so later removal
            // can find it.
            if (StringUtil.isNull(id)) {
                id = UUID.randomUUID().toString();
                item.setId(id);
            }
            if (isAdd) {
                item.setItemAction(ItemActions.ADD);
            }

            if (StringUtil.isNull(item.getId())) {
                item.setId(id);
            }
            // put replaces any entry with the same id, then the whole list is rebuilt.
            attachments.put(id, item);
            refreshAttachmentsList();
        }
    }

    //更新已添加的文件图片等
    protected void refreshAttachmentsList() {
        setAddAttachmentEnabled();
        if (attachmentsAdapter != null) {
            // The adapter is cleared and refilled from the map's values. A HashMap keeps no
            // insertion order, so the display order is not the order of adding.
            attachmentsAdapter.clearItems();
            attachmentsAdapter.addItems(attachments.values());
            refreshAttachmentsAdapter();
        }
    }

    protected void refreshAttachmentsAdapter() {
        if (attachmentsAdapter != null) {
            attachmentsAdapter.notifyDataSetChanged();
        }
    }

    //设置增加附件按钮是否可用
    protected void setAddAttachmentEnabled() {
        // Example with a maximum of 1: one ADD item gives 1 + 0 < 1, which is false, so adding is
        // disabled. A lone UPLOAD_ERROR item gives 0 + 0 < 1, which is true, so adding is enabled
        // again.
        setAddAttachmentEnabled(getVisibleAttachments(attachments).size() + getUploadAttachments().size() < getMaxAttachmentCount());
    }

    //返回 (附件List) 除去上传中，错误上传，删除的列表
    protected List<AttachmentItem> getVisibleAttachments(
            Map<String, AttachmentItem> attachmentItems) {

        List<AttachmentItem> temp = new ArrayList<AttachmentItem>();
        for (AttachmentItem item : attachmentItems.values()) {
            ItemActions action = item.getItemAction();
            if (action == null) {//空的情况
                continue;
            }
            // Uploading, removed, failed and banned items, and null actions, are excluded; any
            // other action, such as ADD, counts as shown.
            switch (action) {
                case UPLOAD: // 上传中
                case REMOVE: // 移除
                case UPLOAD_ERROR: // 上传失败
                case BAN:
                    break;
                default:
                    temp.add(item);
                    break;
            }
        }
        return temp;
    }

    //返回 (附件List) 是上传中的list
    protected List<AttachmentItem> getUploadAttachments() {
        List<AttachmentItem> temp = new ArrayList<AttachmentItem>();
        // Collects exactly the UPLOAD items; together with getVisibleAttachments it forms the
        // total that is checked against the maximum.
        for (AttachmentItem item : attachments.values()) {
            ItemActions action = item.getItemAction();
            if (action == null) {//空的情况
                continue;
            }
            switch (action) {
                case UPLOAD: // 上传中
                    temp.add(item);
                    break;
                default:
                    break;
            }
        }
        return temp;
    }

    //最大附件数量
    protected int getMaxAttachmentCount() {
        // Protected, so a subclass can raise the single-attachment limit that
        // setAddAttachmentEnabled enforces.
        return 1;
    }

    //设置附件选择是否可用
    protected void setAddAttachmentEnabled(boolean enabled) {
        if (addAttachmentViewHolder != null) {
            // No-op until findViews has created the attachment strip.
            addAttachmentViewHolder.setAddBtnEnabled(enabled);
        }
    }

    @Override
    public void attachmentRemoved(AttachmentItem attachmentItem) {
        // Called by the adapter when the user removes an item from the strip.
        removeAttachment(attachmentItem);
    }

    //移除附件
    protected void removeAttachment(AttachmentItem item) {
        if (item != null) {
            if (StringUtil.isNull(item.getId())) {
                item.setId(UUID.randomUUID().toString());
            }
            // Marked REMOVE before leaving the map, so any other holder of this same object sees
            // it as removed.
            item.setItemAction(ItemActions.REMOVE);
            attachments.remove(item.getId());
            refreshAttachmentsList();
            FileModel uploadFileModel = item.getUploadFileModel();
            // Only an item still holding an upload model has an upload task to cancel. A finished
            // item carries null, and removing it cannot change whether an upload is pending.
            if (uploadFileModel != null) {
                removeUploadTask(uploadFileModel.getFilePath());
                setActionButtonEnabled(checkInputInfo());
            }
        }
    }

    //上传错误点击
    @Override
    public void onAttachmentUploadErrorClick(AttachmentItem item) {
        // The builder is created per click and shown at once.
        showUploadFailedDialog(item).show();
    }

    //上传失败AlertDialog
    protected AlertDialog.Builder showUploadFailedDialog(final AttachmentItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.attachment_upload_failed);
        // Positive button deletes the attachment, negative button retries the upload.
        builder.setPositiveButton(R.string.action_delete,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeAttachment(item);
                    }
                });
        builder.setNegativeButton(R.string.action_retry,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryUpload(item);
                    }
                });
        return builder;
    }

    //重传
    private void retryUpload(AttachmentItem item) {
        if (item != null) {
            // Back to UPLOAD, so the add and send buttons count it as pending again.
            item.setItemAction(ItemActions.UPLOAD);
            FileModel uploadFileModel = item.getUploadFileModel();
            if (uploadFileModel != null) {
                // Progress and status are reset to 0 before resending, so a stale error status 2
                // does not make the next progress refresh flag it as failed again.
                uploadFileModel.setUploadProgress(0);
                uploadFileModel.setAttachmentStatus(0);
                String mediaFileType = "file";
                if (FileModelController.getMediaFileType(uploadFileModel.getFilePath()) == 1) {
                    mediaFileType = "image";
                }
                // Media type 1 is resent as "image", anything else as "file". The returned model
                // is recorded again as UPLOAD under its path.
                uploadFileModel = sendFile(uploadFileModel, "generic", null, null, mediaFileType);
                addAttchments(uploadFileModel, uploadFileModel);
            }
        }
    }

    @Override
    protected void handleMediaUploadProgress(final FileModel uploadFileModel) {
        // One shared Runnable is reused: setting the model just before posting means a queued run
        // uses whichever model was set last.
        byUploadProgressTask.setFileModel(uploadFileModel);
        mUiHandler.post(byUploadProgressTask);
    }

    @Override
    protected void onUploadFinished(FileModel uploadFileModel) {
        if (uploadFileModel != null) {
            // A null upload model turns the entry into an ADD item, which also ends its count as
            // uploading.
            addAttchments(uploadFileModel, null);
            setActionButtonEnabled(checkInputInfo());
        }
    }

    @Override
    protected void audioRecordTaskFinished() {

    }


    /**
     * Throttles progress redraws so frequent upload callbacks do not rebuild the UI on every tick;
     * failure reports bypass the throttle.
     */
    public class RefreshByUploadProgressTask implements Runnable {
        FileModel fileModel;
        private long topRefreshTime;// 上次刷新时间

        @Override
        public void run() {
            // Refreshes when more than REFRESH_ATTACHMENT_UPLOAD_TIME milliseconds have
            // passed since the last refresh, or when the model reports error status 2. topRefreshTime starts at 0, so the first call always
            // refreshes. For example, calls at 0, 50 and 120 ms after that refresh at 0 and 120 ms
            // only. Math.abs also lets a refresh through if the clock moves backwards.
            if (Math.abs(System.currentTimeMillis() - topRefreshTime) > REFRESH_ATTACHMENT_UPLOAD_TIME
                    || (fileModel != null && fileModel.getAttachmentStatus() == 2)) {
                refreshAttachmentByFileModel(fileModel);
                topRefreshTime = System.currentTimeMillis();
            }
        }

        public void setFileModel(FileModel fileModel) {
            this.fileModel = fileModel;
        }
    }

    /**
     * A single instance, so topRefreshTime is shared: the throttle applies across all uploads
     * together, not per file.
     */
    RefreshByUploadProgressTask byUploadProgressTask = new RefreshByUploadProgressTask();

    private void refreshAttachmentByFileModel(FileModel fileModel) {
        if (fileModel != null) {
            // Looked up by file path, the same key addAttchments used. Absent or removed items are
            // ignored, so late progress for a deleted attachment changes nothing.
            AttachmentItem attachmentItem = attachments.get(fileModel.getFilePath());
            if (attachmentItem != null
                    && attachmentItem.getItemAction() != ItemActions.REMOVE) {
                if (fileModel.getAttachmentStatus() == 2) {
                    // Status 2 turns the item into UPLOAD_ERROR, which takes it out of the upload
                    // count and can re-enable both add and send.
                    attachmentItem.setItemAction(ItemActions.UPLOAD_ERROR);
                }
                attachmentItem.setUploadFileModel(fileModel);
                // Only notifies the adapter; the list is not rebuilt, since the item objects are
                // unchanged.
                refreshAttachmentsAdapter();
                setAddAttachmentEnabled();
                setActionButtonEnabled(checkInputInfo());
            }
        }
    }

    @AnalystInstrumented
    class AddNewFileAttachment extends AsyncTask<Object, Void, FileModel> implements TraceFieldInterface {

        public AnalystTraceUnit _nbs_trace;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) { try { this._nbs_trace = traceUnit; } catch (Exception e) { } }

        private String filePath;
        private String mediaType;

        AddNewFileAttachment(String filePath, String mediaType) {
            this.filePath = filePath;
            this.mediaType = mediaType;
        }

        @Override
        protected FileModel doInBackground(Object... params) {
            FileModel uploadFileModel = null;
            // A path already in the map returns null, so nothing is uploaded or added twice.
            AttachmentItem attachmentItem = attachments.get(filePath);
            if (attachmentItem == null) {
                File file = new File(filePath);

                // 压缩图片后写入临时jpg文件再上传
                Bitmap mBitmapDrawable = BitmapUtils.getMaxnSizeBitmapFromPath(filePath);
                // When decoding yields null, the original path is uploaded unchanged.
                if (mBitmapDrawable != null) {
                    File tempFile = null;
                    try {
                        // The temp file is named after the original file with a .jpg suffix, in
                        // the default temporary directory.
                        tempFile = File.createTempFile(file.getName(), ".jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    FileOutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(tempFile);
                    } catch (Exception e) {
                        MLog.e(this.getClass().getSimpleName(), e);
                    }
                    try {
                        // Quality 100 is the highest JPEG quality setting.
                        mBitmapDrawable.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        try {
                            fOut.flush();
                        } catch (IOException e) {
                            MLog.e(this.getClass().getSimpleName(), e);
                        }
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            MLog.e(this.getClass().getSimpleName(), e);
                        }
                        // The path switches to the temp file only when compressing and writing got
                        // this far without an exception; the upload and the map key then use the
                        // temp path.
                        filePath = tempFile.getAbsolutePath();
                    } catch (Exception e) {
                        MLog.e(this.getClass().getSimpleName(), e);
                    }
                }

                // Always sent with the "image" media file type, matching how retryUpload treats
                // type 1.
                uploadFileModel = sendFile(filePath, mediaType, "generic", null, null, "image");
            }
            return uploadFileModel;
        }

        @Override
        protected void onPostExecute(FileModel uploadFileModel) {
            super.onPostExecute(uploadFileModel);
            // Null means the path was already attached, so nothing is added.
            if (uploadFileModel != null) {
                addAttchments(uploadFileModel, uploadFileModel);
            }
        }
    }


}
