// A small stand-in, written from this app's callers, for the codbking date picker
// (com.codbking.widget.DatePickDialog): a dialog over android.widget.DatePicker with a title, the
// chosen date as message, and 取消 / 确定.
package com.codbking.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends AlertDialog implements DatePicker.OnDateChangedListener {

    private final DatePicker mDatePicker;
    /** Years selectable before and after the current year. */
    private int yearLimt = 5;
    private String messageFormat = "yyyy-MM-dd";
    private Date startDate = new Date();
    private OnSureLisener onSureLisener;

    public DatePickDialog(Context context) {
        super(context);
        mDatePicker = new DatePicker(context);
        setView(mDatePicker);
        // A message set before showing keeps the message line in the dialog.
        setMessage("");
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectDate());
                }
            }
        });
    }

    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    /** Only year-month-day is asked for, which is what DatePicker shows. */
    public void setType(DateType type) {
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    /** The date the picker opens on. */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar max = Calendar.getInstance();
        max.set(year + yearLimt, Calendar.DECEMBER, 31);
        Calendar min = Calendar.getInstance();
        min.set(year - yearLimt, Calendar.JANUARY, 1);
        mDatePicker.setMaxDate(max.getTimeInMillis());
        mDatePicker.setMinDate(min.getTimeInMillis());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        mDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
        showMessage();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        showMessage();
    }

    private void showMessage() {
        setMessage(new SimpleDateFormat(messageFormat).format(getSelectDate()));
    }

    private Date getSelectDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        return c.getTime();
    }
}
