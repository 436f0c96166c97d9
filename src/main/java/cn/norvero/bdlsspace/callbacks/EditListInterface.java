/*
 * Click and long-click callbacks, each passed the ProfileInfoDetailModel of the item involved.
 */
package cn.norvero.bdlsspace.callbacks;

import com.caltevan.models.ProfileInfoDetailModel;

public interface EditListInterface {
    public void onProfileInfoDetailClick(ProfileInfoDetailModel basicInfoModel);
    public void onProfileInfoLongClick(ProfileInfoDetailModel basicInfoModel);
}
