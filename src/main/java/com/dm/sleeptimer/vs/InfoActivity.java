/*
 * Shows the installed version name, read from the package manager, and closes itself when the back
 * image is tapped. BaseActivity has already applied the saved theme before onCreation runs, so
 * these views inflate with it.
 */
package com.dm.sleeptimer.vs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.sleeptimer.vs.activity.BaseActivity;

/**
 * App info screen opened from the start screen. It shows the installed version.
 */
public class InfoActivity extends BaseActivity {

    ImageView img_back;
    TextView txt_version;

    @Override
    protected void onCreation(Bundle savedInstanceState) {
        setContentView(R.layout.activity_info);

        img_back = findViewById(R.id.img_back);
        txt_version = findViewById(R.id.txt_version);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName comes from the app's own package, for example "Version 1.2" when the
            // manifest declares 1.2.
            txt_version.setText("Version " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails the trace is printed and the version text keeps whatever the
            // layout gives it.
            e.printStackTrace();
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends only this screen, returning to whichever screen is below it on the back
                // stack.
                finish();
            }
        });
    }
}
