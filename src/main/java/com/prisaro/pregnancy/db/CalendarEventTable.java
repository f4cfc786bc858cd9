package com.prisaro.pregnancy.db;

/**
 * Columns of the mense_event table, as res/raw/db_create.sql creates it.
 */
public class CalendarEventTable {

    public static final String[] ALL_COLUMNS = {"id", "timestamp", "type", "comment"};
}
