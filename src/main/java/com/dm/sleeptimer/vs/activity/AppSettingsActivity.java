/*
 * Shows the sleep timer's settings screen and saves each control's state as soon as the user
 * changes it. onCreation loads the layout, reads stored values into the switches, radio group and
 * extension field, then attaches listeners that write back. Most toggles go to the SETTINGS
 * preferences file, while timer mode, extension length and shake-to-extend go through
 * SharedPrefSettingsManager. Turning on screen-off asks for device-admin rights, and the answer is
 * handled in onActivityResult. Turning on dark theme may first offer a rewarded interstitial ad,
 * loaded in onResume, and the theme is applied by ApplyDarkTheme, which saves it and restarts the
 * activity.
 */
package com.dm.sleeptimer.vs.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.sleeptimer.vs.AppConstants;
import com.dm.sleeptimer.vs.EUGeneralHelper;
import com.dm.sleeptimer.vs.FireBaseInitializeApp;
import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.StoredPreferencesValue;
import com.dm.sleeptimer.vs.appads.AdNetworkClass;
import com.dm.sleeptimer.vs.appads.MyInterstitialAdsManager;
import com.dm.sleeptimer.vs.customclass.MyTimerData;
import com.dm.sleeptimer.vs.customclass.SettingData;
import com.dm.sleeptimer.vs.customclass.SharedPrefSettingsManager;
import com.dm.sleeptimer.vs.receiver.ClockAdminReceiver;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.suke.widget.SwitchButton;

/**
 * Implements OnUserEarnedRewardListener so the activity itself can be passed to show() as the
 * reward listener; the reward only sets a flag that the dismissal callback reads.
 */
public class AppSettingsActivity extends BaseActivity implements OnUserEarnedRewardListener {

    /**
     * Created in LoadInterstitialAd from onCreation; its success callback finishes this screen
     * through BackScreen.
     */
    MyInterstitialAdsManager interstitialAdManager;
    ImageView img_back;
    Animation objAnimation;
    /**
     * The same ClockAdminReceiver component is used for the isAdminActive check and for the
     * add-admin request, so both refer to one receiver.
     */
    ComponentName admin;
    SwitchButton switch_music, switch_video, switch_bluetooth, switch_screen, switch_light_dark, switch_shake;
    RadioGroup radio_timer_mode;
    EditText edt_extension_time;
    SharedPrefSettingsManager sharedPrefSettingsManager;
    /**
     * These four flags are loaded in onCreation; only turnOffScreen is read again later, in the
     * screen listener, and it is updated by onActivityResult.
     */
    boolean turnOffMusic;
    boolean turnOffVideo;
    boolean turnOffBT;
    boolean turnOffScreen;
    SharedPreferences sharedPref;
    /**
     * Shared by the listeners, each of which takes a fresh edit() before writing; onActivityResult
     * uses its own local editor instead.
     */
    SharedPreferences.Editor editor;
    DevicePolicyManager mDPM;

    /**
     * Stays null until a load finishes; whether it is null decides between offering the ad dialog
     * and applying dark theme at once.
     */
    private RewardedInterstitialAd reward_interstitial_ad;
    /**
     * Set by onUserEarnedReward, then read and reset when the ad is dismissed.
     */
    boolean is_interstitial_rewarded = false;
    private AdRequest reward_ad_request;
    boolean is_theme_checked = false;
    boolean isDark = false;

    @Override
    protected void onCreation(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_actions_setting);
        // The interstitial manager is created first so that it already exists if the user presses
        // back.
        LoadInterstitialAd();
        sharedPref = getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        isDark = sharedPref.getBoolean(getString(R.string.lightdark), false);
        sharedPrefSettingsManager = new SharedPrefSettingsManager(this);
        mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(getApplicationContext(), ClockAdminReceiver.class);
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // findID has to run before setEventListeners and the setChecked calls below, or those
        // fields would still be null.
        findID();
        setEventListeners();

        if (isDark) {
            switch_light_dark.setChecked(true);
        } else {
            switch_light_dark.setChecked(false);
        }

        turnOffScreen = sharedPref.getBoolean(getString(R.string.screen), false);
        if (turnOffScreen) {
            switch_screen.setChecked(true);
        } else {
            switch_screen.setChecked(false);
        }
        // Unlike the other switches, music defaults to true, so with no stored value it shows as
        // on.
        turnOffMusic = sharedPref.getBoolean(getString(R.string.music), true);
        if (turnOffMusic) {
            switch_music.setChecked(true);
        } else {
            switch_music.setChecked(false);
        }

        turnOffVideo = sharedPref.getBoolean(getString(R.string.video), false);
        if (turnOffVideo) {
            switch_video.setChecked(true);
        } else {
            switch_video.setChecked(false);
        }

        turnOffBT = sharedPref.getBoolean(getString(R.string.bt), false);
        if (turnOffBT) {
            switch_bluetooth.setChecked(true);
        } else {
            switch_bluetooth.setChecked(false);
        }

        // Timer mode, extension length and shake-to-extend show the values their readers use:
        // MyTimerData, MyTimerTask and SleeperTimerService, with the same defaults.
        if (MyTimerData.isByTime(this)) {
            radio_timer_mode.check(R.id.radio_by_time);
        } else if (MyTimerData.isBySlider(this)) {
            radio_timer_mode.check(R.id.radio_by_slider);
        } else {
            radio_timer_mode.check(R.id.radio_by_minutes);
        }
        // The stored length defaults to 5. setText runs after the TextWatcher is attached, so
        // afterTextChanged stores that same number back.
        edt_extension_time.setText(String.valueOf(sharedPrefSettingsManager.getSetting(getString(R.string.extension_time), 5)));
        switch_shake.setChecked(sharedPrefSettingsManager.getSetting(getString(R.string.shake_to_extend), false));
    }

    private void findID() {
        img_back = findViewById(R.id.img_back);
        switch_music = findViewById(R.id.switch_music);
        switch_video = findViewById(R.id.switch_video);
        switch_bluetooth = findViewById(R.id.switch_bluetooth);
        switch_screen = findViewById(R.id.switch_screen);
        switch_light_dark = findViewById(R.id.switch_light_dark);
        switch_shake = findViewById(R.id.switch_shake);
        radio_timer_mode = findViewById(R.id.radio_timer_mode);
        edt_extension_time = findViewById(R.id.edt_extension_time);
    }

    private void setEventListeners() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        switch_music.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // commit writes synchronously under the same key that onCreation reads.
                if (isChecked) {
                    editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.music), true);
                    editor.commit();
                } else {
                    editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.music), false);
                    editor.commit();
                }
            }
        });
        switch_video.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.video), true);
                    editor.commit();
                } else {
                    editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.video), false);
                    editor.commit();
                }
            }
        });
        switch_bluetooth.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // apply updates the in-memory value at once and writes to disk in the background.
                if (isChecked) {
                    editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.bt), true);
                    editor.apply();
                } else {
                    editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.bt), false);
                    editor.apply();
                }
            }
        });
        switch_screen.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // Skips the permission request only when a stored flag says screen-off or
                    // admin was granted before and the system still reports the admin active. A
                    // fresh install, with both flags false, a missing DevicePolicyManager, or
                    // admin revoked in system settings all fall through to the request below.
                    if (turnOffScreen || sharedPref.getBoolean(getString(R.string.deviceadmin), false)) {
                        if (mDPM != null) if (mDPM.isAdminActive(admin)) {
                            editor = sharedPref.edit();
                            editor.putBoolean(getString(R.string.screen), true);
                            editor.apply();
                            return;
                        }
                    }
                    Intent intent = new Intent(
                            DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
                    intent.putExtra(
                            DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            "Sorry to bother you, but if you want me to be able to lock your screen, you will have to grant me this permission. I would not ask if I really did not need it. If you do not want to grant this permission, you can still just lock your screen before going to bed, and the timer will of course still perform its requested actions. NOTE: Some devices will require you to remove this setting before uninstalling the app!You will have to unlock your phone using your PIN code after unlocking the screen. (Fingerprint is not sufficient after automatic locking.)");
                    // Request code 5 is the one onActivityResult matches.
                    startActivityForResult(intent, 5);
                } else {
                    // Turning off clears only the screen flag; the deviceadmin flag and the admin
                    // grant stay, so turning it back on can skip the request while admin is still
                    // active.
                    editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.screen), false);
                    editor.apply();
                }
            }
        });
        switch_light_dark.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                is_theme_checked = isChecked;
                if (is_theme_checked) {
                    // Once a reward has been recorded, dark theme is applied without any ad.
                    if (StoredPreferencesValue.GetRewardShow(AppSettingsActivity.this)) {
                        ApplyDarkTheme();
                    } else {
                        // The ad is offered only when the store flag is true, REMOVE_ADS is false
                        // and an ad has loaded; every other combination applies the theme
                        // directly.
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                                if (reward_interstitial_ad != null) {
                                    ShowAdDialog();
                                } else {
                                    ApplyDarkTheme();
                                }
                            } else {
                                ApplyDarkTheme();
                            }
                        } else {
                            ApplyDarkTheme();
                        }
                    }
                } else {
                    // Switching back to light needs no ad: the value is written synchronously and
                    // the screen restarts.
                    editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.lightdark), false);
                    editor.commit();

                    restartActivity();
                }

            }
        });
        radio_timer_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to a stored method constant; any other id, including -1 when
                // the group is cleared, stores SET_BY_MINUTES.
                if (checkedId == R.id.radio_by_time) {
                    sharedPrefSettingsManager.updateSetting(MyTimerData.TIMER_SET_METHOD, MyTimerData.SET_BY_TIME);
                } else if (checkedId == R.id.radio_by_slider) {
                    sharedPrefSettingsManager.updateSetting(MyTimerData.TIMER_SET_METHOD, MyTimerData.SET_BY_SLIDER);
                } else {
                    sharedPrefSettingsManager.updateSetting(MyTimerData.TIMER_SET_METHOD, MyTimerData.SET_BY_MINUTES);
                }
            }
        });
        edt_extension_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field takes only digits; while it is empty the last saved length stays.
                if (s.length() > 0) {
                    // For example, typing "15" stores the int 15 under the same key and default
                    // that onCreation reads.
                    sharedPrefSettingsManager.updateSetting(getString(R.string.extension_time), Integer.parseInt(s.toString()));
                }
            }
        });
        switch_shake.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Stored as a boolean under the key that onCreation reads back with default false.
                sharedPrefSettingsManager.updateSetting(getString(R.string.shake_to_extend), isChecked);
            }
        });

    }

    /**
     * setChecked(true) keeps the switch on when this runs from an ad callback. commit finishes the
     * write before restartActivity runs.
     */
    private void ApplyDarkTheme() {
        switch_light_dark.setChecked(true);
        editor = sharedPref.edit();
        editor.putBoolean(getString(R.string.lightdark), true);
        editor.commit();
        restartActivity();
    }

    /**
     * Offers the rewarded ad before enabling dark theme. Watch AD shows the ad and closes the
     * dialog; Cancel turns the dark switch back off and closes the dialog without showing the ad.
     */
    public void ShowAdDialog() {
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        // Header and message text come from AppConstants with surrounding whitespace trimmed.
        txt_header.setText(AppConstants.reward_ad_dialog_header.trim());
        txt_message.setText(AppConstants.reward_ad_dialog_message.trim());
        btn_yes.setText("Watch AD");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is started before the dialog is dismissed; whether the theme is applied
                // is decided in the ad's callbacks.
                ShowRewardedInterstitialAd();
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch_light_dark.setChecked(false);
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Handles only the device-admin request. RESULT_OK sets both the screen and deviceadmin
        // flags to true, RESULT_CANCELED sets both to false and unchecks the switch, and any other
        // result code leaves everything as it was.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                turnOffScreen = true;
                switch_screen.setChecked(true);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(getString(R.string.screen), true);
                editor.putBoolean(getString(R.string.deviceadmin), true);
                editor.apply();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                turnOffScreen = false;
                switch_screen.setChecked(false);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(getString(R.string.screen), false);
                editor.putBoolean(getString(R.string.deviceadmin), false);
                editor.apply();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the stopped activity comes back to the foreground, restartActivity runs.
        restartActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and the rewarded ad are requested again each time
        // the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {

        LoadBannerAd();

        // The rewarded ad is loaded only for Google Play users who have not removed ads; otherwise
        // reward_interstitial_ad keeps its current value.
        if (FireBaseInitializeApp.IsGooglePlayUser()) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                LoadRewardedInterstitialAd();
            }
        }

    }

    private void LoadBannerAd() {
        //Load Banner Ad
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, ad_layout);
    }

    private void LoadInterstitialAd() {
        // Only success finishes the screen from here; failure does nothing, and onBackPressed
        // still calls its super method itself.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            public void onFailedInterstitialAd() {
            }
        };
    }

    public void LoadRewardedInterstitialAd() {
        reward_ad_request = new AdRequest.Builder().build();
        // Loading is asynchronous; until onAdLoaded runs, turning on dark theme skips the dialog.
        // A failed load leaves the field unchanged, either null or a previously loaded ad.
        RewardedInterstitialAd.load(this, EUGeneralHelper.ad_mob_reward_interstitial_ad_id,
                reward_ad_request, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        reward_interstitial_ad = rewardedInterstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                });
    }

    private void ShowRewardedInterstitialAd() {
        if (reward_interstitial_ad != null) {
            // This callback must be set before show. If the ad fails to show, the theme is applied
            // anyway. On dismissal it is applied only if onUserEarnedReward set the flag first;
            // otherwise the switch is turned back off.
            reward_interstitial_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    ApplyDarkTheme();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    if (is_interstitial_rewarded) {
                        try {
                            StoredPreferencesValue.SetRewardShow(AppSettingsActivity.this, true);
                            ApplyDarkTheme();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        is_interstitial_rewarded = false;
                    } else {
                        // Closed before the reward: the switch goes back off, as Cancel does.
                        switch_light_dark.setChecked(false);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });

            // Passing this activity as the listener routes the reward to onUserEarnedReward, which
            // sets the flag the dismissal callback checks.
            reward_interstitial_ad.show(AppSettingsActivity.this, AppSettingsActivity.this);
        } else {
            // With no ad available the theme is applied directly, the same fallback the dark
            // switch uses.
            ApplyDarkTheme();
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Only sets the flag; the theme itself is applied when the ad is dismissed.
        is_interstitial_rewarded = true;
    }

    @Override
    public void onBackPressed() {
        // With a manager, the ad manager decides and its success callback calls BackScreen;
        // without one, the screen finishes directly. In both cases super.onBackPressed runs
        // afterwards.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the shared flag before finishing, then turns off the exit transition.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
