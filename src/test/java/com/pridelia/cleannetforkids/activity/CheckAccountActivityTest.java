/*
 * Tests CheckAccountActivity, which checks an account's email and password on a phone already
 * linked to a child. Before each test, a fresh account with one child is created on the server and
 * this phone's id is linked to that child, so the account owns the phone. The tests then try the
 * correct password, a wrong one, and a click made while the server is stopped.
 */
package com.pridelia.cleannetforkids.activity;

import static com.pridelia.cleannetforkids.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.api.ApiService;
import com.pridelia.cleannetforkids.datalocal.DataLocalManager;
import com.pridelia.cleannetforkids.model.Child;
import com.pridelia.cleannetforkids.model.DeviceChildResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckAccountActivityTest {
    private String email;
    private CheckAccountActivity activity;

    @Before
    public void linkThisPhone() throws Exception {
        email = newEmail();
        String token = account(email, "0" + System.nanoTime())[1];
        String childId = ApiService.apiService.addNewChild(token, new Child("Ann", 0)).execute().body().getChildId();
        // Links phoneId, which newEmail has just set, to the new child, so the server sees this
        // phone as belonging to the account.
        ApiService.apiService.checkChildDevice(new DeviceChildResponse(childId, phoneId)).execute();
        activity = Robolectric.buildActivity(CheckAccountActivity.class).setup().get();
    }

    private void check(String password) {
        ((EditText) activity.findViewById(R.id.tvEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.tvPass)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void ownerIsRecordedAndTheTaskCloses() {
        long before = System.currentTimeMillis();
        check(PASSWORD);
        await(activity::isFinishing);
        // The correct password sets the check flag and stamps a last login time no earlier than
        // the moment the test started.
        assertTrue(DataLocalManager.getCheck());
        assertTrue(DataLocalManager.getLastTimeLogin() >= before);
    }

    @Test
    public void nonOwnerGetsTheToast() {
        // The flag is set first, so the assertion below shows that a wrong password clears it.
        DataLocalManager.setCheck(true);
        check("wrong-password");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng", ShadowToast.getTextOfLatestToast());
        assertFalse(DataLocalManager.getCheck());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverDownShowsTheErrorDialog() throws Exception {
        // The click and the wait both run while the server is stopped; it is started again before
        // the assertion.
        serverDown(() -> {
            check(PASSWORD);
            await(() -> !dialogMessage().isEmpty());
        });
        assertEquals("Đã có lỗi xảy ra, vui lòng thử lại sau!", dialogMessage());
    }
}
