/*
 * Provides null-tolerant static helpers for common view work: changing visibility, setting text,
 * click listeners, input length and line limits, and the soft keyboard. Most methods do nothing
 * when given a null view, and the setText overloads map absent input to empty text.
 * setServiceMessageView fills a service-message card from location content data.
 */
package com.caltevan.akario.controller;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.LocationContentData;
import com.caltevan.utils.StringUtil;

public class ViewController {
    public static void setVisibility(@Nullable View view, int visibility) {
        if (view != null) {
            // Writes the visibility only when it differs, so repeated calls with the same value
            // change nothing.
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setText(TextView tv, String str) {
        if (tv != null) {
            // A null or empty string and, in the overloads below, a null Spanned or a resource id
            // of 0 or less all clear the text instead of setting it.
            if (StringUtil.isNull(str)) {
                tv.setText("");
            } else {
                tv.setText(str);
            }
        }
    }

    public static void setText(TextView tv, Spanned spanned) {
        if (tv != null) {
            if (null == spanned) {
                tv.setText("");
            } else {
                tv.setText(spanned);
            }
        }
    }

    public static void setText(TextView tv, @StringRes int nameId) {
        if (tv != null) {
            if (nameId <= 0) {
                tv.setText("");
            } else {
                tv.setText(nameId);
            }
        }
    }

    public static void setVisible(int visibility, View view) {
        // Any value other than VISIBLE, including INVISIBLE, becomes GONE, so the view stops
        // taking layout space.
        setVisible(visibility == View.VISIBLE, view);
    }

    public static void setVisible(boolean isVisible, @Nullable View view) {
        if (isVisible) {
            setVisibilityVisible(view);
        } else {
            setVisibilityGone(view);
        }
    }

    private static void setVisibilityVisible(@Nullable View view) {
        setVisibility(view, View.VISIBLE);
    }

    private static void setVisibilityGone(@Nullable View view) {
        setVisibility(view, View.GONE);
    }

    public static void setServiceMessageView(ContentData contentData, TextView tv_task_title, TextView tv_task_des, View rl_task_container) {
        String title = null;
        String des = null;
        int bgResId = 0;
        // Only location content fills the card; any other type, or null, clears both texts and
        // removes the background.
        if (contentData instanceof LocationContentData) {
            LocationContentData locationContentData = (LocationContentData) contentData;
            title = locationContentData.getTitle();
            des = locationContentData.getMessage();
            bgResId = R.drawable.chat_location;
        }
        tv_task_title.setText(title);
        tv_task_des.setText(des);
        if (bgResId != 0) {
            rl_task_container.setBackgroundResource(bgResId);
        } else {
            rl_task_container.setBackground(null);
        }
    }

    public static boolean isSecurity(JIDObject jidObject) {
        // Compares the username with "security" ignoring case, so "Security" also matches; null
        // gives false.
        return jidObject == null ? false : "security".equalsIgnoreCase(jidObject.getUsername());
    }

    public static void setListener(View view, View.OnClickListener listener) {
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
        }
    }

    public static void setTextViewMaxCharacter(TextView tv, int maxCharacter) {
        if (tv != null) {
            // Replaces any input filters already on the view with this single length filter.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxCharacter);
            tv.setFilters(FilterArray);
        }
    }

    public static void setMaxLines(TextView tv, int maxLines) {
        if (tv != null) {
            tv.setMaxLines(maxLines);
        }
    }

    public static void showKeyboard(Context context, View et) {
        if (context != null && et != null) {
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requests focus first so the keyboard opened by the forced toggle attaches to this
            // view.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(Context context, View FOCUSABLE_VIEW) {
        if (context != null && FOCUSABLE_VIEW != null) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the window token of the given view, so that view must be attached to a window
            // for the keyboard to close.
            inputManager.hideSoftInputFromWindow(FOCUSABLE_VIEW.getWindowToken(), 0);
        }
    }
}
