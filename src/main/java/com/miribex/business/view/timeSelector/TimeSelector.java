/*
 * Shows a bottom dialog of NumberPicker columns and turns the chosen values into a string in the
 * caller's own pattern, which also parses the bounds and the target's text. show builds the dialog
 * once, seeds the columns and wires OK and cancel for that call. Every picker change reruns
 * refresh, which rebuilds mSelected column by column, so mSelected always holds what the buttons
 * report.
 */
package com.miribex.business.view.timeSelector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.miribex.business.R;
import com.miribex.business.callback.HandInTxtInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 底部弹出的日期时间选择; mode 1 年月, 2 年月日, 其它为年月日时分; 范围为 [startDate, endDate]
 */
public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Ordered from coarsest to finest, which refresh depends on because each column's range
     * follows from the columns before it; PICKER_IDS must keep the same order.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final int[] PICKER_IDS = {R.id.time_selector_year, R.id.time_selector_month, R.id.time_selector_day,
            R.id.time_selector_hour, R.id.time_selector_minute};

    private final Context mContext;
    private final ResultHandler mHandler;
    private final SimpleDateFormat mFormat;
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final int mCount;
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    /**
     * After clear, the fields of hidden columns stay unset and count as their defaults, e.g.
     * midnight in a date-only mode.
     */
    private final Calendar mSelected = Calendar.getInstance();
    private Dialog seletorDialog;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate, String format) {
        this(context, resultHandler, startDate, endDate, format, 0);
    }

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate, String format, int mode) {
        mContext = context;
        mHandler = resultHandler;
        mFormat = new SimpleDateFormat(format, Locale.CHINA);
        mCount = mode == 1 ? 2 : mode == 2 ? 3 : FIELDS.length;
        mStart.setTime(parse(startDate));
        mEnd.setTime(parse(endDate));
    }

    private Date parse(String date) {
        try {
            return mFormat.parse(date);
        } catch (ParseException e) {
            // An unparseable bound fails in the constructor, with the bad text as the message.
            throw new IllegalArgumentException(date, e);
        }
    }

    /**
     * 确定后把所选时间写入 target
     */
    public void show(TextView target) {
        show(target, null);
    }

    /**
     * cb 为 null 时确定后写入 target, 否则回调 cb; target 的内容可解析时作为初始值
     */
    public void show(TextView target, HandInTxtInterface cb) {
        initDialog();
        Calendar init = Calendar.getInstance();
        try {
            init.setTime(mFormat.parse(target.getText().toString()));
        } catch (ParseException ignored) {
            // placeholder text such as "开始时间": start from now
        }
        // Clamps the start into [mStart, mEnd], e.g. with an end of 2021-06-10 and text 2023-01-01
        // the columns open at the end date.
        if (init.before(mStart)) {
            init = (Calendar) mStart.clone();
        } else if (init.after(mEnd)) {
            init = (Calendar) mEnd.clone();
        }
        refresh(init);
        // Listeners are reset on every show so the reused dialog writes to this call's target and
        // callback, not an earlier one's.
        seletorDialog.findViewById(R.id.time_selector_ok).setOnClickListener(v -> {
            seletorDialog.dismiss();
            String value = mFormat.format(mSelected.getTime());
            if (cb == null) {
                target.setText(value);
            } else {
                cb.dialogOk(value);
            }
            if (mHandler != null) {
                mHandler.handle(value);
            }
        });
        seletorDialog.findViewById(R.id.time_selector_cancel).setOnClickListener(v -> {
            seletorDialog.dismiss();
            if (cb != null) {
                // Cancel reports the selection shown at that moment, but only to cb; target and
                // mHandler are left alone.
                cb.dialogCancle(mFormat.format(mSelected.getTime()));
            }
        });
        seletorDialog.show();
    }

    private void initDialog() {
        if (seletorDialog != null) {
            return;
        }
        seletorDialog = new Dialog(mContext, R.style.time_dialog);
        seletorDialog.setCancelable(true);
        seletorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        seletorDialog.setContentView(R.layout.time_selector);
        Window window = seletorDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getInstance(mContext).getScreenWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        for (int i = 0; i < FIELDS.length; i++) {
            mPickers[i] = seletorDialog.findViewById(PICKER_IDS[i]);
            mPickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mPickers[i].setVisibility(i < mCount ? View.VISIBLE : View.GONE);
            mPickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> refresh(null));
        }
    }

    /**
     * 按前面各列的取值重设每列的范围(在起止日期处收窄), 并得出 mSelected; init 不为 null 时以它为各列的值
     */
    private void refresh(Calendar init) {
        // Starting from a cleared calendar lets getActualMinimum and getActualMaximum see only the
        // columns set so far, e.g. the day limit of the chosen year and month.
        mSelected.clear();
        // A column is pinned to the start or end bound only while every earlier column equals that
        // bound.
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < mCount; i++) {
            int field = FIELDS[i];
            // The month column shows 1-12, Calendar.MONTH is 0-11.
            int offset = field == Calendar.MONTH ? 1 : 0;
            // Worked case: start 2020-03-15, end 2021-06-10, value 2020-05-01. Year: both flags
            // hold, range 2020..2021. Month: the year equals only the start's, so the range is
            // 2..11 (shown 3..12), and atStart drops since May is not March. Day: no flag holds,
            // so 1..31, the actual maximum for May 2020.
            int min = atStart ? mStart.get(field) : mSelected.getActualMinimum(field);
            int max = atEnd ? mEnd.get(field) : mSelected.getActualMaximum(field);
            NumberPicker picker = mPickers[i];
            // After a picker change the shown values are read back and clamped, since an earlier
            // column may have narrowed this one's range.
            int value = init != null ? init.get(field) : picker.getValue() - offset;
            value = Math.max(min, Math.min(max, value));
            if (picker.getMinValue() != min + offset || picker.getMaxValue() != max + offset) {
                // Dropping the minimum to 0 first keeps min from sitting above max while the range
                // moves, e.g. from days 20..31 to 1..15.
                picker.setMinValue(0);
                picker.setMaxValue(max + offset);
                picker.setMinValue(min + offset);
            }
            if (picker.getValue() != value + offset) {
                picker.setValue(value + offset);
            }
            mSelected.set(field, value);
            atStart &= value == mStart.get(field);
            atEnd &= value == mEnd.get(field);
        }
    }
}
