/*
 * Three static helpers that keep no state between calls, so any screen can use them in any order.
 * The exit dialog reuses the dialog_rate layout and overwrites its header, message and button
 * texts. Only its yes button ends the given activity.
 */
package com.dm.sleeptimer.vs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Small general helpers: network check, error toast and the plain exit dialog.
 */
public class EUGeneralClass {

    /**
     * With no active network getActiveNetworkInfo returns null, so the null check makes this
     * return false instead of throwing.
     */
    public static boolean isOnline(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowErrorToast(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks whether to exit. Yes finishes the given activity, no only closes the dialog.
     */
    public static void ExitDialog(Context mContext, final Activity mActivity) {
        // The dialog is built on mContext, which must be able to host a window such as an
        // activity, while yes finishes mActivity; callers pass the same activity for both.
        final Dialog exit_dialog = new Dialog(mContext, R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_rate);
        Button button_yes = exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button button_no = exit_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = exit_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = exit_dialog.findViewById(R.id.dialog_conform_txt_message);
        // The layout's own texts are replaced here, so the same confirm layout can ask this exit
        // question.
        txt_header.setText("Exit");
        txt_message.setText("Are you sure you want to exit?");
        button_yes.setText("Yes");
        button_no.setText("No");
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the window is not leaked when the activity finishes.
                exit_dialog.dismiss();
                mActivity.finish();
            }
        });
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the activity running and only removes the dialog.
                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();
    }
}
