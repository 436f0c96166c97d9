/*
 * Operations a phone code list view exposes: replacing, appending and clearing its items,
 * refreshing what is shown, looking up an item by position and handling a pick.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode;

import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;

import java.util.List;

public interface PhoneCodeList {

    void clearList();

    void setItems(List<PhoneCode> products);

    void addItems(List<PhoneCode> products);

    void updateList();
    public PhoneCode getItem(int position) ;
    public void onItemSelected(PhoneCode item);
}
