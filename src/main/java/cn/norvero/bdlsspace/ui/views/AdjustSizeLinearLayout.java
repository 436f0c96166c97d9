package cn.norvero.bdlsspace.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout that tells when the soft keyboard opens or closes, seen from how its own height
 * changes: shrinking by more than a quarter of the screen is the keyboard showing, growing back
 * by as much is it hiding. The listener gets the distance moved.
 */
public class AdjustSizeLinearLayout extends LinearLayout {

    public interface SoftkeyBoardListener {
        void keyBoardVisable(int move);

        void keyBoardInvisable(int move);
    }

    private SoftkeyBoardListener softKeyBoardListener;

    public AdjustSizeLinearLayout(Context context) {
        super(context);
    }

    public AdjustSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
        this.softKeyBoardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (softKeyBoardListener == null || oldh == 0 || w != oldw) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold) {
            softKeyBoardListener.keyBoardVisable(oldh - h);
        } else if (h - oldh > threshold) {
            softKeyBoardListener.keyBoardInvisable(h - oldh);
        }
    }
}
