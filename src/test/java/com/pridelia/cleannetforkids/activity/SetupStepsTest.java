/*
 * Walks the device setup chain one screen at a time: device admin, the MIUI overlay step,
 * accessibility, battery optimization, and finally StartServiceActivity, which schedules the
 * background jobs. Each step is granted by setting Robolectric shadows, namely the active admin,
 * the overlay permission, the enabled accessibility services and the battery exemption. The test
 * then resumes the screen or advances the main Looper clock and reads which screens were started.
 * Further tests check that a step already done moves on and closes, that a destroyed step stops
 * checking, and that MyAccessibilityService opens BlockActivity for a blocked app.
 */
package com.pridelia.cleannetforkids.activity;

import static com.pridelia.cleannetforkids.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.pridelia.cleannetforkids.DeviceAdmin;
import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.datalocal.DataLocalManager;
import com.pridelia.cleannetforkids.model.DeviceRule;
import com.pridelia.cleannetforkids.model.RuleBody;
import com.pridelia.cleannetforkids.service.MyAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetupStepsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The screens started since the last call, oldest first. */
    private static List<String> startedScreens() {
        List<String> started = new ArrayList<>();
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            // Each intent is inserted at the front, reversing the order in which nextStarted hands
            // them out, so the list reads oldest first; intents without a component, such as
            // settings actions, are listed by their action.
            started.add(0, intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    private List<String> deviceAdminStep() {
        ActivityController<DeviceAdminActivity> controller = Robolectric.buildActivity(DeviceAdminActivity.class).setup();
        controller.get().findViewById(R.id.btn_activate_admin).performClick();
        // Clicking activate opens the system device-admin settings and nothing else.
        assertEquals(Arrays.asList("com.android.settings.DeviceAdminSettings"), startedScreens());
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Makes DeviceAdmin the active admin, as if the user had agreed, then pauses and resumes
        // the screen so it checks again and moves on.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        controller.pause().resume();
        return startedScreens();
    }

    @Test
    public void activeAdminLeadsToAccessibilityOnce() {
        assertEquals(Arrays.asList(AccessibilityActivity.class.getName()), deviceAdminStep());
    }

    @Test
    public void onMiuiActiveAdminLeadsToTheOverlayStepOnly() {
        // Setting the MIUI version property sends the admin step to the overlay step instead of
        // accessibility.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        assertEquals(Arrays.asList(MiuiPopUpActivity.class.getName()), deviceAdminStep());
    }

    @Test
    public void overlayStepOpensTheOverlaySettingsThenAccessibility() {
        ActivityController<MiuiPopUpActivity> controller = Robolectric.buildActivity(MiuiPopUpActivity.class).setup();
        // On a build that is not Xiaomi, the first click opens the standard overlay settings; once
        // the manufacturer is set to Xiaomi, the second click opens MIUI's own permission editor.
        controller.get().findViewById(R.id.btn_grant_popup).performClick();
        ShadowBuild.setManufacturer("Xiaomi");
        controller.get().findViewById(R.id.btn_grant_popup).performClick();
        assertEquals(Arrays.asList(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                "com.miui.permcenter.permissions.PermissionsEditorActivity"), startedScreens());
        // With the overlay permission granted, resuming the screen moves on to accessibility.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(AccessibilityActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void accessibilityStepOpensSettingsThenBatteryStepOnceEnabled() {
        Activity activity = Robolectric.buildActivity(AccessibilityActivity.class).setup().get();
        activity.findViewById(R.id.btn_allow_accessibility).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        // Two seconds pass while the service is still disabled and no next screen starts, so the
        // step waits rather than moving on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());
        // The enabled-services setting is a colon-separated list; placing this app's service
        // second checks that it is found among others.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:" + new ComponentName(app, MyAccessibilityService.class).flattenToShortString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BatterySaverActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void batteryStepAsksForTheExemptionThenSwitchesOn() {
        Activity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        activity.findViewById(R.id.btn_disable_battery_optimazation).performClick();
        Intent request = nextStarted();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The exemption request names this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Once the exemption is granted, one second on the main Looper is enough for the step to
        // open StartServiceActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(StartServiceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Admin active (on MIUI), overlay allowed, the service enabled and the exemption granted. */
    private void doEverySetupStep() {
        // MIUI is set so that the chain includes the overlay step.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MyAccessibilityService.class).flattenToShortString());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    @Test
    public void aStepAlreadyDoneWhenItOpensMovesOnOnceAndCloses() {
        doEverySetupStep();
        // On a device, finish() in onCreate skips onResume; Robolectric's setup() would still run it.
        assertTrue(Robolectric.buildActivity(DeviceAdminActivity.class).create().get().isFinishing());
        // The remaining steps are fully set up, and each one finishes at once because its
        // permission is already held.
        for (Class<? extends Activity> step : Arrays.asList(MiuiPopUpActivity.class, AccessibilityActivity.class, BatterySaverActivity.class)) {
            assertTrue(Robolectric.buildActivity(step).setup().get().isFinishing());
        }
        // Advancing two seconds lets any delayed starts run; each step started its successor
        // exactly once, ending at StartServiceActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(MiuiPopUpActivity.class.getName(), AccessibilityActivity.class.getName(),
                BatterySaverActivity.class.getName(), StartServiceActivity.class.getName()), startedScreens());
    }

    @Test
    public void aStepLeftUndoneStopsCheckingOnceClosed() {
        for (Class<? extends Activity> step : Arrays.asList(DeviceAdminActivity.class, MiuiPopUpActivity.class, AccessibilityActivity.class, BatterySaverActivity.class)) {
            // Each step is opened and destroyed with nothing granted, and only afterwards is
            // everything granted; no screen starting then shows that a closed step no longer
            // watches for its permission.
            Robolectric.buildActivity(step).setup().pause().stop().destroy();
        }
        doEverySetupStep();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.emptyList(), startedScreens());
    }

    @Test
    public void startServiceSchedulesTheThreeJobsAndFinishCloses() {
        Activity activity = Robolectric.buildActivity(StartServiceActivity.class).setup().get();
        List<String> jobs = new ArrayList<>();
        // Collects the short class names of the pending jobs and sorts them, so the comparison
        // does not depend on the order of scheduling; opening the screen alone schedules all
        // three.
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            jobs.add(job.getService().getShortClassName());
        }
        jobs.sort(null);
        assertEquals(Arrays.asList(".service.AppJobService", ".service.DeleteDataService", ".service.KillAppJobService"), jobs);
        activity.findViewById(R.id.btn_finish).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blockedAppInFrontOpensTheBlockScreenInTheSavedLanguage() {
        // The stored rules give com.game the action block and com.maps the action allow, so only
        // com.game should bring up the block screen.
        DataLocalManager.setRuleBody(new RuleBody("phone", 1, null, Arrays.asList(
                new DeviceRule(1, "Game", "block", "app", null, "phone", "com.game", false),
                new DeviceRule(2, "Maps", "allow", "app", null, "phone", "com.maps", false)), false));
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.maps");
        service.onAccessibilityEvent(event);
        // An allowed app coming to the front starts nothing.
        assertNull(nextStarted());
        event.setPackageName("com.game");
        service.onAccessibilityEvent(event);
        Intent block = nextStarted();
        assertEquals(BlockActivity.class.getName(), block.getComponent().getClassName());

        // The language is saved before BlockActivity is built, so its title shows in Vietnamese.
        DataLocalManager.setLang("vi");
        Activity screen = Robolectric.buildActivity(BlockActivity.class, block).setup().get();
        assertEquals("Ứng dụng này đã bị phụ huynh chặn", ((TextView) screen.findViewById(R.id.block_title)).getText().toString());
    }
}
