// Stand-in for the unserved library Android-PickerView (com.bigkoo.pickerview): the date/time picker dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A dialog with cancel / submit and one wheel per shown field (year, month, day, hours,
 * minutes, seconds), limited to the builder's date range; submit reports the picked date.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Calendar start;
    private final Calendar end;
    private final WheelView[] wheels = new WheelView[6];
    /** The first value of each wheel, so item index + base is the field value. */
    private final int[] bases = new int[6];
    private final int[] values = new int[6];
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        start = options.startDate != null ? (Calendar) options.startDate.clone() : calendar(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : calendar(2100, 11, 31, 23, 59, 59);
        Calendar initial = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (initial.before(start)) {
            initial = (Calendar) start.clone();
        } else if (initial.after(end)) {
            initial = (Calendar) end.clone();
        }
        for (int i = 0; i < 6; i++) {
            values[i] = initial.get(FIELDS[i]);
        }
    }

    private static Calendar calendar(int y, int m, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, min, s);
        return c;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog createDialog() {
        Context context = options.context;
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(context, options.cancelText != null ? options.cancelText
                : context.getString(android.R.string.cancel), options.cancelColor, dp);
        TextView submit = button(context, options.submitText != null ? options.submitText
                : context.getString(android.R.string.ok), options.submitColor, dp);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * dp)));

        LinearLayout row = new LinearLayout(context);
        row.setPadding(0, (int) (8 * dp), 0, (int) (8 * dp));
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(false);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setLabel(options.labels != null && i < options.labels.length ? options.labels[i] : "");
            final int field = i;
            wheel.setOnItemSelectedListener(index -> {
                values[field] = bases[field] + index;
                refreshFrom(field + 1);
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        refreshFrom(0);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(options.gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> d.dismiss());
        submit.setOnClickListener(v -> {
            d.dismiss();
            if (options.listener != null) {
                options.listener.onTimeSelect(selected().getTime(), v);
            }
        });
        return d;
    }

    private static TextView button(Context context, String text, int color, float dp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    /** Recomputes the ranges of the wheels from the given field on, keeping values inside them. */
    private void refreshFrom(int from) {
        for (int i = from; i < 6; i++) {
            int min = minOf(i), max = maxOf(i);
            values[i] = Math.max(min, Math.min(max, values[i]));
            bases[i] = min;
            if (wheels[i] != null) {
                List<String> items = new ArrayList<>();
                for (int v = min; v <= max; v++) {
                    items.add(i == 1 ? pad(v + 1) : i == 0 ? String.valueOf(v) : pad(v));
                }
                wheels[i].setAdapter(new ArrayWheelAdapter<>(items));
                wheels[i].setCurrentItem(values[i] - min);
            }
        }
    }

    private static String pad(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    /** True when every field before the given one sits at the range's start (or end). */
    private boolean atEdge(int field, Calendar edge) {
        for (int i = 0; i < field; i++) {
            if (values[i] != edge.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private int minOf(int field) {
        if (atEdge(field, start)) {
            return start.get(FIELDS[field]);
        }
        return field == 2 ? 1 : field == 0 ? start.get(Calendar.YEAR) : 0;
    }

    private int maxOf(int field) {
        int natural;
        switch (field) {
            case 0:
                natural = end.get(Calendar.YEAR);
                break;
            case 1:
                natural = 11;
                break;
            case 2:
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(values[0], values[1], 1);
                natural = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case 3:
                natural = 23;
                break;
            default:
                natural = 59;
                break;
        }
        return atEdge(field, end) ? Math.min(natural, end.get(FIELDS[field])) : natural;
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        return c;
    }
}
