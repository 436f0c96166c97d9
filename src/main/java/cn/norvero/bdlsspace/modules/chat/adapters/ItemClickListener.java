/*
 * Opens a message's content when a chat item view is clicked, handing the context, the content
 * data and a file model to ContentDataController. The click is wrapped in EventTraceAnalyst enter
 * and exit calls. Callers fill the content with setData, and a fresh FileModel is set at
 * construction until replaced.
 */
package cn.norvero.bdlsspace.modules.chat.adapters;

import android.content.Context;
import android.view.View;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ContentDataController;

import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.ContentData;

@AnalystInstrumented
public class ItemClickListener  implements View.OnClickListener{

    protected Context context = null;
    protected ContentData contentData = null;
    protected FileModel fileModel  = null;

    public ItemClickListener(Context context) {
        super();
        this.context = context;
        setFileModel(new FileModel());
    }

    private void openContentData() {
        ContentDataController.openContentData(context, contentData, fileModel);
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        // The switch has only a default branch, so every view id opens the content.
        switch (view.getId()) {
            default:
                openContentData();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    public void setData(ContentData contentData) {
        this.contentData = contentData;
    }

    public void setFileModel(FileModel model) {
        fileModel = model;
    }
}
