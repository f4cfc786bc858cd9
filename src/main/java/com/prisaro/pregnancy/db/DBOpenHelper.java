/*
 * Creates and upgrades the SQLite database file by running SQL scripts stored as raw resources.
 * onCreate runs the db_create script, and onUpgrade runs one migration script per version step.
 * The scripts are read line by line and split into statements at lines ending in a semicolon. A
 * process-wide instance is handed out by getInstance.
 */
package com.prisaro.pregnancy.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisaro.pregnancy.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "mcalendar.db";

    // Migrations are raw resources named from_<old>_to_<new>
    private static final int DB_VERSION = 1;

    private static DBOpenHelper mInstance;

    /**
     * Kept so the callbacks can look up raw resources and the package name.
     */
    private Context ctx;

    public DBOpenHelper(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
        this.ctx = ctx;
    }

    /**
     * Wraps the application context so the shared instance does not keep an Activity alive; later
     * calls return the first instance whatever context they pass.
     */
    public static DBOpenHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DBOpenHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        readAndExecuteSQLScript(db, ctx, R.raw.db_create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version step runs its own script, so going from 1 to 3 looks up from_1_to_2 and
        // then from_2_to_3 in that order.
        for (int i = oldVersion; i < newVersion; i += 1) {
            String migrationName = String.format("from_%d_to_%d", i, (i + 1));
            log("Looking for migration file: " + migrationName);
            int resourceId = ctx.getResources().getIdentifier(migrationName,
                    "raw", ctx.getPackageName());
            // A missing migration is only logged and that step is skipped, so the version still
            // advances.
            if (resourceId != 0) {
                log("Found, executing");
                readAndExecuteSQLScript(db, ctx, resourceId);
            } else {
                log("Not found!");
            }
        }
    }

    private void readAndExecuteSQLScript(SQLiteDatabase db, Context ctx, Integer sqlScriptResourceId) {
        Resources resources = ctx.getResources();
        try {
            InputStream inputStream = resources.openRawResource(sqlScriptResourceId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            executeSQLScript(db, reader);
            reader.close();
            inputStream.close();
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so database creation or upgrade fails
            // instead of leaving a half-built schema.
            throw new RuntimeException("Unable to read SQL script", e);
        }
    }

    private void executeSQLScript(SQLiteDatabase db, BufferedReader reader) throws IOException {
        String line;
        StringBuilder statement = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            statement.append(line);
            statement.append("\n");
            // A statement ends only at a line whose last character is a semicolon; text after the
            // final such line is never executed, and a semicolon followed by more text on the same
            // line does not split.
            if (line.endsWith(";")) {
                String sqlStatement = statement.toString();
                log("Executing script: " + sqlStatement);
                db.execSQL(sqlStatement);
                statement = new StringBuilder();
            }
        }
    }

    private void log(String message) {
        Timber.d(message);
    }

}
