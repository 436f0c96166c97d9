/*
 * Callback pair for keyboard show and hide events; neither method carries data.
 */
package cn.norvero.bdlsspace.callbacks;

public interface KeyboardInterface {
    public void onShowKeyBoard();
    public void onHideKeyBoard();
}
