/*
 * Shows a centered custom toast with a title and an optional content line, inflated from
 * toast_simple_text. Each instance reuses one Toast object. getInstance keeps the first instance
 * built from a non-null context, and returns null if it is called with null before that.
 */
package cn.norvero.bdlsspace.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvero.bdlsspace.R;

public class SandboxToastUtil {
    private Context context;
    private Toast toast;
    private static SandboxToastUtil sandboxToastUtil;

    public SandboxToastUtil(Context context) {
        this.context = context;
    }

    public static SandboxToastUtil getInstance(Context context) {
        if (sandboxToastUtil == null && context != null) {
            sandboxToastUtil = new SandboxToastUtil(context);
        }
        return sandboxToastUtil;
    }

    public void showSandboxSimpleToast(String title, String content) {
        // The Toast and its gravity are set up once; later calls reuse it and only swap in a newly
        // inflated view.
        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_simple_text, null);
        TextView tv_toast_content = (TextView) layout.findViewById(R.id.tv_toast_content);
        TextView tv_toast_title = (TextView) layout.findViewById(R.id.tv_toast_title);
        tv_toast_title.setText(title);
        // Empty or null content hides the content line so only the title shows.
        if (TextUtils.isEmpty(content)) {
            tv_toast_content.setVisibility(View.GONE);
        } else {
            tv_toast_content.setVisibility(View.VISIBLE);
            tv_toast_content.setText(content);
        }
        toast.setView(layout);
        toast.show();
    }
}
