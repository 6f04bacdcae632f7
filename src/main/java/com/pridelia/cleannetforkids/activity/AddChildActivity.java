/*
 * Collects a child's name and a gender choice, sends them with the saved token to the add-child
 * endpoint, and on success stores the returned child id and opens DeviceAdminActivity. The spinner
 * listener keeps genderId in step with the selection. The button sends the request only after
 * validateChildName accepts the name, passing the current genderId to onClickAddChild.
 */
package com.pridelia.cleannetforkids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.adapter.GenderAdapter;
import com.pridelia.cleannetforkids.api.ApiService;
import com.pridelia.cleannetforkids.datalocal.DataLocalManager;
import com.pridelia.cleannetforkids.model.Child;
import com.pridelia.cleannetforkids.model.Gender;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddChildActivity extends AppCompatActivity {
    public static final String TAG = AddChildActivity.class.getName();
    private Spinner spnGender;
    private GenderAdapter genderAdapter;
    private Button btnAddChild;
    private EditText edtChildName;
    /**
     * Id of the last selected gender; the int default of 0 stands until a selection callback runs.
     */
    private int genderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        spnGender = findViewById(R.id.spinner);
        btnAddChild = findViewById(R.id.btn_add_child);
        edtChildName = findViewById(R.id.edt_child_name);
        // The adapter holds the fixed list from getListGender, shown with the item_gender_selected
        // layout.
        genderAdapter = new GenderAdapter(this, R.layout.item_gender_selected, getListGender());
        spnGender.setAdapter(genderAdapter);
        spnGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(AddChildActivity.this, genderAdapter.getItem(position).getName(), Toast.LENGTH_SHORT).show();
                // The stored id is the Gender's own id, not the position: choosing position 2 sets
                // genderId to 2, but position 0 sets it to 1.
                genderId = genderAdapter.getItem(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnAddChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateChildName returns 0 for non-empty text and 1 for empty text, so only 0
                // leads to the request.
                if (validateChildName(edtChildName) == 0) {
                    onClickAddChild(genderId);
                } else {
                    edtChildName.setError("Child name can't be null");
                }
            }
        });
    }

    /**
     * Fixed order with ids 1, 0 and 2, so for the first two entries the id differs from the
     * spinner position.
     */
    private List<Gender> getListGender() {
        List<Gender> mListGender = new ArrayList<>();
        mListGender.add(new Gender("Boys", 1));
        mListGender.add(new Gender("Girl", 0));
        mListGender.add(new Gender("Prefer not to say", 2));

        return mListGender;
    }

    private int validateChildName(EditText edtChildName) {
        String childName = edtChildName.getText().toString();

        if (TextUtils.isEmpty(childName)) {
            return 1;
        }

        return 0;
    }

    private void onClickAddChild(int genderId) {
        String childName = edtChildName.getText().toString().trim();
        try {
            // The token comes from DataLocalManager, and the body is a Child built from the
            // trimmed name and the chosen genderId.
            Call<Child> apiAddChild = ApiService.apiService.addNewChild(DataLocalManager.getToken(), new Child(childName, genderId));
            apiAddChild.enqueue(new Callback<Child>() {
                @Override
                public void onResponse(Call<Child> call, Response<Child> response) {
                    // Only 201 moves on; any other status code leaves this screen open with no
                    // message.
                    if (response.code() == 201) {
                        // The server-assigned child id is saved for the later setup steps.
                        DataLocalManager.setChildId(response.body().getChildId());
                        Intent intent = new Intent(getApplicationContext(), DeviceAdminActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(Call<Child> call, Throwable t) {
                    // Network or conversion failures show the throwable's text and also log it.
                    Toast.makeText(getApplicationContext(), "Error: " + t, Toast.LENGTH_LONG).show();
                    Log.e(TAG, "Error" + t);
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while building or enqueueing the call reach here, and they
            // are only logged.
            Log.e(TAG, "EXCEPTION AS E: " + e);
        }
    }
}
