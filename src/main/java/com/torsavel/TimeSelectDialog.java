/*
 * Builds a time-range dialog whose preset rows (all, yesterday, today, week, month) each highlight
 * themselves, report a keyword with zero start and end times to the click listener, and dismiss at
 * once. The start and end rows instead open date pickers that store a custom day as text and as
 * epoch milliseconds. Those picker callbacks and the ensure button share the fields start, end,
 * startTime, endTime and selectedTime, and ensure reports whatever they hold at that moment.
 * Everything is wired in onCreate from R.layout.dialog_select_time.
 */
package com.torsavel;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.act.record.RecordAct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog for choosing a preset time range (all, yesterday, today, week, month)
 * or a custom start and end date.
 */
class TimeSelectDialog extends Dialog {
  /**
   * Custom-range state written by the picker callbacks; startTime and endTime are also reset to
   * zero by every preset row, while the Date and String fields keep their last picked values.
   */
  Date endDate;
  Date startDate;
  String end;
  long endTime;
  LinearLayout layout;
  String start;
  long startTime;


  /**
   * paramContext1 and paramInt go to the Dialog superclass as its context and theme, while
   * paramContext2 is kept separately and used both to inflate the layout and to host the date
   * pickers.
   */
  TimeSelectDialog(DialogGetter paramDialogGetter, Context paramContext1, int paramInt, Context paramContext2, RecordAct.ClickResultListener listener) {
      super(paramContext1, paramInt);
      this.getter = paramDialogGetter;
      this.context = paramContext2;
      this.clickListener = listener;
  }

  final DialogGetter getter;
  /**
   * Starts as null, so pressing ensure before any choice passes null as the keyword with both
   * times zero.
   */
  String selectedTime = null;

  protected void onCreate(Bundle paramBundle) {
      super.onCreate(paramBundle);

      // Captured once per onCreate, so every date picker opened from this dialog starts on the day
      // the dialog was created, not the day it is clicked.
      final Calendar localCalendar = Calendar.getInstance();
      // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
      LayoutInflater localLayoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
      this.layout = ((LinearLayout) localLayoutInflater.inflate(R.layout.dialog_select_time, null));
      this.layout.findViewById(R.id.jsd_select_time_cancel).setVisibility(View.VISIBLE);
      // Cancel dismisses without calling the listener, so the caller keeps whatever result it last
      // received.
      this.layout.findViewById(R.id.jsd_select_time_cancel).setOnClickListener(new View.OnClickListener() {
          public void onClick(View paramView) {
              getter.timeSelectDialog.dismiss();

          }
      });
      // Ensure calls the listener but does not dismiss; it is the only path that sends a picked
      // custom range, since the pickers themselves never call the listener.
      this.layout.findViewById(R.id.jsd_select_time_ensure).setOnClickListener(new View.OnClickListener() {
          public void onClick(View paramView) {
              clickListener.clickResult(true, selectedTime, startTime, endTime);
          }
      });
      final TextView jsd_select_time_all = (TextView) this.layout.findViewById(R.id.jsd_select_time_all);
      final TextView jsd_select_time_yesterday = (TextView) this.layout.findViewById(R.id.jsd_select_time_yesterday);
      final TextView jsd_select_time_today = (TextView) this.layout.findViewById(R.id.jsd_select_time_today);
      final TextView jsd_select_time_week = (TextView) this.layout.findViewById(R.id.jsd_select_time_week);
      final TextView jsd_select_time_month = (TextView) this.layout.findViewById(R.id.jsd_select_time_month);

      jsd_select_time_all.setVisibility(View.VISIBLE);
      // Each preset handler gives its own row the divider color and paints the other rows white,
      // then sends the result and closes the dialog through the getter's timeSelectDialog field.
      jsd_select_time_all.setOnClickListener(new View.OnClickListener() {
          public void onClick(View paramView) {
              jsd_select_time_all.setBackgroundResource(R.color.listview_divide_color);
              jsd_select_time_yesterday.setBackgroundResource(R.color.white);
              jsd_select_time_today.setBackgroundResource(R.color.white);
              jsd_select_time_week.setBackgroundResource(R.color.white);
              jsd_select_time_month.setBackgroundResource(R.color.white);

              // "All" is encoded as the empty keyword with both times zero; the other presets
              // follow the same pattern with their own keyword.
              selectedTime = "";
              startTime = 0;
              endTime = 0;
              clickListener.clickResult(true, selectedTime, startTime, endTime);
              getter.timeSelectDialog.dismiss();

          }
      });
      jsd_select_time_yesterday.setVisibility(View.VISIBLE);
      jsd_select_time_yesterday.setOnClickListener(new View.OnClickListener() {
          public void onClick(View paramView) {
              jsd_select_time_all.setBackgroundResource(R.color.white);
              jsd_select_time_yesterday.setBackgroundResource(R.color.listview_divide_color);
              jsd_select_time_today.setBackgroundResource(R.color.white);
              jsd_select_time_all.setBackgroundResource(R.color.white);
              jsd_select_time_month.setBackgroundResource(R.color.white);

              // The keyword alone identifies the range; the times stay zero, so whoever receives
              // it must derive the actual dates.
              selectedTime = "yesterday";
              startTime = 0;
              endTime = 0;
              clickListener.clickResult(true, selectedTime, startTime, endTime);
              getter.timeSelectDialog.dismiss();


          }
      });
      jsd_select_time_today.setVisibility(View.VISIBLE);
      jsd_select_time_today.setOnClickListener(new View.OnClickListener() {
          public void onClick(View paramView) {
              jsd_select_time_today.setBackgroundResource(R.color.listview_divide_color);
              jsd_select_time_yesterday.setBackgroundResource(R.color.white);
              jsd_select_time_all.setBackgroundResource(R.color.white);
              jsd_select_time_week.setBackgroundResource(R.color.white);
              jsd_select_time_month.setBackgroundResource(R.color.white);

              selectedTime = "today";
              startTime = 0;
              endTime = 0;
              clickListener.clickResult(true, selectedTime, startTime, endTime);
              getter.timeSelectDialog.dismiss();
          }
      });
      jsd_select_time_week.setVisibility(View.VISIBLE);
      jsd_select_time_week.setOnClickListener(new View.OnClickListener() {
          public void onClick(View paramView) {
              jsd_select_time_yesterday.setBackgroundResource(R.color.white);
              jsd_select_time_today.setBackgroundResource(R.color.white);
              jsd_select_time_week.setBackgroundResource(R.color.listview_divide_color);
              jsd_select_time_all.setBackgroundResource(R.color.white);
              jsd_select_time_month.setBackgroundResource(R.color.white);

              selectedTime = "week";
              startTime = 0;
              endTime = 0;
              clickListener.clickResult(true, selectedTime, startTime, endTime);
              getter.timeSelectDialog.dismiss();
          }
      });
      jsd_select_time_month.setVisibility(View.VISIBLE);
      jsd_select_time_month.setOnClickListener(new View.OnClickListener() {
          public void onClick(View paramView) {
              jsd_select_time_yesterday.setBackgroundResource(R.color.white);
              jsd_select_time_today.setBackgroundResource(R.color.white);
              jsd_select_time_week.setBackgroundResource(R.color.white);
              jsd_select_time_month.setBackgroundResource(R.color.listview_divide_color);
              jsd_select_time_all.setBackgroundResource(R.color.white);

              selectedTime = "month";
              startTime = 0;
              endTime = 0;
              clickListener.clickResult(true, selectedTime, startTime, endTime);
              getter.timeSelectDialog.dismiss();

          }
      });
      final TextView jsd_select_time_start = (TextView) this.layout.findViewById(R.id.jsd_select_time_start);
      jsd_select_time_start.setVisibility(View.VISIBLE);
      jsd_select_time_start.setOnClickListener(new View.OnClickListener() {
          // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the picker opens on
          // the captured date.
          public void onClick(View paramView) {
              (new DatePickerDialog(TimeSelectDialog.this.context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker paramSetDate, int paramSetYear, int paramSetMonth, int paramSetDay) {
                    int mYear = paramSetYear;
                    int mMonth = paramSetMonth;
                    int mDay = paramSetDay;
                    // DatePicker months are zero-based, hence the +1, and both month and day are
                    // zero-padded so the text matches "yyyy-MM-dd"; for example month index 2 and
                    // day 7 give "-03-07".
                    TimeSelectDialog.this.start = mYear + "-" + (mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1) + "-" + (mDay < 10 ? "0" + mDay : mDay);
                    // SimpleDateFormat uses the default time zone, so startTime becomes local
                    // midnight at the start of the chosen day, in milliseconds.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // start was assigned just above, so this branch always runs; a
                        // ParseException is only logged, leaving the previous startTime and label
                        // in place.
                        if (start != null) {
                            startDate = sdf2.parse(start);
                            startTime = startDate.getTime();

                            jsd_select_time_start.setText(TimeSelectDialog.this.start);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }, localCalendar.get(1), localCalendar.get(2), localCalendar.get(5))).show();

          }
      });
      final TextView jsd_select_time_end = (TextView) this.layout.findViewById(R.id.jsd_select_time_end);
      jsd_select_time_end.setVisibility(View.VISIBLE);
      jsd_select_time_end.setOnClickListener(new View.OnClickListener() {
          public void onClick(View paramView) {
              (new DatePickerDialog(TimeSelectDialog.this.context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker paramSetDate, int paramSetYear, int paramSetMonth, int paramSetDay) {
                    int mYear = paramSetYear;
                    int mMonth = paramSetMonth;
                    int mDay = paramSetDay;
                    // Built the same way as the start text; endTime therefore marks local midnight
                    // at the start of the end day, not its last moment.
                    TimeSelectDialog.this.end = mYear + "-" + (mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1) + "-" + (mDay < 10 ? "0" + mDay : mDay);

                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        if (end != null) {
                            endDate = sdf2.parse(end);
                            endTime = endDate.getTime();
                            jsd_select_time_end.setText(TimeSelectDialog.this.end);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, localCalendar.get(1), localCalendar.get(2), localCalendar.get(5))).show();

              // Runs immediately after the picker is shown, before any date is chosen, so opening
              // the end picker alone clears the preset keyword and ensure then reports an empty
              // keyword with the current times.
              selectedTime = "";
          }
      });
      // Set only after every listener is attached to the inflated layout.
      setContentView(this.layout);
  }

  /**
   * Kept apart from the Dialog's own context; this is the one passed in as paramContext2.
   */
  private final Context context;
  private final RecordAct.ClickResultListener clickListener;
}
