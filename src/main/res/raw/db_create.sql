CREATE TABLE mense_event (id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, type INTEGER NOT NULL DEFAULT 0, comment TEXT);
CREATE INDEX mense_event_timestamp ON mense_event (timestamp);
