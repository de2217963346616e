/*
 * Signs a user in with a username and password through the Retrofit API and remembers the session
 * in private shared preferences. onCreate skips the form when the stored "logged" flag is true and
 * goes straight to Shows. A successful login stores the flag, the username and the user id, then
 * opens Shows. Any other outcome restores the buttons and shows an error toast.
 */
package com.calvotra.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.toonplex.in.R;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sdsmdg.tastytoast.TastyToast;
import com.calvotra.Apis.ApiCalls;
import com.calvotra.Apis.Instance;
import com.calvotra.Apis.LoginPojo;
import com.calvotra.GlobalData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {
    ApiCalls apiCalls;
    SpinKitView progressBar;
    private static final String TAG = "Login";
    Button login, register;
    EditText username, password;
    private TextView tvForgotPass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // The preference file name comes from the dbLocal string resource; the same file is
        // written after a successful login.
        boolean logged = getSharedPreferences(getResources().getString(R.string.dbLocal), Context.MODE_PRIVATE).getBoolean("logged", false);
        if (logged) {
            startActivity(new Intent(this, Shows.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // finish does not end onCreate, so the setup below still runs once before the activity
            // closes.
            finish();
        }
        apiCalls = Instance.getRetrofit().create(ApiCalls.class);
        init();

        tvForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, ForgetPasswordActivity.class));
            }
        });

        // The buttons stay hidden during the request. They are shown again whenever it does not
        // log the user in.
        login.setOnClickListener(view -> {
            login.setVisibility(View.GONE);
            register.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            apiConnection();


        });
        register.setOnClickListener(v -> startActivity(new Intent(Login.this, Register.class)));


    }

    private void init() {

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        register = findViewById(R.id.register);
        progressBar = findViewById(R.id.progressBar);
        tvForgotPass = findViewById(R.id.tvForgotPass);


    }

    public void apiConnection() {
        boolean connected = new GlobalData(this).isConnectingToInternet();
        if (connected) {
            // Both fields are trimmed, so "  user1 " is sent as "user1".
            apiCalls.loginUser(username.getText().toString().trim(), password.getText().toString().trim()).enqueue(new Callback<LoginPojo>() {
                @Override
                public void onResponse(Call<LoginPojo> call, Response<LoginPojo> response) {
                    if (!response.isSuccessful()) {
                        // Routing HTTP errors into onFailure reuses its button restore and network
                        // toast; a 500 reply, for example, is reported like a slow or lost
                        // connection.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // The three values are written in separate commits, and each one is
                        // attempted only when the previous commit returned true; Shows opens only
                        // after all three are saved.
                        boolean res = getSharedPreferences(getResources().getString(R.string.dbLocal), Context.MODE_PRIVATE).edit().putBoolean("logged", true).commit();
                        if (res) {
                            res = getSharedPreferences(getResources().getString(R.string.dbLocal), Context.MODE_PRIVATE).edit().putString("username", response.body().getUsername()).commit();
                            if (res) {
                                res = getSharedPreferences(getResources().getString(R.string.dbLocal), Context.MODE_PRIVATE).edit().putString("user_id", response.body().getUserId()).commit();
                                if (res) {
                                    TastyToast.makeText(Login.this, "Welcome " + response.body().getUsername(), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                                    finish();
                                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above Shows
                                    // when an instance of Shows already exists in the task.
                                    startActivity(new Intent(Login.this, Shows.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }
                            }
                        }

                    } else {
                        login.setVisibility(View.VISIBLE);
                        register.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // The server's msg becomes the error text, while the buttons come back so
                        // the user can retry.
                        TastyToast.makeText(Login.this, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginPojo> call, Throwable t) {

                    login.setVisibility(View.VISIBLE);
                    register.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Log.d(TAG, "onFailure: " + t.getMessage());
                    TastyToast.makeText(Login.this, "" + getResources().getString(R.string.slow_network_error), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                }
            });
        } else {
            // Without a connection no request is made, so the buttons hidden by the click handler
            // are restored at once.
            Toast.makeText(this, "Internet not Connected", Toast.LENGTH_SHORT).show();
            login.setVisibility(View.VISIBLE);
            register.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so back leaves the app instead of returning to an earlier screen.
        finishAffinity();
        super.onBackPressed();
    }
}
