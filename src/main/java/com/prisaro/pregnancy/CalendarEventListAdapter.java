/*
 * Shows calendar events as rows, each with a formatted comment, a type name, a grey icon, a date
 * and a delete button. It keeps the list passed to its constructor, which the base ArrayAdapter
 * also holds. Because of that, reloadData refills the list in place, and remove() after a delete
 * drops the row that was shown. A confirmed delete removes the event from the database through
 * CalendarEventsManager, then from the list, and then calls the optional OnItemDeleteListener.
 */
package com.prisaro.pregnancy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisaro.pregnancy.db.CalendarEventsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class CalendarEventListAdapter extends ArrayAdapter<CalendarEvent> {

    private Context context;
    private LayoutInflater inflater;
    private int viewResourceId;
    private List<CalendarEvent> calendarEventList;
    private String[] eventTypesIcons;
    private CalendarEventsManager calendarEventsManager;

    /**
     * Interface for event on delete click
     */

    public interface OnItemDeleteListener {
        /**
         * Called after both the database row and the list item are gone; it carries no arguments,
         * so listeners re-read what they need.
         */
        void onItemDelete();
    }
    /**
     * May stay null; the delete handler checks before calling it.
     */
    OnItemDeleteListener mOnItemDeleteCallback;
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mOnItemDeleteCallback = listener;
    }



    public CalendarEventListAdapter(Context context, int textViewResourceId, List<CalendarEvent> calendarEventsList) {
        super(context, textViewResourceId, calendarEventsList);

        calendarEventList = calendarEventsList;
        viewResourceId = textViewResourceId;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Created once per adapter and shared by every row's delete handler.
        calendarEventsManager = new CalendarEventsManager(this.context);
    }

    /**
     * Copies into the constructor's list, which the base ArrayAdapter shares, so later changes to
     * the argument do not reach the adapter and remove() acts on the rows shown.
     */
    public void reloadData(List<CalendarEvent> calendarEventArrayList) {

        // The argument must be a different list from calendarEventList: clearing first would empty
        // it before addAll copies it, leaving no rows.
        calendarEventList.clear();

        calendarEventList.addAll(calendarEventArrayList);

        Timber.d("calendarEventList.size() " + calendarEventList.size());

        notifyDataSetChanged();
    }


    @Override
    public CalendarEvent getItem(int position) {
        return calendarEventList.get(position);
    }

    @Override
    public int getCount() {
        // Null only if the constructor was given null, and then the adapter reports no rows.
        if (calendarEventList != null) {
            return calendarEventList.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views, but every text, icon and the delete listener are set
        // again below, so nothing from its previous event carries over.
        if (convertView == null)
            convertView = inflater.inflate(viewResourceId, null);

        final CalendarEvent calendarEvent = getItem(position);


        // comment
        TextView commentTextView = convertView.findViewById(R.id.calendarEventListElement_comment);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendarEvent.getTimestamp());

        // Example: a NOTICE at 14:05 with comment "rest" shows "[14:05] rest", since %tR gives the
        // 24-hour hour and minute.
        switch (calendarEvent.getType()) {
            case EventType.DRUG:
            case EventType.HEALTH:
            case EventType.NOTICE:

                commentTextView.setText(
                        String.format("[%tR] %s", calendar, calendarEvent.getComment()));
                break;
            // The bracketed time and the comment are the two arguments of the kicks_time_n string,
            // so that resource decides their order and wording.
            case EventType.KICK:

                commentTextView.setText(
                        context.getString(R.string.kicks_time_n, String.format("[%tR] ", calendar), calendarEvent.getComment())
                );

                break;
            // Other types, such as WEIGHT and BASAL, show the bare comment with no time.
            default:

                commentTextView.setText(calendarEvent.getComment());

        }








        // event type
        TextView eventTypeTextView = convertView.findViewById(R.id.calendarEventListElement_eventType);
        eventTypeTextView.setText(calendarEvent.getEventTypeObject().getTypeNameRes());

        // event type icon
        ImageView eventIcon = convertView.findViewById(R.id.icon);
        eventIcon.setImageResource(calendarEvent.getEventTypeObject().getTypeIconGrayRes());

        // date
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy");
        // The pattern gives the day number, the full month name and a four-digit year in the
        // default locale.
        TextView dateTextView = convertView.findViewById(R.id.calendarEventListElement_date);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(calendarEvent.getTimestamp());
        dateTextView.setText(dateFormat.format(c.getTime()));


        // delete
        ImageButton deleteImageButton = convertView.findViewById(R.id.calendarEventListElement_delete);

        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built on the adapter's context, which has to be one that can show dialogs, such
                // as an activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage(R.string.event_delete_confirm);
                alertDialogBuilder.setCancelable(false);
                // The database delete runs before the list remove and the callback, so a listener
                // that reloads from the database no longer sees the event; remove() also notifies
                // the adapter.
                alertDialogBuilder.setPositiveButton(R.string.erase, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // remove event from DB
                        calendarEventsManager.deleteCalendarEvent(calendarEvent.getId());

                        // remove event from list
                        CalendarEventListAdapter.this.remove(calendarEvent);

                        if (mOnItemDeleteCallback != null)
                            mOnItemDeleteCallback.onItemDelete();

                    }
                });
                // A null listener means cancel only dismisses the dialog.
                alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
                alertDialogBuilder.show();


            }
        });


        return convertView;
    }

}
