/*
 * Callback pair for redirecting to login or cancelling it; neither carries data.
 */
package cn.norvero.bdlsspace.callbacks;

public interface LoginInterface {
    public void onRedirectToLogin();
    public void onCancelLogin();
}
