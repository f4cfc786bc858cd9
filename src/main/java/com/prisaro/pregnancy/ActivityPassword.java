/*
 * Locks the app behind a stored password. onCreate reads "password_enabled" and "password" from
 * the default shared preferences. If the lock is off or the password is blank, it starts
 * TabActivityMain and finishes. Otherwise it shows a prompt that cannot be cancelled. A match
 * opens the main screen, and a mismatch shows an error dialog whose retry reopens the prompt and
 * whose cancel ends the process. The password field is the state that onCreate and the prompt's
 * listener share.
 */
package com.prisaro.pregnancy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

public class ActivityPassword extends AppCompatActivity {

    /**
     * Stored password loaded in onCreate and read later by the prompt's listener, so it is set
     * before showDialog runs; it is "" when the preference is absent.
     */
    String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Timber.d("onCreate");

        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A missing "password_enabled" counts as false, so the lock is off until that preference
        // is written.
        boolean passwordEnabled = sharedPref.getBoolean("password_enabled", false);
        password = sharedPref.getString("password", "");


        // The blank test trims, so a password of only spaces turns the lock off even when it is
        // enabled. The comparison in the prompt is exact and untrimmed, so a stored " 12" must be
        // typed with its leading space.
        if (!passwordEnabled || password.trim().equals("")) {

            Intent intent = new Intent(this, TabActivityMain.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so back from the main screen does
            // not return here.
            finish();

        } else {

            setContentView(R.layout.activity_password);
            // The layout is set first, so the prompt appears over this activity's content.
            showDialog();
        }
    }

    /**
     * Builds a new prompt on each call; the retry path calls it again, so the number of attempts
     * has no limit.
     */
    public void showDialog() {

        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        // Inflated with no parent because the dialog, not a view group, hosts it.
        View dialogView = li.inflate(R.layout.dialog_pass_promt, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // use the password prompt layout as the dialog content
        alertDialogBuilder.setView(dialogView);

        // Final so the OK listener can read what was typed when the button is pressed.
        final EditText userInput = dialogView
                .findViewById(R.id.edtPassword);

        // set dialog message
        alertDialogBuilder
                .setTitle(R.string.enter_password)
                .setCancelable(false)
                .setNegativeButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // check the entered password
                                String enteredPassword = userInput.getText().toString();


                                // Case-sensitive exact match; on success it follows the same
                                // start-then-finish path as the no-lock case.
                                if (enteredPassword.equals(password)) {

                                    Intent intent = new Intent(ActivityPassword.this, TabActivityMain.class);
                                    startActivity(intent);
                                    finish();

                                } else {

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityPassword.this);
                                    alertDialogBuilder.setTitle(R.string.error);
                                    alertDialogBuilder.setMessage(R.string.wrong_password);
                                    alertDialogBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            System.exit(0);
                                        }
                                    });
                                    alertDialogBuilder.setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens a new prompt with an empty field instead of
                                            // reusing the dismissed one.
                                            showDialog();
                                        }
                                    });

                                    alertDialogBuilder.create().show();
                                }
                            }
                        })
                .setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel on the prompt quits the same way as cancel on the error
                                // dialog: finish, then System.exit ends the process.
                                finish();
                                System.exit(0);
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
