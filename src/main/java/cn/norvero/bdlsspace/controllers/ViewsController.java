package cn.norvero.bdlsspace.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;

/**
 * Small helpers for the screens' views: showing, hiding, enabling, field warnings, and the one
 * minute wait before a verification code may be asked for again.
 */
public class ViewsController {

    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_SECOND = 1000L;

    /**
     * The running one-minute countdown; null when none runs, so a code may be asked for.
     */
    public static CountDownTimer countDownTimer = null;

    public static void showView(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hideView(View view) {
        setVisibility(view, View.GONE);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView tv, String text) {
        if (tv != null) {
            tv.setText(StringUtil.isNull(text) ? "" : text);
        }
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void enableView(View view) {
        if (view != null) {
            view.setEnabled(true);
        }
    }

    public static void disableView(View view) {
        if (view != null) {
            view.setEnabled(false);
        }
    }

    /**
     * The app's red button, enabled and in full red.
     */
    public static void enableSandboxRedButton(Context context, Button button) {
        if (context != null && button != null) {
            button.setEnabled(true);
            button.setBackgroundColor(GetResourceUtil.getColor(context, R.color.sandbox_theme_red));
        }
    }

    /**
     * The app's red button, disabled and faded.
     */
    public static void disableSandboxRedButton(Context context, Button button) {
        if (context != null && button != null) {
            button.setEnabled(false);
            button.setBackgroundColor(GetResourceUtil.getColor(context, R.color.sandbox_theme_red_70pc));
        }
    }

    /**
     * Shows on the field that it must be filled, naming it, and moves the focus there.
     */
    public static void showEmptyFieldWarning(Context context, TextInputLayout textInputLayout, @StringRes int fieldNameResId) {
        if (context != null && textInputLayout != null) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(GetResourceUtil.getString(context, R.string.field_required,
                    GetResourceUtil.getString(context, fieldNameResId)));
            if (textInputLayout.getEditText() != null) {
                textInputLayout.getEditText().requestFocus();
            }
        }
    }

    /**
     * The view's width; a view not laid out yet is measured first.
     */
    public static int getWidth(View view) {
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        if (width <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
        }
        return width;
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Shows the picture held in base64; the placeholder when there is none or it can't be read.
     */
    public static void populateImageViewFromBase64Data(ImageView imageView, String base64, @DrawableRes int placeholderResId) {
        if (imageView == null) {
            return;
        }
        Bitmap bitmap = StringUtil.isNull(base64) ? null : BitmapUtils.base64ToBitmap(base64);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(placeholderResId);
        }
    }

    /**
     * Disables the view for one minute, counting the seconds down on it, then gives back its text,
     * background and enabled state. A countdown already running is replaced.
     */
    public static void disableForOneMin(final Context context, final TextView view) {
        if (context == null || view == null) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        final CharSequence originalText = view.getText();
        final Drawable originalBackground = view.getBackground();
        view.setEnabled(false);
        view.setBackgroundColor(GetResourceUtil.getColor(context, R.color.light_gray));
        view.setText(GetResourceUtil.getString(context, R.string.countdown_seconds, ONE_MINUTE / ONE_SECOND));
        countDownTimer = new CountDownTimer(ONE_MINUTE, ONE_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText(GetResourceUtil.getString(context, R.string.countdown_seconds,
                        (millisUntilFinished + ONE_SECOND - 1) / ONE_SECOND));
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                view.setText(originalText);
                view.setBackground(originalBackground);
                view.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Stops the countdown before its end and puts the given background and text on the view.
     */
    public static void cancelDisableForOneMin(TextView view, Drawable background, String text) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (view != null) {
            view.setBackground(background);
            view.setText(text);
            view.setEnabled(true);
        }
    }
}
