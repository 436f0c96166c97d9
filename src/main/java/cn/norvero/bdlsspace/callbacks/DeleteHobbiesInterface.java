/*
 * Callback for a delete event that carries the affected BasicInfoModel.
 */
package cn.norvero.bdlsspace.callbacks;

import com.caltevan.models.BasicInfoModel;

public interface DeleteHobbiesInterface {
    public void onDelete(BasicInfoModel basicInfoModel);
}
