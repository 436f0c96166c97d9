/*
 * Event object carrying a single integer flag that is fixed at construction and read-only
 * afterwards.
 */
package cn.norvero.bdlsspace.modules.chat.event;

public class ImageEvent {

    private int mFlag;

    public ImageEvent(int flag) {
        this.mFlag = flag;
    }

    public int getFlag() {
        return mFlag;
    }

}
