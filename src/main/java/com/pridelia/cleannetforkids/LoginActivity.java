/*
 * Logs a user in: the email-or-phone and password fields are checked locally, then sent through a
 * Retrofit login call. On HTTP 200, the credentials, user id, token and device model are stored in
 * DataLocalManager, and ListChildActivity is opened. The screen also has a show-password toggle, a
 * link to sign-up, and a language picker that sets the locale and recreates the activity.
 * DataLocalManager is initialised first in onCreate, and Helper.loadLocale runs before the layout
 * is inflated.
 */
package com.pridelia.cleannetforkids;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.activity.ListChildActivity;
import com.pridelia.cleannetforkids.activity.SignUpActivity;
import com.pridelia.cleannetforkids.api.ApiService;
import com.pridelia.cleannetforkids.datalocal.DataLocalManager;
import com.pridelia.cleannetforkids.model.User;
import com.pridelia.cleannetforkids.service.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    public static final String TAG = LoginActivity.class.getName();

    EditText edtEmail,edtPass;
    Button btnLogin;
    CheckBox cbxShowPass;
    Dialog errorDialog;
    Button changeLangBtn;

    LoadingDialog loadingDialog;

    boolean passwordVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DataLocalManager is initialised with the application context before super.onCreate and
        // before any other work in this activity.
        DataLocalManager.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        Helper.loadLocale(this);
        setContentView(R.layout.activity_login);
        edtEmail = findViewById(R.id.edt_email);
        edtPass = findViewById(R.id.edt_password);
        btnLogin = findViewById(R.id.btn_login);
        cbxShowPass = findViewById(R.id.cbx_show_password);
        changeLangBtn = findViewById(R.id.change_lang);
        loadingDialog = new LoadingDialog(LoginActivity.this);
        findViewById(R.id.btn_sign_up).setOnClickListener(v -> redirectToSignUp());
        changeLangBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageChangeDialog();
            }
        });
        // A checked box swaps in HideReturnsTransformationMethod, which shows the characters;
        // unchecking restores the masked PasswordTransformationMethod.
        cbxShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    edtPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else
                {
                    edtPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"BUILD MODEL: "+Build.MODEL);
                // The email result is held in a local first, so both validators always run and
                // both fields can show an error in the same tap, even when the password check
                // fails.
                boolean emailValid = validateEmail(edtEmail);
                if (validatePassword(edtPass) && emailValid) {
                    logInEvent();
                }
            }
        });

    }

    private void logInEvent() {
        String data = edtEmail.getText().toString();
        String password = edtPass.getText().toString();
        if(TextUtils.isEmpty(data) || TextUtils.isEmpty(password))
            return;
        // Digit-only input longer than two characters that starts with 0 has that 0 replaced by
        // "84": "0912345678" becomes "84912345678", while "05" is left unchanged because its
        // length is only 2.
        if(data.matches("[0-9]+") && data.length() > 2) {
            if(data.charAt(0) == '0') {
                data = "84" + data.substring(1);
            }
        }
        loadingDialog.startLoadingDialog();
        User user = new User();

        user.setData(data);
        user.setPassword(password);
        // The anonymous callback can only capture effectively final variables, and data may have
        // been reassigned above, so it is copied here; password is never reassigned and is
        // captured directly.
        String finalData = data;
        ApiService.apiService.login(user).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // shows the incorrect-credentials dialog. The loading dialog is dismissed in every
                // branch.
                if (response.code() == 200) {
                    loadingDialog.dismissDialog();
                    // The stored value is the normalised form sent to the server, not the raw text
                    // that was typed.
                    DataLocalManager.setEmail(finalData);
                    DataLocalManager.setPassword(password);
                    DataLocalManager.setId(response.body().getId());
                    DataLocalManager.setToken(response.body().getToken());
                    DataLocalManager.setBuildModel(Build.MODEL);
                    goToListActivity();
                } else {
                    loadingDialog.dismissDialog();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
                    alertDialogBuilder.setTitle("CleanNet Kids");
                    alertDialogBuilder.setMessage("Email or password is incorrect");
                    alertDialogBuilder.show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // onFailure runs when no HTTP response arrives; the Throwable's string form is
                // shown in a long toast.
                loadingDialog.dismissDialog();
                Toast.makeText(getApplicationContext(), "Error: " + t, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Input passes if it matches either Android's email pattern or its phone pattern; the error
     * text is set on edtEmail, which is also the only field passed in by the caller.
     */
    private boolean validateEmail(EditText email){
        String emailInput = email.getText().toString();
        if(TextUtils.isEmpty(emailInput)){
            edtEmail.setError(getResources().getString(R.string.email_null));
        }else if(!Patterns.EMAIL_ADDRESS.matcher(emailInput).matches() && !Patterns.PHONE.matcher(emailInput).matches()){
            edtEmail.setError(getResources().getString(R.string.email_invalidate));
        }else {
            return true;
        }
        return false;
    }
    /**
     * Returns true only for a non-empty password of at least 6 characters; for example, "abc12"
     * has length 5 and gets pass_error.
     */
    private boolean validatePassword(EditText password){
        String inputPassword = password.getText().toString();
        if(TextUtils.isEmpty(inputPassword)){
            edtPass.setError(getResources().getString(R.string.pass_null));
        }else if(inputPassword.length() < 6){
            edtPass.setError(getResources().getString(R.string.pass_error));
        }else {
            return true;
        }
        return false;
    }
    //Chuyen sang trang List Child
    private void goToListActivity() {
        Intent intent = new Intent(getApplicationContext(), ListChildActivity.class);
        // The list screen is started in a new task, and this activity is not finished here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    //Tao hop thoai thay doi ngon ngu
    private void showLanguageChangeDialog(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(R.string.choose_language);
        // Passing -1 leaves no language preselected. Index 0 sets "en" and index 1 sets "vi", each
        // followed by recreate so onCreate runs Helper.loadLocale again; any other index only
        // dismisses the dialog.
        mBuilder.setSingleChoiceItems(R.array.languages, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Helper.setLocale(LoginActivity.this,"en");
                    recreate();
                } else if (which == 1) {
                    Helper.setLocale(LoginActivity.this,"vi");
                    recreate();
                }
                dialog.dismiss();
            }
        });
        mBuilder.create().show();
    }
    private void redirectToSignUp(){
        Intent intent = new Intent(getApplicationContext(),SignUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
