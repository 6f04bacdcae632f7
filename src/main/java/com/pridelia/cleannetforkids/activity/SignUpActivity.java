/*
 * Collects the parent's name, e-mail, phone and password and checks them locally. Only when every
 * check passes does it post a User to ApiService.signUp. The server's reply decides the outcome:
 * 201 shows a toast and closes the screen, 409 shows an already-registered dialog, and a failed
 * call shows the error text. Retrofit delivers these callbacks on the main Looper, so they touch
 * views directly.
 */
package com.pridelia.cleannetforkids.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.api.ApiService;
import com.pridelia.cleannetforkids.model.User;
import com.pridelia.cleannetforkids.service.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a parent account on the server and returns to the login screen on success.
 */
public class SignUpActivity extends AppCompatActivity {
    public static final String TAG = SignUpActivity.class.getName();
    private EditText edtName, edtEmail, edtPhone, edtPassword, edtConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the inflated layout already uses the saved language.
        Helper.loadLocale(this);
        setContentView(R.layout.activity_sign_up);
        edtName = findViewById(R.id.edt_sign_up_name);
        edtEmail = findViewById(R.id.edt_sign_up_email);
        edtPhone = findViewById(R.id.edt_sign_up_phone_number);
        edtPassword = findViewById(R.id.edt_sign_up_password);
        edtConfirmPassword = findViewById(R.id.edt_sign_up_confirm_password);
        Button btnSignUp = findViewById(R.id.btn_sign_up);
        TextView tvReturnLogin = findViewById(R.id.tv_return_login);

        btnSignUp.setOnClickListener(v -> {
            if (validateFields()) {
                signUp();
            }
        });
        tvReturnLogin.setOnClickListener(v -> finish());
    }

    /**
     * Marks every invalid field with its error; true only when all fields are valid.
     */
    private boolean validateFields() {
        String name = edtName.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        // Passwords aren't trimmed, so spaces count toward the 6-character minimum and toward the
        // match with the confirmation.
        String password = edtPassword.getText().toString();
        String confirmPassword = edtConfirmPassword.getText().toString();
        // Each check runs even after an earlier one fails, so one tap marks every bad field.
        // setError always returns false, so valid can only go from true to false.
        boolean valid = true;
        if (TextUtils.isEmpty(name)) {
            valid = setError(edtName, R.string.full_name_empty);
        }
        if (TextUtils.isEmpty(email)) {
            valid = setError(edtEmail, R.string.email_null);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            valid = setError(edtEmail, R.string.email_invalidate);
        }
        if (TextUtils.isEmpty(phone)) {
            valid = setError(edtPhone, R.string.phone_empty);
        }
        if (TextUtils.isEmpty(password)) {
            valid = setError(edtPassword, R.string.pass_null);
        } else if (password.length() < 6) {
            valid = setError(edtPassword, R.string.pass_error);
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            valid = setError(edtConfirmPassword, R.string.confirm_password_empty);
        } else if (!confirmPassword.equals(password)) {
            valid = setError(edtConfirmPassword, R.string.confirm_password_not_match);
        }
        return valid;
    }

    private boolean setError(EditText field, int messageId) {
        field.setError(getString(messageId));
        return false;
    }

    private void signUp() {
        // The fields are read again with the same trimming as in validateFields, so the values
        // sent are the ones that were checked.
        User user = new User(edtName.getText().toString().trim(), edtEmail.getText().toString().trim(),
                edtPhone.getText().toString().trim(), edtPassword.getText().toString());
        ApiService.apiService.signUp(user).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Only 201 and 409 are acted on; with any other code the screen stays as it is and
                // no message appears.
                if (response.code() == 201) {
                    Toast.makeText(getApplicationContext(), R.string.register_success, Toast.LENGTH_LONG).show();
                    finish();
                } else if (response.code() == 409) {
                    showMessage(getString(R.string.email_exists));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // onFailure covers network and conversion errors, and the Throwable's text is
                // shown to the user as is.
                Log.e(TAG, "Error sign up " + t);
                showMessage("Error: " + t);
            }
        });
    }

    private void showMessage(String message) {
        // The dialog has no buttons; AlertDialog is cancelable by default, so back or a tap
        // outside closes it.
        new AlertDialog.Builder(SignUpActivity.this)
                .setTitle(R.string.signup)
                .setMessage(message)
                .show();
    }
}
