/*
 * Watches its window's layout passes while attached. On each pass it compares the visible display
 * frame with the root view's height and reports only changes in keyboard state to the listener.
 * The layout listener is added in onAttachedToWindow and removed in onDetachedFromWindow, so it
 * only runs while the view is attached.
 */
package cn.norvero.bdlsspace.modules.webview.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * The web page's root, which tells when the soft keyboard shows or hides: the keyboard is taken to
 * be up while the window's visible part is shorter than the screen by more than a quarter of it.
 */
public class KeyboardLayout extends LinearLayout {

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    private SoftKeyboardVisibilityChangeListener listener;
    /**
     * The last reported state. It starts false, so a keyboard already up at the first layout pass
     * is reported as shown.
     */
    private boolean keyboardShown;
    private final Rect visible = new Rect();
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            getWindowVisibleDisplayFrame(visible);
            // The root view's height stands in for the screen height.
            int screenHeight = getRootView().getHeight();
            // Before the root is laid out its height is 0; skipping the pass keeps the state
            // unchanged.
            if (screenHeight <= 0) {
                return;
            }
            // With a 2000 px root the limit is 2000 / 4 = 500. A visible height of 1200 hides 800,
            // which counts as shown; a visible height of 1900 hides 100, which counts as hidden.
            boolean shown = screenHeight - visible.height() > screenHeight / 4;
            // Only a change is reported, so repeated layout passes with the keyboard up give one
            // call.
            if (shown != keyboardShown) {
                keyboardShown = shown;
                // The state is updated even without a listener, so a listener set later only hears
                // of later changes.
                if (listener != null) {
                    if (shown) {
                        listener.onSoftKeyboardShow();
                    } else {
                        listener.onSoftKeyboardHide();
                    }
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed from the same observer it was added to while attached, so a detached layout
        // stops reacting to window layout passes.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
