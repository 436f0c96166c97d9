package cn.norvero.bdlsspace.widget.smscodeinputlayout;

/**
 * What a verification code input offers: telling a listener about each change and about the code
 * being complete.
 */
public interface VerificationAction {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
        /**
         * The code changed; the arguments are those of TextWatcher.onTextChanged.
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * Every cell of the code is filled.
         */
        void onInputCompleted(CharSequence s);
    }
}
