/*
 * Spinner adapter for EventType items. The closed spinner view and the drop-down rows are both
 * built by getCustomView, so they look the same: each shows the type's name and grey icon.
 */
package com.prisaro.pregnancy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class EventTypeListAdapter extends ArrayAdapter<EventType> {

    private static final String TAG = "EventTypeListAdapter";
    private Context ctx;
    private String[] eventTypesIcons;


    public EventTypeListAdapter(Context context, int textViewResourceId, List<EventType> eventTypes) {
        super(context, textViewResourceId, eventTypes);

        this.ctx = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        EventType eventType = getItem(position);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a new row instead of reusing convertView; attachToRoot false applies
        // the parent's layout parameters while the adapter still returns the view itself.
        View view = inflater.inflate(R.layout.spinner_event_type_item, parent, false);

        TextView label = view.findViewById(R.id.text);
        label.setText(eventType.getTypeNameRes());

        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(eventType.getTypeIconGrayRes());

        return view;
    }



    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
