/*
 * Registration screen that sends the typed name, email and password to CREATE_NURSE_URL. Each of
 * the three inputs clears its hint when touched and restores it when it loses focus. The enter
 * button reads the raw field text and passes it to register, which posts the values as body
 * parameters. If the JSON reply has "error" false, the app moves to LoginActivity and finishes
 * this screen. A separate back-to-login layout opens LoginActivity directly.
 */
package ners.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import ners.com.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {
    private EditText fullNameInput, emailInput, passwordInput;
    private Button enterButton;
    public LinearLayout backToLoginLayout;
    /**
     * Log tag for server responses and request failures in register.
     */
    private String tag = Register.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.register);
        AndroidNetworking.initialize(this);
        fullNameInput = (EditText) findViewById(R.id.input_fullname);
        passwordInput = (EditText) findViewById(R.id.input_password);
        emailInput = (EditText)findViewById(R.id.input_email);

        backToLoginLayout = (LinearLayout)findViewById(R.id.linearLayoutBackToLogin);

        // Clears the hint as soon as the field is touched. Returning false lets the EditText still
        // handle the touch normally, so it gets focus and places the cursor.
        fullNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fullNameInput.setHint("");
                return false;
            }
        });
        // Restores the hint only when focus leaves the field; the touch listener above cleared it.
        // The same touch and focus pair repeats for the password and email fields.
        fullNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    fullNameInput.setHint("Full Name");

                }
            }
        });
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordInput.setHint("");
                return false;
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    passwordInput.setHint("Password");

                }
            }
        });
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emailInput.setHint("");
                return false;
            }
        });
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    emailInput.setHint("Email");

                }
            }
        });
        // Finishing after starting LoginActivity keeps this screen off the back stack.
        backToLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                finish();
            }
        });

        enterButton = (Button) findViewById(R.id.btn_enter);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are neither trimmed nor checked. Empty fields are sent as empty
                // strings, and the server alone decides whether they are valid.
                String name = fullNameInput.getText().toString();
                String email = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                register(name,email,password);
            }
        });
    }

    /**
     * Posts name, email and password as body parameters at low priority. The parameters are final
     * so the anonymous listener can capture them. The JSON callback then decides whether to leave
     * the screen.
     */
    public void register(final String name, final String email, final String password){
        AndroidNetworking.post(AppConfig.CREATE_NURSE_URL)
                .addBodyParameter("name",name)
                .addBodyParameter("email",email)
                .addBodyParameter("password",password)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(tag,response.toString());
                        try {
                            // Only an explicit false moves to login. A true "error" leaves the
                            // user here with no message, and a missing key throws JSONException,
                            // which is only printed.
                            if (!response.getBoolean("error")){
                                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                                finish();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures are only logged, and the user gets no feedback.
                        Log.i(tag,anError.toString());
                    }
                });

    }

}
