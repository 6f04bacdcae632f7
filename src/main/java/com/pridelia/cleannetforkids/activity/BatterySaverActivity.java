/*
 * Asks the system to exempt the app from battery optimization and moves to StartServiceActivity
 * once the exemption holds. onCreate checks at once and also starts a polling Runnable on the
 * Handler. The button either opens the system request dialog or, if the app is already exempt,
 * moves on. goToStartService is the single exit: it drops the pending check, starts the next
 * screen and finishes, and onDestroy drops the check as well.
 */
package com.pridelia.cleannetforkids.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.R;

public class BatterySaverActivity extends AppCompatActivity {
    public static final String TAG = BatterySaverActivity.class.getName();
    private Button btnDisable;
    /**
     * Created in onCreate, so it posts to the main thread's looper and the check runs on the UI
     * thread.
     */
    private Handler handler;
    /**
     * Kept as a field so goToStartService and onDestroy can remove this exact instance.
     */
    private Runnable checkSettingOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);

        btnDisable = findViewById(R.id.btn_disable_battery_optimazation);
        btnDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBatteryOptimization();
            }
        });
        handler = new Handler();
        // pm and packageName are captured by the Runnable below, so they are looked up once.
        PowerManager pm = getPowerManager();

        String packageName = getPkgName();
        // The first check runs at 1000 ms, then every 200 ms until the exemption is granted, so a
        // grant made in the system dialog is picked up without a tap. Below API 23 it stops at
        // once. Moving on or closing the screen stops it.
        checkSettingOn = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                } else {
                    if (pm.isIgnoringBatteryOptimizations(packageName)) {
                        goToStartService();
                    }
                    else {
                        handler.postDelayed(this,200);
                    }
                }
            }
        };

        handler.postDelayed(checkSettingOn, 1000);

        // Immediate check, so an app that is already exempt skips this screen. The exemption check
        // exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pm.isIgnoringBatteryOptimizations(packageName)) {
            goToStartService();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkSettingOn);
    }

    private void checkBatteryOptimization() {
        // Below API 23 the button does nothing, because the request action and the check exist
        // only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPkgName();
            PowerManager pm = getPowerManager();
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The intent is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK to launch an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + packageName));
                getApplicationContext().startActivity(intent);
            } else {
                // Already exempt, so no dialog is needed.
                goToStartService();
            }
        }
    }

    private void goToStartService() {
        // Removing the check first keeps a queued run from starting StartServiceActivity a second
        // time before this screen is destroyed.
        handler.removeCallbacks(checkSettingOn);
        Intent i = new Intent(getApplicationContext(), StartServiceActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
    private PowerManager getPowerManager() {
        return (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
    }
    private String getPkgName() {
        return getApplicationContext().getPackageName();
    }


}
