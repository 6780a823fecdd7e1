/*
 * Resolves the package's launcher activity through the package manager instead of naming it. It
 * starts that activity with the launcher intent and checks that the start, settings and info
 * controls are visible. The print helper walks the window's view tree and writes what a user would
 * see to standard output, as a readable record of the screen.
 */
package com.dm.sleeptimer.vs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.sleeptimer.vs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher intent opens StartActivity, whose visible texts are printed. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensStartScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.dm.sleeptimer.vs");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        assertNotNull(info);
        // The resolved class name is loaded reflectively, so the test follows whichever activity
        // the manifest marks as launcher.
        Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
        StringBuilder shown = new StringBuilder();
        print(activity.getWindow().getDecorView(), shown);
        System.out.println("Start screen shows:" + shown);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_start).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_setting).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_info).getVisibility());
    }

    /**
     * Depth-first walk. An invisible view is skipped together with its whole subtree. A TextView
     * adds its text in brackets; any other view adds its content description in parentheses if it
     * has one. Children of a group follow in order.
     */
    private static void print(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            shown.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view.getContentDescription() != null) {
            shown.append(" (").append(view.getContentDescription()).append(')');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
