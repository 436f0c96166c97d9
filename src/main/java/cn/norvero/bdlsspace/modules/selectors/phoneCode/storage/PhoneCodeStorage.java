/*
 * Storage contract for cached phone codes, in which each operation has a variant scoped to an
 * explicit language. PhoneCodeDB implements it with SQLite.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.storage;

import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;

import java.util.List;

public interface PhoneCodeStorage
{
    boolean insertItemArray(List<PhoneCode> phoneCodes);
    boolean insertItemArray(List<PhoneCode> phoneCodes, String language);
    boolean insertItem(PhoneCode phoneCode, String language);
    List<PhoneCode> queryItems();
    List<PhoneCode> queryItems(String language);
    int clear();
    int clear(String language);
}
