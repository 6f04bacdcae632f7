/*
 * Gates setup on the app's accessibility service. A button sends the user to the system
 * accessibility settings. onResume and a repeating handler poll both check whether the service
 * appears in the secure setting that lists enabled services. Whichever check sees it first calls
 * goToBatterySaver, which stops the poll, opens BatterySaverActivity and finishes this screen.
 */
package com.pridelia.cleannetforkids.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.service.MyAccessibilityService;

/**
 * Asks the user to enable the app's accessibility service, and starts BatterySaverActivity once it
 * is enabled.
 */
public class AccessibilityActivity extends AppCompatActivity {
    private Button btnAllowAccessibility;
    private Handler handler;
    private Runnable checkSettingOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility);

        btnAllowAccessibility = findViewById(R.id.btn_allow_accessibility);
        // If the service is already enabled, a tap moves straight on instead of opening the
        // settings again.
        btnAllowAccessibility.setOnClickListener(v -> {
            if (isAccessibilityServiceEnabled()) {
                goToBatterySaver();
            } else {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Handler() with no Looper binds to the calling thread's Looper, so the poll runs on the
        // main thread here.
        handler = new Handler();
        // The first check runs at 1000 ms, then every 200 ms until the service is enabled. Moving
        // on or closing the screen stops it.
        checkSettingOn = new Runnable() {
            @Override
            public void run() {
                if (isAccessibilityServiceEnabled()) {
                    goToBatterySaver();
                } else {
                    handler.postDelayed(this, 200);
                }
            }
        };
        handler.postDelayed(checkSettingOn, 1000);
    }

    /**
     * Re-checks when the user comes back from the accessibility settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isAccessibilityServiceEnabled()) {
            goToBatterySaver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkSettingOn);
    }

    private boolean isAccessibilityServiceEnabled() {
        ComponentName service = new ComponentName(this, MyAccessibilityService.class);
        // The setting holds flattened component names joined by ':', or null when no service is
        // enabled.
        String enabled = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            // unflattenFromString turns "package/class" or the short "package/.Class" form into a
            // ComponentName, so both forms match. An entry it can't parse gives null and never
            // matches.
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    private void goToBatterySaver() {
        // Removing the callback first keeps a pending poll from starting BatterySaverActivity a
        // second time after this screen has already moved on.
        handler.removeCallbacks(checkSettingOn);
        Intent intent = new Intent(getApplicationContext(), BatterySaverActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
