/*
 * Checks that DataLocalManager's stored values survive a fresh init, as after a restart, and that
 * the stored RuleBody is what Helper.getBlockedApps reads. With nothing stored, it also checks
 * that a screen shows its own default text and that no app is blocked. Both tests rely on the
 * application's start having initialised DataLocalManager already.
 */
package com.pridelia.cleannetforkids.datalocal;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.activity.BlockActivity;
import com.pridelia.cleannetforkids.model.DeviceRule;
import com.pridelia.cleannetforkids.model.RuleBody;
import com.pridelia.cleannetforkids.service.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DataLocalManagerTest {

    @Test
    public void valuesAndRuleBodyReadBackAfterARestart() throws Exception {
        // No LoginActivity has run: the app's start initialised DataLocalManager.
        assertNull(DataLocalManager.getRuleBody());
        DataLocalManager.setEmail("parent@mail.test");
        DataLocalManager.setPassword("secret1");
        DataLocalManager.setId("account-1");
        DataLocalManager.setToken("token-1");
        DataLocalManager.setChildId("child-1");
        DataLocalManager.setCheck(true);
        DataLocalManager.setTimePushData(11L);
        DataLocalManager.setLang("vi");
        DataLocalManager.setLastTimeLogin(22L);
        DataLocalManager.setBuildModel("model-1");
        DataLocalManager.setServiceStatus(1L);
        DataLocalManager.setRuleBody(new RuleBody("phone-1", 1, "08:00", Collections.singletonList(
                new DeviceRule(7, "Game", "block", "app", "01:00", "phone-1", "com.game", true)), true));

        // Calling init again on the same application stands in for a restart, so every getter
        // below has to return what the setters above stored.
        DataLocalManager.init(RuntimeEnvironment.getApplication());
        assertEquals("parent@mail.test", DataLocalManager.getEmail());
        assertEquals("secret1", DataLocalManager.getPassword());
        assertEquals("account-1", DataLocalManager.getId());
        assertEquals("token-1", DataLocalManager.getToken());
        assertEquals("child-1", DataLocalManager.getChildId());
        assertTrue(DataLocalManager.getCheck());
        assertEquals(11L, DataLocalManager.getTimePush());
        assertEquals("vi", DataLocalManager.getLang());
        assertEquals(22L, DataLocalManager.getLastTimeLogin());
        assertEquals("model-1", DataLocalManager.getBuildModel());
        assertEquals(1L, DataLocalManager.getServiceStatus());
        RuleBody ruleBody = DataLocalManager.getRuleBody();
        assertEquals("phone-1", ruleBody.getDeviceId());
        assertEquals("com.game", ruleBody.getRules().get(0).getExtraData());
        // The blocked list comes from the stored rule body: its one rule has status "block" and
        // extraData "com.game", which gives ["com.game"].
        assertEquals(Collections.singletonList("com.game"), Helper.getBlockedApps());
        // RuleBody is Serializable, rules included.
        new ObjectOutputStream(OutputStream.nullOutputStream()).writeObject(ruleBody);
    }

    @Test
    public void withoutASavedLanguageScreensKeepTheirOwnAndNoRulesBlockNothing() {
        // Runs BlockActivity through create, start and resume while no language has been stored.
        BlockActivity screen = Robolectric.buildActivity(BlockActivity.class).setup().get();
        assertEquals(screen.getString(R.string.block_title), ((TextView) screen.findViewById(R.id.block_title)).getText().toString());
        // The default English resource shows, so no stored locale replaced the screen's own
        // strings.
        assertEquals("This app is blocked by your parent", screen.getString(R.string.block_title));
        // No RuleBody was stored in this test, and the result is an empty list rather than null.
        assertTrue(Helper.getBlockedApps().isEmpty());
        assertFalse(Helper.isMiUi());
    }
}
