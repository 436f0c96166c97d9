// Stand-in for com.bigkoo.pickerview.TimePickerView (Android-PickerView): a date/time picker of wheel columns
// (year, month, day, hour, minute, second as chosen) in a dialog, reporting the picked Date.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * Every column shows by default in this stub; the library's default shows only year, month
         * and day.
         */
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private String[] labels = new String[6];
        private boolean isDialog;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which columns show: year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true: a centred dialog; false: a sheet at the bottom of the screen. */
        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        /** Earliest and latest selectable dates; null leaves that side open. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Dialog dialog;

    private TimePickerView(Builder b) {
        builder = b;
        Context context = b.context;
        start = b.startDate != null ? (Calendar) b.startDate.clone() : new Calendar.Builder().setDate(1900, 0, 1).build();
        end = b.endDate != null ? (Calendar) b.endDate.clone() : new Calendar.Builder().setDate(2100, 11, 31)
                .setTimeOfDay(23, 59, 59).build();
        if (!b.type[3]) {
            // Without the time columns only the date is compared with the range.
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
        }
        start.set(Calendar.MILLISECOND, 0);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barButton(context, context.getString(android.R.string.cancel));
        TextView confirm = barButton(context, context.getString(android.R.string.ok));
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateBounds();
            }
        };
        for (int i = 0; i < 6; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setOnValueChangedListener(onChange);
            picker.setWrapSelectorWheel(false);
            pickers[i] = picker;
            if (!b.type[i]) continue;
            wheels.addView(picker);
            String label = b.labels[i];
            if (label != null && label.length() > 0) {
                TextView tv = new TextView(context);
                tv.setText(label);
                tv.setPadding(0, 0, dp(context, 6), 0);
                wheels.addView(tv);
            }
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This stub always uses a Dialog, while the library, when not in dialog mode, adds the
        // picker to the activity's decor view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            lp.width = b.isDialog ? screenWidth * 9 / 10 : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = b.isDialog ? Gravity.CENTER : Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        dialog.setCanceledOnTouchOutside(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = getSelected().getTime();
                dialog.dismiss();
                if (builder.listener != null) builder.listener.onTimeSelect(date, null);
            }
        });
        setDate(Calendar.getInstance());
    }

    /** Moves the wheels to the given date, kept inside the range. */
    public void setDate(Calendar date) {
        Calendar c = clamp((Calendar) date.clone());
        for (int i = 0; i < 6; i++) {
            NumberPicker p = pickers[i];
            p.setMinValue(0);
            p.setMaxValue(Integer.MAX_VALUE / 2);
            p.setValue(display(i, c.get(FIELDS[i])));
        }
        updateBounds();
    }

    public void show() {
        dialog.show();
    }

    private Calendar getSelected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1,
                builder.type[3] ? pickers[3].getValue() : 0,
                builder.type[4] ? pickers[4].getValue() : 0,
                builder.type[5] ? pickers[5].getValue() : 0);
        c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return clamp(c);
    }

    /** Limits each wheel to the values allowed by the range and the wheels before it. */
    private void updateBounds() {
        Calendar c = getSelected();
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int min, max;
            switch (i) {
                case 0: min = start.get(Calendar.YEAR); max = end.get(Calendar.YEAR); break;
                case 1: min = 1; max = 12; break;
                case 2: min = 1; max = c.getActualMaximum(Calendar.DAY_OF_MONTH); break;
                case 3: min = 0; max = 23; break;
                default: min = 0; max = 59; break;
            }
            if (i > 0 && atStart) min = Math.max(min, display(i, start.get(FIELDS[i])));
            if (i > 0 && atEnd) max = Math.min(max, display(i, end.get(FIELDS[i])));
            int value = display(i, c.get(FIELDS[i]));
            NumberPicker p = pickers[i];
            p.setMinValue(min);
            p.setMaxValue(max);
            p.setValue(Math.max(min, Math.min(max, value)));
            atStart = atStart && value == display(i, start.get(FIELDS[i]));
            atEnd = atEnd && value == display(i, end.get(FIELDS[i]));
        }
    }

    private Calendar clamp(Calendar c) {
        if (c.before(start)) return (Calendar) start.clone();
        if (c.after(end)) return (Calendar) end.clone();
        return c;
    }

    /** Months are shown 1-12. */
    private static int display(int column, int calendarValue) {
        return column == 1 ? calendarValue + 1 : calendarValue;
    }

    private static TextView barButton(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(0xFF057DFF);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int p = dp(context, 14);
        tv.setPadding(p, p, p, p);
        return tv;
    }

    private static int dp(Context context, int v) {
        return Math.round(v * context.getResources().getDisplayMetrics().density);
    }
}
