/*
 * Reads and writes rows of the mense_event SQLite table as CalendarEvent objects, through the one
 * writable database opened from the DBOpenHelper singleton. Each query method builds its WHERE
 * clause as a string, copies the id, timestamp, type and comment columns into a new CalendarEvent,
 * and drops rows whose type is below 0 or at least EventType.EVENTS_TYPES_COUNT. Inserting an
 * event reschedules notifications and requests a backup, while deleting one only requests a
 * backup. getEventValue reads the comment of one event per day as a number.
 */
package com.prisaro.pregnancy.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.prisaro.pregnancy.CalendarEvent;
import com.prisaro.pregnancy.EventType;
import com.prisaro.pregnancy.notif.SingleNotificationJob;
import com.prisaro.pregnancy.util.AppPrefsBackupAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class CalendarEventsManager {
    private final SQLiteDatabase db;
    private final Context context;
    SharedPreferences prefs;

    /**
     * Getting the writable database here may run DBOpenHelper.onCreate or onUpgrade on first use,
     * so the schema exists before any query in this class runs.
     */
    public CalendarEventsManager(Context context) {
        this.context = context;
        DBOpenHelper dbHelper = DBOpenHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the first row with this id whose type is in range, or null when no row matches or
     * the matching row has an out-of-range type.
     */
    public CalendarEvent getCalendarEventById(long id) {
        Cursor c = null;
        try {
            String orderBy = "timestamp ASC";
            String selection = "id= " + String.valueOf(id);
            c = db.query("mense_event", CalendarEventTable.ALL_COLUMNS, selection,
                    null, null, null, orderBy);
            if (c != null && c.getCount() > 0) {
                int idpos = c.getColumnIndex("id");
                int timestamppos = c.getColumnIndex("timestamp");
                int typepos = c.getColumnIndex("type");
                int commentpos = c.getColumnIndex("comment");


                while (c.moveToNext()) {
                    // Rows with a type outside 0 to EVENTS_TYPES_COUNT minus one are skipped
                    // rather than returned, the same rule every reader below applies.
                    if ((c.getInt(typepos) < 0) || (c.getInt(typepos) >= EventType.EVENTS_TYPES_COUNT))
                        continue;
                    CalendarEvent ev = new CalendarEvent();
                    ev.setId(c.getInt(idpos));
                    ev.setComment(c.getString(commentpos));
                    ev.setType(c.getInt(typepos));
                    ev.setTimestamp(c.getLong(timestamppos));
                    return ev;
                }
            }
        } finally {
            // The cursor is closed in finally so it is released even on the early return inside
            // the loop.
            if (c != null)
                c.close();

        }
        return null;
    }

    /**
     * The range is half-open: from is included and to is excluded, so adjacent windows such as one
     * day followed by the next never return the same event twice; results are oldest first.
     */
    public List<CalendarEvent> getCalendarEvents(long from, long to) {
        List<CalendarEvent> calendarEvents = new ArrayList<>();
        Cursor c = null;
        try {
            String orderBy = "timestamp ASC";
            String selection = "timestamp>= " + String.valueOf(from) + " AND " + "timestamp< " + String.valueOf(to);
            c = db.query("mense_event", CalendarEventTable.ALL_COLUMNS, selection,
                    null, null, null, orderBy);
            if (c != null && c.getCount() > 0) {
                int idpos = c.getColumnIndex("id");
                int timestamppos = c.getColumnIndex("timestamp");
                int typepos = c.getColumnIndex("type");
                int commentpos = c.getColumnIndex("comment");
                while (c.moveToNext()) {
                    if ((c.getInt(typepos) < 0) || (c.getInt(typepos) >= EventType.EVENTS_TYPES_COUNT))
                        continue;
                    CalendarEvent ev = new CalendarEvent();
                    ev.setId(c.getInt(idpos));
                    ev.setComment(c.getString(commentpos));
                    ev.setType(c.getInt(typepos));
                    ev.setTimestamp(c.getLong(timestamppos));
                    calendarEvents.add(ev);
                }
            }
        } finally {
            if (c != null)
                c.close();

        }
        return calendarEvents;
    }

    /**
     * Returns every event of one type, newest first, or an empty list when there are none.
     */
    public List<CalendarEvent> getCalendarEvents(int type) {
        List<CalendarEvent> calendarEvents = new ArrayList<>();
        Cursor c = null;
        try {
            String orderBy = "timestamp DESC";
            String selection = "type = " + type;
            c = db.query("mense_event", CalendarEventTable.ALL_COLUMNS, selection,
                    null, null, null, orderBy);
            if (c != null && c.getCount() > 0) {
                int idpos = c.getColumnIndex("id");
                int timestamppos = c.getColumnIndex("timestamp");
                int typepos = c.getColumnIndex("type");
                int commentpos = c.getColumnIndex("comment");
                while (c.moveToNext()) {
                    if ((c.getInt(typepos) < 0) || (c.getInt(typepos) >= EventType.EVENTS_TYPES_COUNT))
                        continue;
                    CalendarEvent ev = new CalendarEvent();
                    ev.setId(c.getInt(idpos));
                    ev.setComment(c.getString(commentpos));
                    ev.setType(c.getInt(typepos));
                    ev.setTimestamp(c.getLong(timestamppos));
                    calendarEvents.add(ev);
                }
            }
        } finally {
            if (c != null)
                c.close();

        }
        return calendarEvents;
    }

    /**
     * Includes events exactly at from and everything later, oldest first.
     */
    public List<CalendarEvent> getCalendarEventsFrom(long from) {
        List<CalendarEvent> calendarEvents = new ArrayList<>();
        Cursor c = null;
        try {
            String orderBy = "timestamp ASC";
            String selection = "timestamp >= " + String.valueOf(from);
            c = db.query("mense_event", CalendarEventTable.ALL_COLUMNS, selection,
                    null, null, null, orderBy);
            if (c != null && c.getCount() > 0) {
                int idpos = c.getColumnIndex("id");
                int timestamppos = c.getColumnIndex("timestamp");
                int typepos = c.getColumnIndex("type");
                int commentpos = c.getColumnIndex("comment");
                while (c.moveToNext()) {
                    if ((c.getInt(typepos) < 0) || (c.getInt(typepos) >= EventType.EVENTS_TYPES_COUNT))
                        continue;
                    CalendarEvent ev = new CalendarEvent();
                    ev.setId(c.getInt(idpos));
                    ev.setComment(c.getString(commentpos));
                    ev.setType(c.getInt(typepos));
                    ev.setTimestamp(c.getLong(timestamppos));
                    calendarEvents.add(ev);
                }
            }
        } finally {
            if (c != null)
                c.close();

        }
        return calendarEvents;
    }


    /**
     * Unlike getCalendarEventsFrom(long), this one orders newest first, so the first element is
     * the latest event of the type at or after from.
     */
    public List<CalendarEvent> getCalendarEventsFrom(long from, int type) {
        List<CalendarEvent> calendarEvents = new ArrayList<>();
        Cursor c = null;
        try {
            String orderBy = "timestamp DESC";
            String selection = "timestamp >= " + String.valueOf(from) + " AND " + "type = " + type;
            c = db.query("mense_event", CalendarEventTable.ALL_COLUMNS, selection,
                    null, null, null, orderBy);
            if (c != null && c.getCount() > 0) {
                int idpos = c.getColumnIndex("id");
                int timestamppos = c.getColumnIndex("timestamp");
                int typepos = c.getColumnIndex("type");
                int commentpos = c.getColumnIndex("comment");
                while (c.moveToNext()) {
                    if ((c.getInt(typepos) < 0) || (c.getInt(typepos) >= EventType.EVENTS_TYPES_COUNT))
                        continue;
                    CalendarEvent ev = new CalendarEvent();
                    ev.setId(c.getInt(idpos));
                    ev.setComment(c.getString(commentpos));
                    ev.setType(c.getInt(typepos));
                    ev.setTimestamp(c.getLong(timestamppos));
                    calendarEvents.add(ev);
                }
            }
        } finally {
            if (c != null)
                c.close();

        }
        return calendarEvents;
    }

    /**
     * Dumps every row to the Timber debug log without the type filter, so out-of-range types also
     * show up here.
     */
    public void debugAllEvents() {
        Cursor c = null;
        try {
            c = db.query("mense_event", CalendarEventTable.ALL_COLUMNS, null,
                    null, null, null, null);
            if (c != null && c.getCount() > 0) {
                int idpos = c.getColumnIndex("id");
                int timestamppos = c.getColumnIndex("timestamp");
                int typepos = c.getColumnIndex("type");
                int commentpos = c.getColumnIndex("comment");
                Timber.d("debugAllEvents");
                Timber.d("cursor.getCount(): " + String.valueOf(c.getCount()));
                Timber.d("id|timestamp|type|comment");
                while (c.moveToNext()) {
                    Timber.d(String.valueOf(c.getInt(idpos)) + "|" + String.valueOf(c.getLong(timestamppos)) + "|" + String.valueOf(c.getInt(typepos)) + "|" + c.getString(commentpos));
                }
            }
        } finally {
            if (c != null)
                c.close();

        }
    }

    public void addCalendarEvent(long timestamp, int type, String comment) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("type", type);
        values.put("comment", comment);
        // After the row is stored, notifications are rescheduled so they reflect the new event,
        // and a backup is requested so the change is saved off the device.
        db.insert("mense_event", null, values);
        SingleNotificationJob.scheduleAll(context);
        AppPrefsBackupAgent.requestBackup(context);
    }

    public void deleteCalendarEvent(int calendareventid) {
        // The id is passed as a bound argument; deleting an id that does not exist removes nothing
        // and still requests a backup.
        db.delete("mense_event", "id = ?",
                new String[]{String.valueOf(calendareventid)});
        AppPrefsBackupAgent.requestBackup(context);
    }

    /**
     * Returns the numeric value stored in the comment of the earliest event of this type on the
     * local calendar day containing timestamp, or 0 when there is no such event or its comment
     * does not parse.
     */
    public float getEventValue(long timestamp, int type) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For a timestamp at 14:30, timestart is local midnight at the start of that day; adding
        // one DATE step below gives the next midnight, which also covers days of 23 or 25 hours.
        long timestart = calendar.getTimeInMillis();
        calendar.add(Calendar.DATE, 1);
        long timeend = calendar.getTimeInMillis();

        float result = 0;
        Cursor cursor = null;
        try {
            String selection = "timestamp>= " + String.valueOf(timestart) + " AND " + "timestamp< " + String.valueOf(timeend) + " AND " + "type=" + String.valueOf(type);
            // The limit of 1 means only the earliest event of that day is read.
            cursor = db.query("mense_event", new String[]{"comment"}, selection, null, null, null, "timestamp ASC", "1");
            if (cursor != null && cursor.getCount() > 0) {
                int commentpos = cursor.getColumnIndex("comment");

                while (cursor.moveToNext()) {
                    try {
                        // Commas become dots and spaces are removed, so a comment of "3,5 " parses
                        // as 3.5; a null or non-numeric comment throws, and because only one row
                        // was fetched the loop then ends with result still 0.
                        result = Float.valueOf(cursor.getString(commentpos).replace(",", ".").replace(" ", ""));
                    } catch (Exception e) {
                        continue;
                    }
                    break;
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return result;
    }
}
