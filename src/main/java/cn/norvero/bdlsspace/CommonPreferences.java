/*
 * Base for preference wrappers: each subclass gets a private SharedPreferences file named by its
 * own simple class name, plus "_" and a user name when one is given.
 */
package cn.norvero.bdlsspace;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPreferences {

    protected SharedPreferences sharedPreferences;

    protected CommonPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(
                getClass().getSimpleName(), 0);
    }


    protected CommonPreferences(Context context, String userName) {
        sharedPreferences = context.getSharedPreferences(
                getClass().getSimpleName() + "_" + userName, 0);
    }
}
