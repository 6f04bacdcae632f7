/*
 * Waits for the app's DeviceAdmin receiver to become an active device administrator, then moves to
 * the next setup screen. That screen is MiuiPopUpActivity when Helper.isMiUi is true, and
 * otherwise AccessibilityActivity with the task cleared. Activation is noticed by an immediate
 * check in onCreate, by each onResume and by a polling Runnable on the Handler. The button opens
 * the system list of device administrators when admin is not yet active. goToNextStep drops the
 * poll and finishes, and onDestroy drops it too.
 */
package com.pridelia.cleannetforkids.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.DeviceAdmin;
import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.service.Helper;

public class DeviceAdminActivity extends AppCompatActivity {
    public static final String TAG = DeviceAdminActivity.class.getName();
    private Button btnActivate;
    private Handler handler;
    private Runnable checkSettingOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_admin);

        btnActivate = findViewById(R.id.btn_activate_admin);
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAdmin();
            }
        });
        handler = new Handler();
        // The first check runs at 1000 ms, then every 200 ms until admin is active. Below API 23
        // it stops at once. Moving on or closing the screen stops it.
        checkSettingOn = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                } else {
                    if (isDeviceAdminActive()) {
                        goToNextStep();
                    } else {
                        handler.postDelayed(this, 200);
                    }
                }
            }
        };

        handler.postDelayed(checkSettingOn, 1000);

        // An admin that is already active skips this screen at once.
        if (isDeviceAdminActive()) {
            goToNextStep();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches the return from the settings screen after the user activates the admin.
        if (isDeviceAdminActive()) {
            goToNextStep();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkSettingOn);
    }

    private void onClickAdmin() {
        if (isDeviceAdminActive()) {
            goToNextStep();
        } else {
            openDeviceAdminSetting();
        }
    }

    private void openDeviceAdminSetting() {
        // Opens the settings app's device-admin list by its explicit component, where the user
        // activates this app.
        Intent intent = new Intent()
                .setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Only checks whether DeviceAdmin is an active device administrator.
     */
    private boolean isDeviceAdminActive() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // This runs on every check, so it logs every 200 ms while polling.
        Log.e("Error", "pkg: " + getApplicationContext().getPackageName());
        // The component points at the DeviceAdmin receiver inside this app.
        if (devicePolicyManager.isAdminActive(new ComponentName(getApplicationContext(), DeviceAdmin.class))) {
            return true;
        }
        return false;
    }

    /**
     * The step after device admin, chosen as onCreate describes. This screen closes, so it moves
     * on once.
     */
    private void goToNextStep() {
        // Removing the poll first keeps a queued check from calling this method again.
        handler.removeCallbacks(checkSettingOn);
        if (Helper.isMiUi()) {
            goToMiUISettings();
        } else {
            goToAccessibilityActivity();
        }
        finish();
    }

    private void goToAccessibilityActivity() {
        Intent i = new Intent(getApplicationContext(), AccessibilityActivity.class);
        // CLEAR_TASK together with NEW_TASK clears the task before the accessibility screen
        // starts, so earlier setup screens are not kept behind it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    private void goToMiUISettings() {
        Intent i = new Intent(getApplicationContext(), MiuiPopUpActivity.class);
        // Only NEW_TASK is set, so the task is not cleared on this path.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
