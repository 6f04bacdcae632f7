/*
 * Checks the owner's credentials for this device against the server. When the server confirms
 * ownership, it records the check and the login time, then closes the activities of this task. The
 * entered email and password are sent with the device id as a CheckOwner. A false owner flag
 * clears the stored check and shows a toast, while a network failure shows a dialog.
 */
package com.pridelia.cleannetforkids.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.api.ApiService;
import com.pridelia.cleannetforkids.datalocal.DataLocalManager;
import com.pridelia.cleannetforkids.model.CheckOwner;
import com.pridelia.cleannetforkids.model.CheckOwnerResponse;
import com.pridelia.cleannetforkids.service.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, and onClick tells the views apart by identity.
 */
public class CheckAccountActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = CheckAccountActivity.class.getName();
    private TextView tvEmail, tvPass;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_account_activity);

        tvEmail = findViewById(R.id.tvEmail);
        tvPass = findViewById(R.id.tvPass);

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btnLogin is registered, and this check keeps any other view from sending a request.
        if (v == btnLogin) {
            String email = tvEmail.getText().toString();
            String password = tvPass.getText().toString();

            // The device id from Helper.getDeviceId is sent along with the email and password.
            CheckOwner checkOwner = new CheckOwner(email, Helper.getDeviceId(getApplicationContext()), password);
            ApiService.apiService.checkOwner(checkOwner).enqueue(new Callback<CheckOwnerResponse>() {
                @Override
                public void onResponse(Call<CheckOwnerResponse> call, Response<CheckOwnerResponse> response) {
                    // Only 200 is handled; any other status code leaves the screen unchanged with
                    // no message.
                    if (response.code() == 200) {
                        Log.d(TAG, "responseee: " + response.body().getOwner());
                        if (response.body().getOwner()) {
                            DataLocalManager.setCheck(true);
                            // The flag just written is read back before the login time is stored,
                            // as milliseconds since the epoch.
                            if (DataLocalManager.getCheck()) {
                                DataLocalManager.setLastTimeLogin(System.currentTimeMillis());
                                Log.d(TAG, "lasttimelogin: " + DataLocalManager.getLastTimeLogin());
                                // finishAffinity closes this activity and the ones below it in the
                                // task that share its affinity.
                                finishAffinity();
                            }

                        } else {
                            // Stores false so a later getCheck reflects the failed attempt.
                            DataLocalManager.setCheck(false);
                            Toast.makeText(CheckAccountActivity.this, "Tên đăng nhập hoặc mật khẩu không đúng", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CheckOwnerResponse> call, Throwable t) {
                    Log.d(TAG, "responseee: " + t);
                    // The dialog is built on the activity rather than the application context,
                    // since an AlertDialog needs an activity window.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CheckAccountActivity.this);
                    alertDialogBuilder.setTitle("CleanNet Kids");
                    alertDialogBuilder.setMessage("Đã có lỗi xảy ra, vui lòng thử lại sau!");
                    alertDialogBuilder.show();
                }
            });
        }
    }
}
