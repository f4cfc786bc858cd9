/*
 * Finds the manifest's launcher activity under Robolectric and starts it through the full create,
 * start and resume sequence. If that activity starts another one, it builds that one instead.
 * After idling the main looper, it prints the tab titles, the page shown and any open dialog. It
 * asserts nothing and only reports what the screen shows.
 */
package com.prisaro.pregnancy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (see README): launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric, follows the activity it opens and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity. With no launcher declared, get(0) throws.
        ResolveInfo info = pm.queryIntentActivities(launcher, 0).get(0);
        ActivityInfo activityInfo = info.activityInfo;
        Class<? extends Activity> first = Class.forName(activityInfo.name).asSubclass(Activity.class);
        System.out.println("Launcher activity: " + first.getSimpleName());

        Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
        // A gate-style activity forwards to another screen. Its started intent is followed so that
        // the screen printed is the one the user reaches.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("It opens: " + opened.getSimpleName());
            activity = Robolectric.buildActivity(opened, next).setup().get();
        }
        // Runs work posted to the main looper so that tabs and dialogs exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Null when the shown activity has no tab layout, in which case only the dialog is
        // reported.
        if (tabs != null) {
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
            }
            System.out.println("Tabs: " + titles);
            int page = ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
            // The pager's current item doubles as the tab index, so the tabs and pages must line
            // up.
            System.out.println("Page shown: " + page + " (" + tabs.getTabAt(page).getText() + ")");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }
}
