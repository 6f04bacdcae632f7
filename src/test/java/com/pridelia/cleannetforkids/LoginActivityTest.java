/*
 * Drives LoginActivity under Robolectric against the account server that TestSupport starts,
 * covering a phone-number login, a wrong password, empty fields, the show-password box and the
 * language picker. Each login test fills both fields and clicks login through logIn. The server's
 * answer comes back as callbacks posted to the main Looper, so await runs that Looper until the
 * expected state appears. Only then does the test check what DataLocalManager stored, which dialog
 * is shown or which activity was started next.
 */
package com.pridelia.cleannetforkids;

import static com.pridelia.cleannetforkids.TestSupport.*;
import static org.junit.Assert.*;

import android.os.Build;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pridelia.cleannetforkids.activity.ListChildActivity;
import com.pridelia.cleannetforkids.activity.SignUpActivity;
import com.pridelia.cleannetforkids.datalocal.DataLocalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * setup() runs create, start and resume, so the views exist before any test touches them;
     * JUnit builds a new test instance, and so a new activity, for each test method.
     */
    private final ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    private final LoginActivity activity = controller.get();

    private void logIn(String data, String password) {
        ((EditText) activity.findViewById(R.id.edt_email)).setText(data);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void phoneLoginStoresAccountAndOpensChildList() throws Exception {
        String email = newEmail();
        // Builds a phone number from 09 and up to eight digits of the nano clock, so each run uses
        // a different number; for example, a clock ending in 12345678 gives 0912345678.
        String phone = "09" + (System.nanoTime() % 100000000);
        String id = account(email, phone)[0];
        logIn(phone, PASSWORD);
        await(() -> DataLocalManager.getToken() != null && id.equals(DataLocalManager.getId()));
        // The stored login is the phone in international form: the leading 0 is replaced by 84, so
        // 0912345678 is stored as 84912345678.
        assertEquals("84" + phone.substring(1), DataLocalManager.getEmail());
        assertEquals(PASSWORD, DataLocalManager.getPassword());
        assertEquals(Build.MODEL, DataLocalManager.getBuildModel());
        assertEquals(ListChildActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsDialog() throws Exception {
        String email = newEmail();
        account(email, "0" + System.nanoTime());
        logIn(email, "wrong-password");
        // The error arrives through an asynchronous callback, so the test first waits for any
        // dialog text and only then compares it.
        await(() -> !dialogMessage().isEmpty());
        assertEquals("Email or password is incorrect", dialogMessage());
        // A refused login leaves no token stored.
        assertNull(DataLocalManager.getToken());
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() {
        logIn("", "");
        assertEquals(activity.getString(R.string.email_null), ((EditText) activity.findViewById(R.id.edt_email)).getError().toString());
        assertEquals(activity.getString(R.string.pass_null), ((EditText) activity.findViewById(R.id.edt_password)).getError().toString());
        // No dialog of any kind appeared, neither a loading one nor an error one, so validation
        // stopped the click before any request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showPasswordTogglesTheText() {
        CheckBox showPassword = activity.findViewById(R.id.cbx_show_password);
        EditText password = activity.findViewById(R.id.edt_password);
        showPassword.setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        showPassword.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void chosenLanguageIsSavedAndLaterScreensLoadIt() {
        activity.findViewById(R.id.change_lang).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tiếng Việt", dialog.getListView().getAdapter().getItem(1).toString());
        // Picks the entry at index 1, the Vietnamese one checked just above.
        dialog.getListView().performItemClick(null, 1, 1);
        // Runs the work that choosing a language posts, so the screen is recreated before the
        // checks.
        idle();
        assertEquals("vi", DataLocalManager.getLang());
        // The controller now holds a different activity instance, which shows that the screen was
        // recreated, and its login button carries the Vietnamese text.
        assertNotSame(activity, controller.get());
        assertEquals("Đăng nhập", ((Button) controller.get().findViewById(R.id.btn_login)).getText().toString());

        controller.get().findViewById(R.id.btn_sign_up).performClick();
        // SignUpActivity is built from the intent that the sign-up button started, which shows
        // that the saved language also reaches the screens opened later.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, nextStarted()).setup().get();
        assertEquals("Đăng ký", ((Button) signUp.findViewById(R.id.btn_sign_up)).getText().toString());
    }
}
