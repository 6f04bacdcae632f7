/*
 * Lists the parent's children from the server and binds the chosen child to this device. onCreate
 * wires the add button to AddChildActivity and starts getChildList, which fetches the list with
 * the saved token and id. onApiResponse fills childList and attaches the adapter. Tapping a child
 * shows the loading dialog and sends the child id with the device id. A 200 or 201 saves the child
 * id and opens DeviceAdminActivity, a 409 shows the device_exists message, and any other status
 * goes through the failure path.
 */
package com.pridelia.cleannetforkids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelia.cleannetforkids.LoadingDialog;
import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.adapter.ChildAdapter;
import com.pridelia.cleannetforkids.api.ApiService;
import com.pridelia.cleannetforkids.datalocal.DataLocalManager;
import com.pridelia.cleannetforkids.model.Child;
import com.pridelia.cleannetforkids.model.DeviceChildResponse;
import com.pridelia.cleannetforkids.model.ListChildResponse;
import com.pridelia.cleannetforkids.my_interface.IClickItemChildListener;
import com.pridelia.cleannetforkids.service.Helper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListChildActivity extends AppCompatActivity {
    public static final String TAG = ListChildActivity.class.getName();
    private ChildAdapter childAdapter;
    /**
     * Starts empty in onCreate, and onApiResponse appends each child returned by the server.
     */
    private List<Child> childList;
    private RecyclerView rcvChild;
    /**
     * Created at the end of onCreate. It is used only from item clicks, which can happen only
     * after the list arrives in a later callback.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_child);
        rcvChild = findViewById(R.id.rcv_child);
        // AddChildActivity opens on top of this list, which stays in the back stack.
        findViewById(R.id.btn_add_child).setOnClickListener(v -> startActivity(new Intent(this, AddChildActivity.class)));

        childAdapter = new ChildAdapter(this, new IClickItemChildListener() {
            @Override
            public void onClickItemChild(Child child) {
                onClickSelectChild(child);
            }
        });

        childList = new ArrayList<>();
        getChildList();
        loadingDialog = new LoadingDialog(this);
    }

    private void getChildList() {
        // Both the token and the id come from DataLocalManager.
        Call<ListChildResponse> listChild = ApiService.apiService.getChild(DataLocalManager.getToken(), DataLocalManager.getId());
        listChild.enqueue(new Callback<ListChildResponse>() {
            @Override
            public void onResponse(Call<ListChildResponse> call, Response<ListChildResponse> response) {
                Log.d(TAG, "GO TO HERE");
                // On a status other than 200 the list stays empty, and a failed call is only
                // logged.
                if (response.code() == 200) {
                    Log.d(TAG, "CHILD RESPOSNE: " + response.body().getObjects());
                    onApiResponse(response.body().getObjects());
                }
            }

            @Override
            public void onFailure(Call<ListChildResponse> call, Throwable t) {
                Log.d(TAG, "Error get list child " + t);
            }
        });
    }

    private void onApiResponse(List<Child> listChild) {
        for (Child child : listChild) {
            Log.d(TAG, "Child name " + child.getChildName());
            childList.add(new Child(child.getChildName(), child.getChildId()));

        }

        // The layout manager and the adapter are attached only after the data is set, each time a
        // response arrives.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rcvChild.setLayoutManager(linearLayoutManager);
        childAdapter.setData(childList);
        rcvChild.setAdapter(childAdapter);
    }

    private void onClickSelectChild(Child child) {
        String deviceId = Helper.getDeviceId(getApplicationContext());
        loadingDialog.startLoadingDialog();
        try {
            // A DeviceChildResponse is used as the request body, carrying the child id and this
            // device's id.
            Call<DeviceChildResponse> apiCheckChildDevice = ApiService.apiService.checkChildDevice(new DeviceChildResponse(child.getChildId(), deviceId));
            apiCheckChildDevice.enqueue(new Callback<DeviceChildResponse>() {
                @Override
                public void onResponse(Call<DeviceChildResponse> call, Response<DeviceChildResponse> response) {
                    // Both 200 and 201 count as success, so each closes the dialog and proceeds
                    // the same way.
                    if (response.code() == 200 || response.code() == 201) {
                        loadingDialog.dismissDialog();
                        DataLocalManager.setChildId(child.getChildId());
                        goToDeviceAdmin();
                    } else if (response.code() == 409) {
                        loadingDialog.dismissDialog();

                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ListChildActivity.this);
                        mBuilder.setTitle("Cleannet Kids");
                        mBuilder.setMessage(R.string.device_exists);
                        mBuilder.create().show();
                    } else {
                        // Other codes reuse onFailure with a synthetic exception. For example, a
                        // 500 shows the toast "Error: java.lang.Exception: HTTP 500" and then the
                        // generic dialog.
                        onFailure(call, new Exception("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<DeviceChildResponse> call, Throwable t) {
                    // The loading dialog is closed on each response or failure path before any
                    // message appears.
                    loadingDialog.dismissDialog();
                    Toast.makeText(getApplicationContext(), "Error: " + t, Toast.LENGTH_LONG).show();
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(ListChildActivity.this);
                    mBuilder.setTitle("Cleannet Kids");
                    mBuilder.setMessage("Something went wrong!");
                    mBuilder.create().show();
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION AS E: " + e);
        }
    }

    public void goToAccessibility() {
        Intent intent = new Intent(this, AccessibilityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void goToDeviceAdmin() {
        // Started with NEW_TASK, and this list is not finished, so it stays behind the
        // device-admin screen.
        Intent intent = new Intent(this, DeviceAdminActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
