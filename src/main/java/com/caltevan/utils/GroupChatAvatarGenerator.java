/*
 * Builds a group chat avatar from the members' own avatars. execute starts a background task that
 * loads each member's small avatar bitmap. Back on the main thread, the bitmaps are merged into
 * one image, cached in memory under the group id and shown in the ImageView. The caller learns of
 * start and finish through the callback interface; without one, finish is reported by a message
 * sent to the service's current client.
 */
package com.caltevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.ImageView;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.models.MemberModel;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class GroupChatAvatarGenerator {
    private static final String TAG = GroupChatAvatarGenerator.class.getSimpleName();

    private Context   					context;
    private ImageView 					imageView;
    private int       					groupId;
    private List<MemberModel> 			members 	= new ArrayList<MemberModel>();
    /**
     * Filled by doInBackground and never cleared. The list handed to generateGroupAvatar is this
     * same ArrayList, which the cast in onPostExecute relies on.
     */
    private ArrayList<Bitmap>			bitmaps		= new ArrayList<Bitmap>();
    private GroupChatAvatarInterface 	groupChatAvatarInterface;

    public GroupChatAvatarGenerator(Context context, GroupChatAvatarInterface groupChatAvatarInterface,
                                    ImageView imageView, List<MemberModel> members, int groupId) {
        this.context                	= context;
        this.imageView                  = imageView;
        this.members                    = members;
        this.groupId                    = groupId;
        this.groupChatAvatarInterface   = groupChatAvatarInterface;
    }

    public void execute() {
        DownloadTask task = new DownloadTask();
        // The single param is a placeholder; doInBackground reads only the fields.
        Object[] params = {0};
        AsyncTaskInstrumentation.execute(task, params);
    }

    public interface GroupChatAvatarInterface {
        public void onAvatarGenerationFinished();
        public void onAvatarGenerationStarted();
    }

    /**
     * With no bitmaps it only reports completion, leaving the cached image and the view as they
     * were.
     */
    private void generateGroupAvatar(ArrayList<Bitmap> bitmapNet, int groupId) {
        if (null == bitmapNet || bitmapNet.isEmpty()) {
            if (groupChatAvatarInterface != null) {
                groupChatAvatarInterface.onAvatarGenerationFinished();
            } else {
                XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, 179, groupId));
            }
            return;
        }
        // One bitmap is used as is. Two or more, e.g. three members loaded, go to BitmapUtils to
        // be merged into one overlapping avatar.
        Bitmap bitmap = (bitmapNet.size() <= 1) ? bitmapNet.get(0) : BitmapUtils.generateOverlapingGroupChatAvatar(bitmapNet);
        // The old entry is removed before the new one is added, keyed by the group id as text,
        // e.g. "42" for group 42.
        ImageController.removeFromMemory(String.valueOf(groupId));
        ImageController.addToMemory(String.valueOf(groupId), bitmap);
        if (bitmap != null && imageView != null) {
            imageView.invalidate();
            imageView.setImageBitmap(bitmap);
        }
        if (groupChatAvatarInterface != null) {
            groupChatAvatarInterface.onAvatarGenerationFinished();
        } else {
            XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, 179, groupId));
        }
    }

    @AnalystInstrumented
    private class DownloadTask extends AsyncTask<Object, String, List<Bitmap>> implements TraceFieldInterface {
        public AnalystTraceUnit _nbs_trace;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Object[] params) {
            try {
                // Loads run one after another on the worker thread. The first failure ends the
                // loop, and the bitmaps loaded before it are still returned.
                for(int index = 0;index < members.size();index++) {
                    String imageUrl = MemberAvatarController.smallUrl(members.get(index).getUser_id());
            		bitmaps.add(ImageController.getImageLoader(context).load(imageUrl).get());
                }
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
            return bitmaps;
        }

        @Override
        protected void onPreExecute() {
            if (groupChatAvatarInterface != null) {
                groupChatAvatarInterface.onAvatarGenerationStarted();
            }
        }

        /**
         * Runs on the main thread, so updating the ImageView in generateGroupAvatar is allowed
         * here.
         */
        @Override
        protected void onPostExecute(List<Bitmap> result) {
            try {
                TraceAnalyst.enterMethod(_nbs_trace, "GroupChatAvatarGenerator$DownloadTask#onPostExecute", null);
            } catch (NoSuchFieldError e) {
                TraceAnalyst.enterMethod(null, "GroupChatAvatarGenerator$DownloadTask#onPostExecute", null);
            }
            generateGroupAvatar((ArrayList<Bitmap>)result, groupId);
            TraceAnalyst.exitMethod();
        }
    }

}
