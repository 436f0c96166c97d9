/*
 * Member callbacks: add with a MemberModel, add with only a boolean outcome, and delete with a
 * MemberModel.
 */
package cn.norvero.bdlsspace.callbacks;

import com.caltevan.models.MemberModel;

public interface MembersInterface {
    public void onAddMember(MemberModel memberModel);
    public void onAddMember(boolean isAdded);
    public void onDeleteMember(MemberModel memberModel);
}
