/*
 * Catalogue of event types: int constants 0 to 5 with parallel resource tables for names, icons,
 * hints and autocomplete suggestions, plus an instance wrapper that checks its value. Every table
 * is indexed directly by the type value, which works because TYPES lists the constants in order
 * from 0 to 5. Instance getters index without checks because the constructor rejects unknown
 * values. The static getters check against TYPES and return null for an unknown type.
 */
package com.prisaro.pregnancy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventType {

    /**
     * The events types
     * Also allowed array values.
     * TYPES_ICONS and TYPES_STRINGS indexes depend on these.
     */

    public static final int NOTICE  = 0; // default
    public static final int WEIGHT  = 1; // weight of pregnant woman
    public static final int BASAL   = 2; // basal temperature
    public static final int DRUG    = 3; // applied drugs
    public static final int HEALTH  = 4; // general well-being and so on
    public static final int KICK    = 5; // baby kicks

    /**
     * Number of event types
     */
    public static final int EVENTS_TYPES_COUNT = 6;

    /**
     * Integer[] rather than int[] so that Arrays.asList gives a List<Integer> whose contains
     * matches an autoboxed int; over an int[] the list would hold the array itself, and contains
     * would be false for every type.
     */
    private static final Integer[] TYPES = {NOTICE, WEIGHT, BASAL, DRUG, HEALTH, KICK };
    /**
     * getEventTypes skips any type whose flag is false; all six are true here.
     */
    private static final boolean[] TYPES_ENABLED = {true, true, true, true, true, true };
    private static final int[] TYPES_ICONS_GREY = {
            R.drawable.ic_comment_grey,
            R.drawable.ic_weight_grey,
            R.drawable.ic_temperature_grey,
            R.drawable.ic_pill_grey,
            R.drawable.ic_doctor_grey,
            R.drawable.ic_kick_grey
    };
    private static final int[] TYPES_ICONS_WHITE = {
            R.drawable.ic_comment_white,
            R.drawable.ic_weight_white,
            R.drawable.ic_temperature_white,
            R.drawable.ic_pill_white,
            R.drawable.ic_doctor_white,
            R.drawable.ic_kick_white
    };
    private static final int[] TYPES_ICONS_CALENDAR = {
            R.drawable.ic_comment_white,
            R.drawable.ic_weight_white,
            R.drawable.ic_temperature_white,
            R.drawable.ic_pill_white,
            R.drawable.ic_doctor_white,
            R.drawable.ic_kick_white
    };
    private static final int[] TYPES_STRINGS = {
            R.string.event_notice,
            R.string.event_weight,
            R.string.event_basal,
            R.string.event_drug,
            R.string.event_health,
            R.string.event_kick
    };
    private static final int[] TYPES_HINTS = {
            R.string.enter_notice,
            R.string.enter_weight,
            R.string.enter_basal,
            R.string.enter_drug_notice,
            R.string.enter_health_notice,
            R.string.enter_kick_notice
    };
    /**
     * Only HEALTH has suggestions; the other entries are empty arrays, not null.
     */
    private static final int[][] TYPES_AUTOCOMPLETE = {
            {},
            {},
            {},
            {},
            {   R.string.event_health_uzi,
                R.string.event_health_analyze,
                R.string.event_health_plan_visit},
            {}
    };

    /* instance fields */
    private int type;


    public EventType(int type) {

        // For example, new EventType(6) throws IllegalArgumentException.
        if (!Arrays.asList(TYPES).contains(type)) {
            throw new IllegalArgumentException("Event `type` '" + type + "' not allowed value");

        }

        this.type = type;
    }


    /* static methods */

    public static List<EventType> getEventTypes() {

        List<EventType> eventTypes = new ArrayList<>();

        // Bounded by EVENTS_TYPES_COUNT, which must match the length of TYPES and TYPES_ENABLED.
        for (int i=0; i < EVENTS_TYPES_COUNT; i++){
            if (TYPES_ENABLED[i])
                eventTypes.add(new EventType(TYPES[i]));
        }

        return eventTypes;

    }


    /* instance methods */

    public int getType() {
        return type;
    }

    public int getTypeNameRes() {
        return TYPES_STRINGS[type];
    }

    public int getTypeIconGrayRes() {
        return TYPES_ICONS_GREY[type];
    }

    public int getTypeIconWhiteRes() {
        return TYPES_ICONS_WHITE[type];
    }

    public int getTypeIconCalendarRes() {
        return TYPES_ICONS_CALENDAR[type];
    }

    public static Integer getTypeIconCalendarRes(int type) {

        // Returns null for an unknown type, so callers that unbox to int must check first.
        if (Arrays.asList(TYPES).contains(type)) {
            return  TYPES_ICONS_CALENDAR[type];
        } else {
            return null;
        }

    }

    public int[] getTypeAutocomleteResArray() {

        return  TYPES_AUTOCOMPLETE[type];

    }

    public static int[] getTypeAutocomleteResArray(int type) {

        if (Arrays.asList(TYPES).contains(type)) {
            // For NOTICE this returns an empty array.
            return  TYPES_AUTOCOMPLETE[type];
        } else {
            return null;
        }

    }

    public Integer getTypeHintRes() {
        return TYPES_HINTS[type];
    }

    public static Integer getTypeHintRes(int type) {

        if (Arrays.asList(TYPES).contains(type)) {
            return TYPES_HINTS[type];
        } else {
            return null;
        }

    }
}
