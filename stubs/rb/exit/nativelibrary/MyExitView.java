/*
 * Stand-in for the exit-screen library, which no registry here serves: init() remembers the
 * activity, and OpenExitScreen() shows a plain "do you want to exit?" AlertDialog on it.
 * It shows no ad (the ad-related arguments are accepted and ignored) and uses no app resources.
 */
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class MyExitView {

    private static Activity activity;

    private MyExitView() {
    }

    public static void init(Activity exitActivity) {
        activity = exitActivity;
    }

    public static void OpenExitScreen(boolean isPurchased, boolean isShowAd, String adUnitId) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
