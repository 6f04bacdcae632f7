package com.pridelia.cleannetforkids;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.pridelia.cleannetforkids.api.ApiService;
import com.pridelia.cleannetforkids.model.User;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.AccountServer;

/** Starts the account server's stand-in once, before ApiService reads its base URL. */
public final class TestSupport {
    public static final String PASSWORD = "secret1";
    /** This phone's id (ANDROID_ID), new for each newEmail(). */
    public static String phoneId;
    private static AccountServer server;

    static {
        if (System.getProperty("api.base.url") == null) {
            try {
                server = AccountServer.start(0);
            } catch (IOException e) {
                throw new ExceptionInInitializerError(e);
            }
            System.setProperty("api.base.url", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /** Gives this phone a fresh id, as the server links a phone to one child only, and a fresh e-mail address. */
    public static String newEmail() {
        phoneId = UUID.randomUUID().toString();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, phoneId);
        return UUID.randomUUID() + "@mail.test";
    }

    /** Creates an account on the server and logs it in; gives {id, token}. */
    public static String[] account(String email, String phone) throws Exception {
        ApiService.apiService.signUp(new User("Parent", email, phone, PASSWORD)).execute();
        User login = new User();
        login.setData(email);
        login.setPassword(PASSWORD);
        User user = ApiService.apiService.login(login).execute().body();
        return new String[]{user.getId(), user.getToken()};
    }

    /** Runs the main Looper until the condition holds, as the callbacks post to it. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The message of the latest dialog, "" when there is none or it has no message. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Stops the server while the action runs, then starts it again on the same port. */
    public static void serverDown(Runnable action) throws IOException {
        int port = server.getPort();
        server.stop();
        try {
            action.run();
        } finally {
            server = AccountServer.start(port);
        }
    }
}
