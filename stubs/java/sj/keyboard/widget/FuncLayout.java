// Stand-in for sj.keyboard.widget.FuncLayout (XhsEmoticonsKeyboard): the panel under the input bar that shows one
// function view (emoticons, apps) at a time instead of the soft keyboard.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FuncLayout extends FrameLayout {

    public interface OnFuncKeyBoardListener {
        /** The panel opened with this height in pixels. */
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<>();
    private int currentKey = Integer.MIN_VALUE;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void addFuncView(int key, View view) {
        View old = funcViews.get(key);
        if (old != null) removeView(old);
        funcViews.put(key, view);
        view.setVisibility(key == currentKey ? VISIBLE : GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        listeners.add(listener);
    }

    public boolean isShown(int key) {
        return getVisibility() == VISIBLE && currentKey == key;
    }

    /** Shows the view of key, or closes the panel when it already shows it. */
    public void toggleFuncView(int key) {
        if (isShown(key)) {
            hideAllFuncView();
            return;
        }
        currentKey = key;
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        boolean wasOpen = getVisibility() == VISIBLE;
        setVisibility(VISIBLE);
        if (!wasOpen) {
            int height = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : getHeight();
            for (OnFuncKeyBoardListener l : listeners) l.OnFuncPop(height);
        }
    }

    public void hideAllFuncView() {
        currentKey = Integer.MIN_VALUE;
        if (getVisibility() == GONE) return;
        setVisibility(GONE);
        for (OnFuncKeyBoardListener l : listeners) l.OnFuncClose();
    }
}
