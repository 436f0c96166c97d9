/*
 * Standard registration first step; all behaviour comes from FragmentRegistrationStepOneBase.
 */
package cn.norvero.bdlsspace.modules.registration.fragments;

import android.os.Bundle;

public class FragmentStandardRegistrationStepOne extends FragmentRegistrationStepOneBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
