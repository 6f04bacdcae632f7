/*
 * Tests the child list and the add-child screen against the account server. Before each test, a
 * fresh account is logged in and its id and token are stored in DataLocalManager. The helpers add
 * children and read them back directly through ApiService. Tapping a row links this phone to that
 * child: on success the child id is stored and DeviceAdminActivity opens. A phone already linked,
 * a stopped server or a child the server does not know each show a dialog instead.
 */
package com.pridelia.cleannetforkids.activity;

import static com.pridelia.cleannetforkids.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.adapter.ChildAdapter;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListChildActivityTest {
    private String token;
    private String accountId;

    @Before
    public void logIn() throws Exception {
        String[] account = account(newEmail(), "0" + System.nanoTime());
        accountId = account[0];
        token = account[1];
        // Stored directly so that the activities built later act as this account, without going
        // through the login screen.
        DataLocalManager.setId(accountId);
        DataLocalManager.setToken(token);
    }

    private String addChild(String name) throws Exception {
        return ApiService.apiService.addNewChild(token, new Child(name, 1)).execute().body().getChildId();
    }

    private List<Child> children() throws Exception {
        return ApiService.apiService.getChild(token, accountId).execute().body().getObjects();
    }

    private ListChildActivity openList() throws Exception {
        ListChildActivity activity = Robolectric.buildActivity(ListChildActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_child);
        // Rows appear only after the list request answers, so openList waits until the
        // RecyclerView has laid out at least one child view.
        await(() -> list.getChildCount() > 0);
        return activity;
    }

    private void tapRow(ListChildActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.rcv_child);
        list.getChildAt(row).findViewById(R.id.layout_child).performClick();
    }

    @Test
    public void childrenShowAndTappingOneLinksThisPhone() throws Exception {
        addChild("Ann");
        String bobId = addChild("Bob");
        ListChildActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.rcv_child);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows follow the order in which the children were added, so Bob, added second, is row 1.
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        tapRow(activity, 1);
        await(() -> bobId.equals(DataLocalManager.getChildId()));
        assertEquals(DeviceAdminActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void phoneLinkedToAnotherChildShowsDeviceExists() throws Exception {
        String annId = addChild("Ann");
        addChild("Bob");
        // Links this phone to Ann first, so tapping Bob's row (row 1) runs into the server's rule
        // of one child per phone.
        ApiService.apiService.checkChildDevice(new DeviceChildResponse(annId, phoneId)).execute();
        ListChildActivity activity = openList();
        tapRow(activity, 1);
        await(() -> !dialogMessage().isEmpty());
        assertEquals(activity.getString(R.string.device_exists), dialogMessage());
        // No activity starts when the link is refused.
        assertNull(nextStarted());
    }

    @Test
    public void serverDownWhileLinkingShowsToastAndDialog() throws Exception {
        addChild("Ann");
        ListChildActivity activity = openList();
        serverDown(() -> {
            tapRow(activity, 0);
            await(() -> !dialogMessage().isEmpty());
        });
        assertEquals("Something went wrong!", dialogMessage());
        // A failed link shows both a toast starting with "Error: " and the error dialog.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    }

    @Test
    public void otherAnswerWhileLinkingClosesTheLoadingDialogAndShowsOne() throws Exception {
        addChild("Ann");
        ListChildActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.rcv_child);
        // A child that the server doesn't know (404).
        ChildAdapter adapter = (ChildAdapter) list.getAdapter();
        // Replaces the adapter's data with a child whose id the server lacks and rebinds row 0, so
        // the tap sends that id without ever creating it on the server.
        adapter.setData(List.of(new Child("Ann", "no-such-child")));
        adapter.onBindViewHolder((ChildAdapter.ChildViewHolder) list.getChildViewHolder(list.getChildAt(0)), 0);
        tapRow(activity, 0);
        await(() -> !dialogMessage().isEmpty());
        assertEquals("Something went wrong!", dialogMessage());
        assertNull(nextStarted());
    }

    @Test
    public void addChildStoresTheNewIdAndOpensDeviceAdmin() throws Exception {
        Robolectric.buildActivity(ListChildActivity.class).setup().get().findViewById(R.id.btn_add_child).performClick();
        Intent intent = nextStarted();
        assertEquals(AddChildActivity.class.getName(), intent.getComponent().getClassName());
        AddChildActivity add = Robolectric.buildActivity(AddChildActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.edt_child_name)).setText(" Cam ");
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(2);
        // Lets the spinner selection settle on the main Looper before the click reads it.
        idle();
        add.findViewById(R.id.btn_add_child).performClick();
        // The new child's id is stored only once the add request has answered.
        await(() -> DataLocalManager.getChildId() != null);
        assertEquals(DeviceAdminActivity.class.getName(), nextStarted().getComponent().getClassName());
        Child child = children().get(0);
        // The name was typed as " Cam " and arrives trimmed.
        assertEquals("Cam", child.getChildName());
        assertEquals(child.getChildId(), DataLocalManager.getChildId());
        // Reads the raw JSON list over HTTP, with the token in the Authorization header, to check
        // that spinner position 2 was sent as gender 2.
        HttpURLConnection list = (HttpURLConnection) new URL(ApiService.BASE_URL + "api/users/" + accountId + "/children").openConnection();
        list.setRequestProperty("Authorization", token);
        assertTrue(new String(list.getInputStream().readAllBytes()).contains("\"gender\":2"));
    }

    @Test
    public void emptyChildNameShowsErrorAndSendsNothing() throws Exception {
        AddChildActivity add = Robolectric.buildActivity(AddChildActivity.class).setup().get();
        add.findViewById(R.id.btn_add_child).performClick();
        assertEquals("Child name can't be null", ((EditText) add.findViewById(R.id.edt_child_name)).getError().toString());
        // The server still lists no children, so the request was never sent.
        assertTrue(children().isEmpty());
    }
}
