/*
 * Told when a picture in an evaluation is tapped, with all attachments and the index of the tapped
 * one.
 */
package cn.norvero.bdlsspace.modules.buildings;

import com.caltevan.models.AttachmentModel;

import java.util.List;

public interface OnClikkEvaluationPictureListener {

    void onClickEvaluationPicture(List<AttachmentModel> attachments, int selectedIndex);

}
