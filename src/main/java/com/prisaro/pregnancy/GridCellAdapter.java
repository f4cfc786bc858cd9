/*
 * Builds the cells of one month's calendar grid and draws each as a button with the day number, a
 * background and icons for that day's events. The constructor fixes today and the stored selection
 * at midnight, then printMonth fills the list with CalendarDay objects from PregnancyManager,
 * including trailing days of the neighbouring months. getView reads them by position, marks today,
 * the selected day and the birth date, and sends clicks and long presses to the fragment. A click
 * also saves the day under the preference key "selectedDay".
 */
package com.prisaro.pregnancy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisaro.pregnancy.db.CalendarEventsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Grid item view adapter
 */
public class GridCellAdapter extends BaseAdapter {
	/**
	 * Number of valid day types; getView replaces any dayType outside 0 to 8 with TRAILING_DAY
	 * before it picks a drawable.
	 */
	private static final int DAYS_TYPE_COUNT = 9;

    // Listeners for day action
	public interface GridCellAdapterListener {
		void onSelectDate(CalendarDay day, boolean changeSelection);
		void onItemLongPress(CalendarDay calendarDay);
	}

	private final SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"dd-MMM-yyyy");
	private CalendarEventsManager calendarEventsManager;

	GridCellAdapterListener listener;

	private TextView num_events_per_day;

	/**
	 * Button of the most recently selected cell. Being static, one value is shared by every
	 * instance of this adapter; a click clears the selected state on this view's grandparent
	 * before marking the new one.
	 */
	private static View previosView;
	/**
	 * Today at midnight, compared by exact millisecond value with each cell's truncated time in
	 * getView.
	 */
	private Calendar cur_date;
	/**
	 * Selected day at midnight, read from preferences in the constructor and moved on each click.
	 */
	private Calendar sel_date;
    /**
     * Set by printMonth from PregnancyManager; getView compares only its year, month and day with
     * each cell.
     */
    private Calendar birthDate;


    private SharedPreferences prefs;

    private CalendarDay selectedDay;
	private final Context _context;
	private final List<CalendarDay> list;

	private final int month;
	private final int year;
	private int daysInMonth;
    private int currentDayOfMonth;
	private int currentWeekDay;
	private int prevMonthDays;


	/**
	 * month is 1-based, as printMonth takes it, so 1 is January.
	 */
	public GridCellAdapter(Context context, Fragment fragment,
                           int textViewResourceId, int month, int year) {
		super();
		this._context = context;
		this.list = new ArrayList<CalendarDay>();
		this.month = month;
		this.year = year;
		calendarEventsManager = new CalendarEventsManager(context);

		// Truncated to midnight so it can equal a day cell's truncated time exactly.
		cur_date = Calendar.getInstance();
		cur_date.set(Calendar.HOUR_OF_DAY, 0);
		cur_date.set(Calendar.MINUTE, 0);
		cur_date.set(Calendar.SECOND, 0);
		cur_date.set(Calendar.MILLISECOND, 0);

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to today when no day has been saved; the stored value is truncated to
		// midnight below.
		long selectedDayMilliSec = prefs.getLong("selectedDay", cur_date.getTimeInMillis());
		sel_date = Calendar.getInstance();
		sel_date.setTimeInMillis(selectedDayMilliSec);
		sel_date.set(Calendar.HOUR_OF_DAY, 0);
		sel_date.set(Calendar.MINUTE, 0);
		sel_date.set(Calendar.SECOND, 0);
		sel_date.set(Calendar.MILLISECOND, 0);

        Calendar cal = Calendar.getInstance();
        setCurrentDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
        setCurrentWeekDay(cal.get(Calendar.DAY_OF_WEEK));
        // The list is filled here, so getCount is fixed once construction ends.
        printMonth(month, year);

		// Callbacks go to the fragment itself, so it must implement the interface, or construction
		// ends with a RuntimeException.
		if (!(fragment instanceof GridCellAdapterListener)) {
			throw new RuntimeException("Fragment must implement GridCellAdapterListener interface!");
		}
		listener = (GridCellAdapterListener) fragment;
	}

	@Override
    public CalendarDay getItem(int index) {
        return list.get(index);
    }


    @Override
	public int getCount() {
		return list.size();
	}


	/**
	 * Fills the list with the days shown for the given month
	 * 
	 * @param mm month, 1-based
	 * @param yy year
	 */
	private void printMonth(int mm, int yy) {
		int prevMonth = 0;
		int prevYear = 0;
		int nextMonth = 0;
		int nextYear = 0;

        // Calendar months are 0-based, hence mm - 1; this one object is reset for every cell's
        // timestamp.
        Calendar calendar = new GregorianCalendar(yy, mm - 1, 1);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        // Grid rows begin on the first day of the week for the default locale, taken from the
        // calendar.
        MonthDisplayHelper helper = new MonthDisplayHelper(yy, mm - 1, firstDayOfWeek);
        daysInMonth = helper.getNumberOfDaysInMonth();

        MonthDisplayHelper previousMonthHelper = new MonthDisplayHelper(yy, mm - 1, firstDayOfWeek);
        // MonthDisplayHelper rolls the year over, so for January the previous month is 11 of the
        // year before, and for December the next is 0 of the year after.
        previousMonthHelper.previousMonth();
        prevMonth = previousMonthHelper.getMonth();
        prevYear = previousMonthHelper.getYear();

        MonthDisplayHelper nextMonthHelper =
                new MonthDisplayHelper(yy, mm - 1, firstDayOfWeek);
        nextMonthHelper.nextMonth();
        nextMonth = nextMonthHelper.getMonth();
        nextYear = nextMonthHelper.getYear();

        PregnancyManager pregnancyManager = PregnancyManager.getInstance(_context);
        birthDate = pregnancyManager.getBithDate();

        // Up to six rows of seven columns. Out-of-month cells in row 0 precede day 1, so they
        // belong to the previous month; later ones follow the last day. A later row that begins
        // with a next-month day is dropped: break leaves only the column loop, and each following
        // row also begins in the next month and breaks at once. For a month ending at row 4 column
        // 2, row 4 gets four next-month cells and row 5 none, giving 35 items.
        for (int row = 0; row <= 5; row++) {
            int[] digits = helper.getDigitsForRow(row);
            for (int col = 0; col <= 6; col++) {
                int day = digits[col];

                if (helper.isWithinCurrentMonth(row, col)) {
                    calendar.set(yy, mm - 1, day);
                    list.add(pregnancyManager.getCalendarDay(calendar.getTimeInMillis(), calendarEventsManager));
                } else {
                    if (row == 0) {
                        calendar.set(prevYear, prevMonth, day);
                        list.add(pregnancyManager.getCalendarDay(calendar.getTimeInMillis(), CalendarDay.TRAILING_DAY, calendarEventsManager));
                    } else {
                        if (col == 0) {
                            break;
                        }
                        calendar.set(nextYear, nextMonth, day);
                        list.add(pregnancyManager.getCalendarDay(calendar.getTimeInMillis(), CalendarDay.TRAILING_DAY, calendarEventsManager));
                    }
                }
            }
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell and its cached holder when given one; otherwise inflates
		// element_cell and keeps its child views in the tag.
		View row = convertView;
		ViewHolderItem holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.element_cell, parent, false);

            holder = new ViewHolderItem();
            holder.gridcell = row.findViewById(R.id.calendar_day_gridcell);

            holder.mainLayout = row.findViewById(R.id.calendar_day_main);
            holder.curOrSelLayout = row.findViewById(R.id.calendar_day_cur_or_sel);
            holder.imgNotice = row.findViewById(R.id.imgNotice);
            holder.imgDrug = row.findViewById(R.id.imgDrug);
            holder.imgHealth = row.findViewById(R.id.imgHealth);
            holder.imgKick = row.findViewById(R.id.imgKick);
            holder.txtWeight = row.findViewById(R.id.txtWeight);
            holder.txtBasal = row.findViewById(R.id.txtBasal);

            row.setTag(holder);
        } else {
            holder = (ViewHolderItem) row.getTag();
        }

        CalendarDay day = getItem(position);
        if (day != null) {

            // The replacement is written into the stored item, so later calls also see
            // TRAILING_DAY.
            if (day.dayType < 0 || day.dayType >= DAYS_TYPE_COUNT)
                day.dayType = CalendarDay.TRAILING_DAY;

            //Build item
            int dayDrawableResId = day.getDayDrawableResId(_context);
            // Both layers start with the day-type drawable; today and the birth date then replace
            // the inner layer, and the birth date, set last, wins when both match.
            holder.mainLayout.setBackgroundResource(dayDrawableResId);
            holder.curOrSelLayout.setBackgroundResource(dayDrawableResId);
            holder.gridcell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View rb) {
                    // The selected state goes on the button's grandparent, two levels up in
                    // element_cell.
                    if (previosView != null)                    {
                        setSelected((View) previosView.getParent().getParent(), false);
                    }
                    setSelected((View) rb.getParent().getParent(), true);
                    previosView = rb;

                    selectedDay = getItem(position);
                    // The stored selection moves too, so a redraw of these cells marks this day.
                    sel_date.setTimeInMillis(selectedDay.dayTimeStampInMillis);
                    sel_date.set(Calendar.HOUR_OF_DAY, 0);
                    sel_date.set(Calendar.MINUTE, 0);
                    sel_date.set(Calendar.SECOND, 0);
                    sel_date.set(Calendar.MILLISECOND, 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("selectedDay", selectedDay.dayTimeStampInMillis);
                    editor.apply();
                    listener.onSelectDate(selectedDay, true);
                }
            });

            holder.gridcell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CalendarDay calendarDay = getItem(position);

                    // Returning true consumes the long press, so no click is delivered for it.
                    listener.onItemLongPress(calendarDay);
                    return true;
                }
            });

            // Set the Day GridCell
            Calendar dayCal = Calendar.getInstance();
            // Truncated to midnight like cur_date and sel_date, so the equality tests compare
            // whole days.
            dayCal.setTimeInMillis(day.dayTimeStampInMillis);
            dayCal.set(Calendar.HOUR_OF_DAY, 0);
            dayCal.set(Calendar.MINUTE, 0);
            dayCal.set(Calendar.SECOND, 0);
            dayCal.set(Calendar.MILLISECOND, 0);
            String theDay = String.valueOf(dayCal.get(Calendar.DAY_OF_MONTH));
            holder.gridcell.setText(theDay);

            if (cur_date.getTimeInMillis() == dayCal.getTimeInMillis()) {
                holder.curOrSelLayout.setBackgroundResource(R.drawable.bg_type_cur);
            }

            // Drawing the selected day points previosView at this cell's button and posts its
            // selected state.
            if (sel_date.getTimeInMillis() == dayCal.getTimeInMillis()) {
                previosView = holder.gridcell;
                setSelected((View) previosView.getParent().getParent(), true);
            }

            if (dayCal.get(Calendar.YEAR) == birthDate.get(Calendar.YEAR) &&
                    dayCal.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH) &&
                    dayCal.get(Calendar.DAY_OF_MONTH) == birthDate.get(Calendar.DAY_OF_MONTH)) {
                holder.curOrSelLayout.setBackgroundResource(R.drawable.bg_type_important);
            }

            // Reset before the event loop because a recycled cell may still show another day's
            // icons and values.
            holder.imgNotice.setVisibility(View.GONE);
            holder.imgDrug.setVisibility(View.GONE);
            holder.imgHealth.setVisibility(View.GONE);
            holder.imgKick.setVisibility(View.GONE);
            holder.txtWeight.setText("");
            holder.txtBasal.setText("");

            // Each event shows one icon or fills one value; with several weight or basal events,
            // the last positive one sets the text.
            for (CalendarEvent event : day.events) {
                switch (event.getType()) {
                    case EventType.NOTICE: //imgNotice
                        holder.imgNotice.setVisibility(View.VISIBLE);
                        break;
                    case EventType.WEIGHT: //txtWeight
                        // Only a positive value is shown, so 0, negatives and unparseable comments
                        // leave the text empty; "72,5" shows as 72.5kg.
                        float fW = stringToFloat(event.getComment());
                        if (fW > 0) {
                            holder.txtWeight.setText(String.format(Locale.US, "%.1fkg", fW));
                        }
                        break;
                    case EventType.BASAL: //txtBasal
                        float f = stringToFloat(event.getComment());
                        if (f > 0) {
                            holder.txtBasal.setText(String.format(Locale.US, "%.1f\u00b0", f));
                        }
                        break;
                    case EventType.DRUG: //imgDrug
                        holder.imgDrug.setVisibility(View.VISIBLE);
                        break;
                    case EventType.HEALTH: //imgHealth
                        holder.imgHealth.setVisibility(View.VISIBLE);
                        break;
                    case EventType.KICK: //imgKick
                        holder.imgKick.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
		return row;
	}

    public int getCurrentDayOfMonth() {
        return currentDayOfMonth;
    }

    private void setCurrentDayOfMonth(int currentDayOfMonth) {
        this.currentDayOfMonth = currentDayOfMonth;
    }

    public void setCurrentWeekDay(int currentWeekDay) {
        this.currentWeekDay = currentWeekDay;
    }

    public int getCurrentWeekDay() {
        return currentWeekDay;
    }

	/**
	 * Treats a comma as the decimal separator and drops spaces, so "36, 6" becomes 36.6; any
	 * exception, a null comment included, yields 0.
	 */
	private static float stringToFloat(String comment) {
		float f = 0;
		try {
			comment = comment.replace(",", ".");
			comment = comment.replace(" ", "");
			f = Float.valueOf(comment);
		} catch (Exception ignored) {
		}
		return f;
	}

	static class ViewHolderItem {
        View mainLayout;
        View curOrSelLayout;
        Button gridcell;
        ImageView imgNotice;
        ImageView imgDrug;
        ImageView imgHealth;
        ImageView imgMenseEvent;
        ImageView imgKick;
        ImageView imgSexEvent;
        TextView txtWeight;
        TextView txtBasal;
    }
	
	/**
	 * Posts the change to the main thread's queue, so it can be called from any thread and takes
	 * effect after the current pass.
	 */
	private void setSelected(final View view, final boolean selected) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				view.setSelected(selected);
			}
		});
	}
	
	/**
	 * Marks the last selected cell again; does nothing until a cell has been clicked or the
	 * selected day drawn.
	 */
	public void updateSelected() {
		if (previosView != null) {
			setSelected((View) previosView.getParent().getParent(), true);
		}
	}

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id.
        return position;
    }
}
