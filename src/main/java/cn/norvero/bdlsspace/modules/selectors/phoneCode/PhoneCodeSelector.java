/*
 * Result codes and the intent extra key for returning a chosen phone code.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode;

public interface PhoneCodeSelector extends PhoneCodeList {

    int PHONE_NOT_SELECTED = -1;
    int PHONE_SELECTED = 1;

    String PHONE_CODE = "phone_code";


}
