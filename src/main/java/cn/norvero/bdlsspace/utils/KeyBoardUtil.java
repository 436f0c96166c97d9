/*
 * Wraps InputMethodManager calls that show, hide or toggle the soft keyboard and query input
 * state; each method looks the service up from the given context on every call.
 */
package cn.norvero.bdlsspace.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {
    /**
     * 切换软键盘
     *
     * @param context 上下文
     */
    public static void toggleKeyBoard(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示软键盘
     *
     * @param context 上下文
     * @param editor  当前获得焦点的输入框
     * @param isShow  是否弹起软键盘
     */
    public static void showOrHideKeyBoard(Context context, View editor, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, e.g. by a call with
            // isShow false.
            imm.showSoftInput(editor, InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding uses the editor's window token, so the editor must be attached to a window.
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘并请求编辑控件的焦点
     *
     * @param context 上下文
     * @param editor  当前获得焦点的输入框
     * @param isShow  是否弹起软键盘
     */
    public static void showOrHideKeyBoardAndRequestFocuse(Context context, View editor, boolean isShow) {
        if (editor != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isShow) {
                editor.findFocus();
                // Focus is requested before showing because the input method attaches to the
                // focused view.
                editor.requestFocus();
                imm.showSoftInput(editor, InputMethodManager.SHOW_FORCED);
            } else {
                imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
            }
        }
    }

    /**
     * @return 输入法是否开启
     */
    public static boolean inputTypeIsOpen(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // True when any view is the input method's current target, which can hold while the
        // keyboard is hidden.
        return imm.isActive();
    }

    /**
     * @return 键盘是否打开
     */
    public static boolean isShowKeyBoard(Activity activity) {
        // Compares only the window's requested soft-input state bits with
        // SOFT_INPUT_STATE_VISIBLE, so the result follows the declared mode rather than what is on
        // screen.
        return (activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
                == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
    }

}
