/*
 * Tests SignUpActivity, reached the way a user reaches it, by clicking sign-up on LoginActivity.
 * fill types a name, an email, a phone number and both passwords, then presses sign-up. logInCode
 * then asks the server directly whether that email can log in with PASSWORD, which tells whether
 * the account was created. The tests cover a new account, an email already in use and passwords
 * that do not match.
 */
package com.pridelia.cleannetforkids.activity;

import static com.pridelia.cleannetforkids.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.pridelia.cleannetforkids.LoginActivity;
import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.api.ApiService;
import com.pridelia.cleannetforkids.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    private SignUpActivity fill(String email, String phone, String password, String confirm) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_up).performClick();
        // The sign-up screen is built from the intent that LoginActivity started, not created on
        // its own.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, nextStarted()).setup().get();
        ((EditText) activity.findViewById(R.id.edt_sign_up_name)).setText("Parent");
        ((EditText) activity.findViewById(R.id.edt_sign_up_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_sign_up_phone_number)).setText(phone);
        ((EditText) activity.findViewById(R.id.edt_sign_up_password)).setText(password);
        ((EditText) activity.findViewById(R.id.edt_sign_up_confirm_password)).setText(confirm);
        activity.findViewById(R.id.btn_sign_up).performClick();
        return activity;
    }

    private int logInCode(String email) throws Exception {
        User user = new User();
        user.setData(email);
        user.setPassword(PASSWORD);
        // Returns only the HTTP status; the tests below expect 200 for a good login and 401 when
        // the account does not exist.
        return ApiService.apiService.login(user).execute().code();
    }

    @Test
    public void signUpCreatesTheAccountAndReturnsToLogin() throws Exception {
        String email = newEmail();
        SignUpActivity activity = fill(email, "0" + System.nanoTime(), PASSWORD, PASSWORD);
        await(activity::isFinishing);
        // The activity finishing together with the success toast means the screen went back to
        // login.
        assertEquals(activity.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertEquals(200, logInCode(email));
    }

    @Test
    public void usedEmailShowsEmailExists() throws Exception {
        String email = newEmail();
        account(email, "0" + System.nanoTime());
        SignUpActivity activity = fill(email, "0" + System.nanoTime(), PASSWORD, PASSWORD);
        await(() -> !dialogMessage().isEmpty());
        assertEquals(activity.getString(R.string.email_exists), dialogMessage());
        // The screen stays open after the error.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mismatchedPasswordsShowTheirErrorAndSendNothing() throws Exception {
        String email = newEmail();
        SignUpActivity activity = fill(email, "0" + System.nanoTime(), PASSWORD, "other-password");
        assertEquals(activity.getString(R.string.confirm_password_not_match),
                ((EditText) activity.findViewById(R.id.edt_sign_up_confirm_password)).getError().toString());
        // A 401 from login shows that no account was created, so the mismatch stopped the request
        // before it reached the server.
        assertEquals(401, logInCode(email));
    }
}
