package cn.norvero.bdlsspace.widget.model;

/**
 * One page of the first-run guide drawn over a screen: the guide image, the two RelativeLayout
 * rules that place it, and its offsets (left, top, right, bottom).
 */
public class GuidModelConfig {
    private int[] gravity;
    private int offsetX;
    private int offsetY;
    private int offsetR;
    private int offsetB;
    private int imageRes;

    public int[] getGravity() {
        return gravity;
    }

    public void setGravity(int[] gravity) {
        this.gravity = gravity;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetR() {
        return offsetR;
    }

    public void setOffsetR(int offsetR) {
        this.offsetR = offsetR;
    }

    public int getOffsetB() {
        return offsetB;
    }

    public void setOffsetB(int offsetB) {
        this.offsetB = offsetB;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
