/*
 * Registers Android key/value backup helpers for the app's database file and its preferences file.
 * It also lets callers report that data changed, so the system schedules a backup.
 */
package com.prisaro.pregnancy.util;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

import timber.log.Timber;

public class AppPrefsBackupAgent extends BackupAgentHelper {

    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "prefs";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {

        try {
            // FileBackupHelper resolves names against the app's files directory, so the leading
            // ../ reaches the sibling databases directory.
            FileBackupHelper dbs = new FileBackupHelper(this, "../databases/mcalendar.db");
            addHelper("mcalendar.db", dbs);

            SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this,
                    "com.prisaro.pregnancy_preferences");

            addHelper(PREFS_BACKUP_KEY, prefs);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static void requestBackup(Context context) {
        BackupManager bm = new BackupManager(context);
        // This only marks the package as changed; the system chooses when the agent actually runs.
        bm.dataChanged();
    }
}
