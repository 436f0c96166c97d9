/*
 * Turns a GenderType into localized display text and keeps a matching lowercase code ("male",
 * "female" or "other") for getGenderValue.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.model.contentdata.GenderType;

public class GenderTextInfoView extends TextViewInfoView {

    /**
     * The code is null until setGender has been called once.
     */
    private String gender;
    private Context context;

    public GenderTextInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public String getGenderValue() {
        return gender;
    }

    /**
     * The default branch catches every type other than Male and Female and maps it to "other". A
     * null argument makes the enum switch throw a NullPointerException.
     */
    public void setGender(GenderType _genderType) {
        switch (_genderType) {
            default:
                setValue(context.getString(R.string.str_other));
                gender = "other";
                break;
            case Male:
                setValue(context.getString(R.string.str_male));
                gender = "male";
                break;
            case Female:
                setValue(context.getString(R.string.str_female));
                gender = "female";
                break;
        }
    }
}
