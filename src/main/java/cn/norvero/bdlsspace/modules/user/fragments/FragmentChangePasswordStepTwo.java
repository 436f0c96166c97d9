/*
 * Reuses FragmentResetPassword unchanged except for showing the change-password title.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.view.View;

import cn.norvero.bdlsspace.R;

public class FragmentChangePasswordStepTwo extends FragmentResetPassword implements View.OnClickListener{

    @Override
    protected int getTitle() {
        return R.string.str_change_password;
    }
}
