/*
 * Month, year and day wheels let the user pick a date, and the choice is kept as suffixed text (年,
 * 月, 日) in a DateValue. Each wheel change or tap rebuilds the affected adapter so the highlight
 * and the stored text follow the new index. The day wheel is then clamped to the chosen month's
 * length. When the selected year is the current one, the month wheel is cut to the months so far
 * and, in the current month, the day wheel to the days so far. The wheels, dateValue and the three
 * change listeners are shared state that every step reads and rewrites.
 */
package com.obdera.taizhou.phone.ui.widget.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obdera.frame.app.ExpandableItem;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DisplayScale;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.ui.wheel.ArrayWheelAdapter;
import com.obdera.taizhou.phone.ui.wheel.NumericWheelAdapter;
import com.obdera.taizhou.phone.ui.wheel.OnWheelChangedListener;
import com.obdera.taizhou.phone.ui.wheel.OnWheelClickListener;
import com.obdera.taizhou.phone.ui.wheel.WheelView;

import java.util.Calendar;

public class DatePicker extends ExpandableItem<Object, Object> {
    /**
     * Holds the selection as the text the wheels show; every select/set method writes it and
     * getYear/getMonth parse it back, so it must stay in step with the wheels.
     */
    DateValue dateValue = new DateValue();
    /**
     * Index 0 is January, matching Calendar.MONTH, so a month wheel index goes straight into
     * Calendar.set and dateValue.getMonth() equals that index plus one.
     */
    String[] monthNames = new String[]{"1月", "2月", "3月", "4月", "5月",
            "6月", "7月", "8月", "9月", "10月", "11月", "12月"};

    protected Context context;
    protected WheelView monthWheel, yearWheel, dayWheel;
    protected TextView cancelView;
    protected TextView okView;

    public DatePicker(Context context) {
        super(View.inflate(context, R.layout.date_layout, null));
        this.context = context;
        monthWheel = (WheelView) itemView.findViewById(R.id.month);
        yearWheel = (WheelView) itemView.findViewById(R.id.year);
        dayWheel = (WheelView) itemView.findViewById(R.id.day);
        cancelView = (TextView) itemView.findViewById(R.id.tv_cancel);
        okView = (TextView) itemView.findViewById(R.id.tv_ok);
        monthWheel.setDrawShadows(false);
        yearWheel.setDrawShadows(false);
        dayWheel.setDrawShadows(false);

        // Month and day wheels wrap around; the year wheel does not, so it stops at its first and
        // last years.
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        adjustWheelHeights();
        // Needs the wheels found above, since it installs adapters, listeners and the starting
        // selection on them.
        initWheels(context);

    }

    public DateValue getDateValue() {
        return dateValue;
    }

    /**
     * Builds a Calendar whose year is the current year plus the year wheel's index and whose month
     * is the month wheel's index, then returns that month's actual length, so February gives 29 in
     * a leap year.
     */
    private int getDaysInMonth() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        return maxDay;
    }

    protected void initWheels(Context context) {

        // months
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        // The current month is passed as the highlighted value, so it is drawn in black while the
        // others stay gray.
        monthWheel.setViewAdapter(new MonthAdapter(context, monthNames,
                currentMonth));
        monthWheel.setCurrentItem(currentMonth);
        monthWheel.addChangingListener(monthListener);
        // A tap selects the tapped month, then keeps the day if it still fits: with day index 30
        // (31日) and a 30-day month, min(30, 31) − 1 = 29 selects 30日.
        monthWheel.addClickingListener(new OnWheelClickListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                selectMonth(itemIndex);
                int maxDay = getDaysInMonth();
                selectDay(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);
            }
        });
        dateValue.month = monthNames[currentMonth];

        // years
        int currentYear = calendar.get(Calendar.YEAR);
        // The year wheel spans 121 values, from startYear through the current year, and starts at
        // index 100.
        int startYear = currentYear - 120;
        int maxYear = currentYear;
        int current = 100;
        SuffixAdapter yearAdapter = new InitYearAdapter(this, context,
                startYear, maxYear, current);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(current);
        yearWheel.addChangingListener(yearListener);
        yearWheel.addClickingListener(new OnWheelClickListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                selectYear(itemIndex);
                int maxDay = getDaysInMonth();
                selectDay(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);
            }
        });
        // The year text is read back from the adapter so dateValue holds exactly what the wheel
        // shows, suffix included.
        dateValue.year = yearAdapter.getItemText(current).toString();

        // day
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only YEAR and MONTH were set, so this is today's day of month; wheel indices are
        // zero-based while days start at 1, hence day − 1.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        SuffixAdapter dayAdapter = new InitDayAdapter(this, context, 1, maxDay,
                day - 1);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(day - 1);
        dayWheel.addChangingListener(dayListener);
        dayWheel.addClickingListener(new OnWheelClickListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                selectDay(itemIndex);

            }
        });

        dateValue.day = dayAdapter.getItemText(day - 1).toString();
        dateValue.toString();
    }

    /**
     * In the current year the month wheel keeps only the months so far, and in the current month
     * the day wheel keeps only the days so far; in any other year the full month list is rebuilt
     * and the day clamped.
     */
    OnWheelChangedListener monthListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            if (dateValue.getYear() == Calendar.getInstance().get(
                    Calendar.YEAR)) {
                try {
                    int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    // currentMonth is 1-based, so it is also the number of months to show: in
                    // June, six names, 1月 to 6月.
                    setMonthCount(newValue, currentMonth);
                    if (dateValue.getMonth() == currentMonth) {
                        // Selects today and limits the day wheel to 1..today: on the 15th, 15
                        // entries with index 14 selected.
                        setDayCount(currentDay - 1, currentDay);
                    } else {
                        int maxDay = getDaysInMonth();
                        selectDay(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);

                    }
                } catch (Exception e) {
                    // Exceptions from these restriction steps are logged under logTag rather than
                    // passed on.
                    Logger.error(logTag, e.toString());
                }
            } else {
                selectMonth(monthWheel.getCurrentItem());
                int maxDay = getDaysInMonth();
                selectDay(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);
            }
        }
    };
    /**
     * In the current year and month the day wheel is rebuilt with only the days up to today,
     * keeping the new index; otherwise selectDay rebuilds it for the whole month at the wheel's
     * current index.
     */
    OnWheelChangedListener dayListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int year = dateValue.getYear();
            int month = dateValue.getMonth();
            if (year == Calendar.getInstance().get(Calendar.YEAR)
                    && month == Calendar.getInstance().get(Calendar.MONTH) + 1) {
                setDayCount(newValue, Calendar.getInstance().get(
                        Calendar.DAY_OF_MONTH));
            } else {
                selectDay(dayWheel.getCurrentItem());
            }
        }
    };
    /**
     * Rebuilds the year adapter and clamps the day first; then, in the current year, jumps the
     * month wheel to the current month with later months removed, and in other years restores the
     * full month list at the stored month.
     */
    OnWheelChangedListener yearListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            selectYear(yearWheel.getCurrentItem());

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                    + yearWheel.getCurrentItem());
            calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            selectDay(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);
            try {
                if (dateValue.getYear() == Calendar.getInstance().get(
                        Calendar.YEAR)) {
                    int currentMonth = Calendar.getInstance().get(
                            Calendar.MONTH) + 1;
                    int currentDay = Calendar.getInstance().get(
                            Calendar.DAY_OF_MONTH);
                    // Index currentMonth − 1 is the current month itself, the last entry of a list
                    // of currentMonth names.
                    setMonthCount(currentMonth - 1, currentMonth);

                    if (dateValue.getMonth() == Calendar.getInstance().get(
                            Calendar.MONTH) + 1) {
                        setDayCount(currentDay - 1, currentDay);
                    }

                } else {
                    // getMonth() is 1-based, so one is subtracted to get the month wheel index.
                    selectMonth(dateValue.getMonth() - 1);
                }

            } catch (Exception e) {
            }
        }
    };

    /**
     * Replaces the day adapter with one covering the whole month that the year and month wheels
     * point at, so the highlight follows the new index, then animates there and stores its text;
     * the month and year paths clamp the index with Math.min before calling.
     */
    void selectDay(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SuffixAdapter dayAdapter = new DayAdapter(this, context, 1, maxDay, day);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(day, true);
        dateValue.day = dayAdapter.getItemText(day).toString();
        dateValue.toString();
    }

    /**
     * Like selectDay, but the wheel lists only days 1..count, which stops it at today; day is the
     * zero-based index to select and must be below count.
     */
    void setDayCount(int day, int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        SuffixAdapter dayAdapter = new DayRangeAdapter(this, context, 1, count,
                day);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(day, true);
        dateValue.day = dayAdapter.getItemText(day).toString();
        dateValue.toString();
    }

    /**
     * Rebuilds the month wheel with all twelve names and the given index highlighted, then
     * animates there and stores that name.
     */
    void selectMonth(int monthIndex) {
        monthWheel.setViewAdapter(new MonthAdapter(context, monthNames,
                monthIndex));
        monthWheel.setCurrentItem(monthIndex, true);
        dateValue.month = monthNames[monthIndex];
    }

    /**
     * Rebuilds the month wheel with only the first monthCount names from January on, so later
     * months cannot be reached; monthIndex must be below monthCount or the final array read fails.
     */
    void setMonthCount(int monthIndex, int monthCount) {
        String[] monthDisplayNames = new String[monthCount];

        for (int i = 0; i < monthCount; i++) {
            monthDisplayNames[i] = monthNames[i];
        }
        monthWheel.setViewAdapter(new MonthAdapter(context, monthDisplayNames,
                monthIndex));
        monthWheel.setCurrentItem(monthIndex, true);
        dateValue.month = monthDisplayNames[monthIndex];
    }

    /**
     * Takes a wheel index, not a calendar year: rebuilds the same 121-value range with that index
     * highlighted, animates to it and stores its suffixed text.
     */
    void selectYear(int year) {

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int startYear = currentYear - 120;
        int current = year;
        SuffixAdapter yearAdapter = new YearAdapter(this, context, startYear,
                currentYear, current);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(current, true);
        dateValue.year = yearAdapter.getItemText(current).toString();
    }

    /**
     * One-shot: each wheel gets a third of DisplayScale.screenHeight on the first layout, then the
     * listener removes itself.
     */
    private void adjustWheelHeights() {
        yearWheel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams yearParams = yearWheel
                                .getLayoutParams();
                        ViewGroup.LayoutParams monthParams = monthWheel
                                .getLayoutParams();
                        ViewGroup.LayoutParams dayParams = dayWheel
                                .getLayoutParams();
                        int height = DisplayScale.screenHeight / 3;
                        dayParams.height = height;
                        monthParams.height = height;
                        yearParams.height = height;
                        yearWheel.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Each field holds wheel text ending in a one-character suffix (年, 月 or 日); the parsers and
     * toString drop that last character before use.
     */
    public static class DateValue {
        public String year;
        public String month;
        public String day;

        public DateValue() {
            super();
            this.year = "";
            this.month = "";
            this.day = "";
        }

        public int getYear() {
            return Integer.valueOf(this.year.substring(0,
                    this.year.length() - 1));
        }

        public int getMonth() {
            return Integer.valueOf(this.month.substring(0,
                    this.month.length() - 1));
        }

        /**
         * Gives year-month-day with month and day padded to two digits, so month text 3月 and day
         * text 5日 end as -03-05.
         */
        @Override
        public String toString() {
            return this.year.substring(0, this.year.length() - 1)
                    + "-"
                    + padTwo(this.month.substring(0, this.month.length() - 1))
                    + "-"
                    + padTwo(this.day.substring(0, this.day.length() - 1));
        }

        /**
         * Keeps the last two characters of "00" + s: "3" becomes "003" then "03", and "12" becomes
         * "0012" then "12".
         */
        private String padTwo(String s) {
            String tmp = "00" + s;
            return tmp.substring(tmp.length() - 2);
        }

    }

    /**
     * Month wheel adapter that draws entries gray at size 17 and the entry whose index equals the
     * value given at construction in black.
     */
    private class MonthAdapter extends ArrayWheelAdapter<String> {
        int currentItem;

        public MonthAdapter(Context context, String items[], int value) {
            super(context, items);
            this.currentValue = value;
            setTextColor(0xFFACACAC);
            setTextSize(17);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF000000);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index being drawn so that configureTextView, when run for this item, can
            // compare it with currentValue.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }

    }

    /**
     * Base for the year and day adapters: subclasses supply the suffix that getItemText appends,
     * and the entry at index currentValue is drawn black, the rest gray; as an inner class each
     * instance needs an enclosing DatePicker.
     */
    class SuffixAdapter extends NumericWheelAdapter {
        int currentItem;
        int currentValue;

        public SuffixAdapter(Context context, int minValue, int maxValue,
                             int value) {
            super(context, minValue, maxValue);
            this.currentValue = value;
            setTextColor(0xFFACACAC);
            setTextSize(17);
        }

        @Override
        public CharSequence getItemText(int index) {
            CharSequence item = super.getItemText(index);
            CharSequence suffix = getSuffix();
            return new StringBuilder().append(item).append(suffix).toString();
        }

        public CharSequence getSuffix() {
            return "";
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF000000);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }

    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getOkView() {
        return okView;
    }

    /**
     * Tag used when monthListener logs a caught exception.
     */
    private String logTag = "DatePickerHolder";
}
