/*
 * ListView adapter for the attachments of a task being created, where each row shows a preview
 * image or placeholder, the file name, a video-play overlay, an upload progress mask, an error
 * marker and a delete button. Rows are recycled through a ViewHolder kept in the row's tag, and
 * that holder handles the clicks itself, forwarding delete and error taps to the
 * RemovedAttachmentCallBack. With no callback the delete button stays hidden. Otherwise the
 * enabled flag inherited from DetailActionViewAdapter decides. addItems and clearItems change the
 * list passed to the constructor in place, and neither one refreshes the list view.
 */
package cn.norvero.bdlsspace.modules.feeds.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.MediaController;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.AttachmentItem;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.xmpp.custompackets.ItemActions;
import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.StringUtil;

import java.util.Collection;
import java.util.List;

/**
 * 创建任务中的附件
 */
public class AttachmentsTaskAdapter extends DetailActionViewAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private RemovedAttachmentCallBack createTaskDeleteImageCallBack;
    private List<AttachmentItem> items;
    /**
     * Width and height handed to the async preview decoder.
     */
    private static final int ATTACHMENT_PREVIEW_SIZE = 140;

    /**
     * The list given here is kept as is, not copied, and the callback may be null, in which case
     * delete and error taps do nothing.
     */
    public AttachmentsTaskAdapter(Context context, List<AttachmentItem> models, RemovedAttachmentCallBack callBack) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.createTaskDeleteImageCallBack = callBack;
        this.items = models;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public AttachmentItem getItem(int position) {
        // A position outside the list yields null instead of throwing.
        return CollectionUtils.validPosition(items, position) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null collection is ignored, and items whose action is REMOVE are skipped. The list given
     * at construction must be non-null for this to work.
     */
    public void addItems(Collection<AttachmentItem> models) {
        if (models != null) {
            for (AttachmentItem item : models) {
                if (!ItemActions.REMOVE.equals(item.getItemAction())) {
                    this.items.add(item);
                }
            }
        }
    }

    public void clearItems() {
        if (items != null)
            items.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated once, and the same holder listens to both the delete button and
        // the error marker.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_createtask, parent, false);
            viewHolder = new ViewHolder(convertView);
            viewHolder.deleteBtn.setOnClickListener(viewHolder);
            viewHolder.error_view.setOnClickListener(viewHolder);
            if (!needBtn()) {
                ViewController.setVisible(false, viewHolder.deleteBtn);
            }
            // The tag keeps the holder, so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setData(viewHolder, position);
        return convertView;
    }


    private boolean needBtn() {
        return createTaskDeleteImageCallBack != null;
    }

    /**
     * 设置数据
     */
    public void setData(ViewHolder viewHolder, int position) {
        viewHolder.attachmentItem = getItem(position);
        ContentData contentData = viewHolder.attachmentItem.getContentData();
        if (contentData instanceof FileContentData) {
            FileContentData dataObject = (FileContentData) contentData;

            String preview = dataObject.getPreview();
            // A recycled row may still have a decode running for its previous attachment, so it is
            // cancelled before that result can overwrite this row's image.
            if (viewHolder.decodePictureAsync != null) {
                viewHolder.decodePictureAsync.cancel(true);
            }
            // Preview choice: the in-memory bitmap if cached, else an async decode when the path
            // is non-empty, else the placeholder drawable.
            Bitmap cached = ImageController.getFromMemory(preview);
            if (cached != null) {
                viewHolder.imageview.setImageBitmap(cached);
            } else if (StringUtil.notNull(preview)) {
                viewHolder.decodePictureAsync = BitmapUtils.getInstance().decodePictureAsync(preview, viewHolder.imageview, ATTACHMENT_PREVIEW_SIZE, ATTACHMENT_PREVIEW_SIZE, true);
            } else {
                viewHolder.imageview.setImageResource(R.drawable.create_task_attachment_bg);
            }

            viewHolder.itemName.setText((dataObject.getFilename()));

            // A failed upload shows the error marker and hides delete. Otherwise only the error
            // marker is hidden, and delete visibility is set at the end of this method.
            if (isUploadError(viewHolder.attachmentItem)) {
                ViewController.setVisible(true, viewHolder.error_view);
                ViewController.setVisible(false, viewHolder.deleteBtn);
            } else {
                ViewController.setVisible(false, viewHolder.error_view);
            }
        }

        //显示视频播放
        ViewController.setVisible(MediaController.setSmallVideoPlayView(viewHolder.media_preview, contentData), viewHolder.media_preview);

        // Sizes the progress mask from the attachment's upload model.
        setUploadStatusView(viewHolder.attachmentItem, viewHolder.upload_status);

        // Repeating the error check keeps the delete button that the error branch hid from being
        // shown again.
        if (!isUploadError(viewHolder.attachmentItem)) {
            setDeleteBtnVisible(viewHolder.deleteBtn);
        }
    }

    /**
     * A null attachment shows the mask. An attachment without an upload model goes to the
     * overload, which hides it.
     */
    private void setUploadStatusView(AttachmentItem attachmentItem, View view) {
        if (view != null) {
            if (attachmentItem == null)
                ViewController.setVisible(true, view);
            else
                setUploadStatusView(attachmentItem.getUploadFileModel(), view);
        }
    }

    private void setUploadStatusView(FileModel fileModel, View view) {
        if (view != null) {
            if (fileModel == null) {
                ViewController.setVisible(false, view);
            } else {
                ViewController.setVisible(true, view);
                double maxProgress = fileModel.getProgressMax();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The mask shrinks as the upload advances: item height × (max − progress) / max.
                // Example: an item height of 200 px with max 100 and progress 25 gives 200 / 100 ×
                // 75 = 150 px. The cast requires the mask to sit in a RelativeLayout.
                double height = GetResourceUtil.getDimenPx(mContext, R.dimen.detaillistitem_height) / 100 * ((maxProgress - fileModel.getUploadProgress()) / maxProgress * 100);
                lp.height = (int) height;
                view.setLayoutParams(lp);
            }
        }
    }

    private boolean isUploadError(AttachmentItem attachmentItem) {
        if (attachmentItem != null) {
            FileModel fileModel = attachmentItem.getUploadFileModel();
            if (fileModel != null) {
                // Attachment status value 2 is what this adapter treats as an upload error.
                return fileModel.getAttachmentStatus() == 2;
            }
        }
        return false;
    }

    @Override
    protected void setDeleteBtnVisible(View view) {
        if (createTaskDeleteImageCallBack == null) {
            ViewController.setVisible(false, view);
        } else {
            super.setDeleteBtnVisible(view);
        }
    }

    private void removeAttachment(AttachmentItem model) {
        // Does nothing when no attachment is bound or no callback was given.
        if (model != null && createTaskDeleteImageCallBack != null)
            createTaskDeleteImageCallBack.attachmentRemoved(model);
    }

    private void errorViewClick(AttachmentItem model) {
        // Does nothing when no attachment is bound or no callback was given.
        if (model != null && createTaskDeleteImageCallBack != null)
            createTaskDeleteImageCallBack.onAttachmentUploadErrorClick(model);
    }

    public interface RemovedAttachmentCallBack {
        void attachmentRemoved(AttachmentItem item);

        void onAttachmentUploadErrorClick(AttachmentItem item);
    }

    @AnalystInstrumented
    class ViewHolder implements View.OnClickListener {

        private ImageView imageview;
        private Button deleteBtn;
        private TextView itemName;
        private AttachmentItem attachmentItem;
        /**
         * Kept so the next bind of this row can cancel a decode that is still running.
         */
        BitmapUtils.DecodePictureAsync decodePictureAsync;
        private View upload_status;
        private View error_view;
        private ImageView media_preview;

        public ViewHolder(View paramView) {
            this.imageview = ((ImageView) paramView.findViewById(R.id.iv_icon));
            this.deleteBtn = ((Button) paramView.findViewById(R.id.btn_delete_image));
            this.itemName = ((TextView) paramView.findViewById(R.id.tv_item_name));
            this.upload_status = paramView.findViewById(R.id.upload_status);
            this.error_view = paramView.findViewById(R.id.error_view);
            this.media_preview = ((ImageView) paramView.findViewById(R.id.media_preview));
        }

        @Override
        public void onClick(View view) {
            // The click handling sits between the analyst enter and exit calls, and the exit runs
            // after the switch for any view id.
            EventTraceAnalyst.onClickEventEnter(view, this);
            switch (view.getId()) {
                case R.id.btn_delete_image:
                    removeAttachment(attachmentItem);
                    break;
                case R.id.error_view:
                    errorViewClick(attachmentItem);
                    break;
            }
            EventTraceAnalyst.onClickEventExit();
        }
    }
}
