/*
 * Sorts a login name into Phone, Email or Others with Android's Patterns; phone is tested first,
 * so input matching both is Phone.
 */
package cn.norvero.bdlsspace.controllers;

import android.util.Patterns;

public enum UsernameType {
    Email, Phone, Others;

    public static UsernameType getType(String value) {
        if (Patterns.PHONE.matcher(value).matches()) {
            return Phone;
        } else if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            return Email;
        } else {
            return Others;
        }
    }
}
