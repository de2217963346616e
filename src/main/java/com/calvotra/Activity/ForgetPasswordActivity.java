/*
 * Lets a user request a password reset by email. The button sends the typed address through
 * ServerManager with request tag 101, and the manager calls back into requestFinished or
 * requestFailed.
 */
package com.calvotra.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.toonplex.in.R;

import com.calvotra.ServerManager;

import okhttp3.OkHttpClient;

public class ForgetPasswordActivity extends AppCompatActivity implements ServerManager.ServerResponseHandler {

    ServerManager serverManager;
    EditText edMail;
    Button btnResetPass;
    private final OkHttpClient client = new OkHttpClient();
    TextView tvMessageReset;
    String givenUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        edMail = findViewById(R.id.edMailResetPass);
        btnResetPass = findViewById(R.id.btnResetPass);
        serverManager = new ServerManager(this);
        btnResetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is sent exactly as typed, without trimming or checks, so an empty
                // field still triggers a request.
                serverManager.forgetPassword(edMail.getText().toString(), 101);
            }

        });
    }


    @Override
    public void requestFinished(String result, int requestTag) {
        // Shows the success toast for any completed request; neither the server's result text nor
        // the tag is inspected.
        Toast.makeText(this, "Successfull Please check your Email/spam Folder ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestFailed(String reason, int requestTag) {
        Toast.makeText(this, "Server Error ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Required by ServerManager.ServerResponseHandler; nothing here calls for it.
     */
    @Override
    public void onClick(View view) {

    }
}
