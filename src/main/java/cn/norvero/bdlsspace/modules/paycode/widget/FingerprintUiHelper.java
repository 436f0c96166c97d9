package cn.norvero.bdlsspace.modules.paycode.widget;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Runs a fingerprint check and reports it to the pay popup: accepted, a finger not recognised,
 * or an error. A device without fingerprint hardware, or without an enrolled fingerprint, is
 * reported as an error at once, so the popup falls back to the pass code.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    public interface Callback {
        void onAuthenticated();

        /**
         * The fingerprint cannot be used (now); the pass code is to be asked instead.
         */
        void onError();

        /**
         * The fingerprint manager's message for an error it reported.
         */
        void onError(CharSequence error);

        void onAuthenticateFail();
    }

    private final FingerprintManager fingerprintManager;
    private final Callback callback;
    private CancellationSignal cancellationSignal;
    private boolean selfCancelled;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, Callback callback) {
        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
    }

    private boolean isFingerprintAuthAvailable() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            callback.onError();
            return;
        }
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Cancelling from stopListening also ends here; that is not an error to report.
        if (!selfCancelled) {
            cancellationSignal = null;
            if (errString != null) {
                callback.onError(errString);
            }
            callback.onError();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        callback.onAuthenticateFail();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        cancellationSignal = null;
        callback.onAuthenticated();
    }
}
