/*
 * Signs a user in by email and password. On success it saves the returned User, sets MyApp.user
 * and opens MainActivity. When launched as the main entry while MyApp.user is already set, it
 * forwards straight to MainActivity without showing its form. The register link replaces this
 * screen with RegActivity.
 */
package com.lordador.qiqi_todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lordador.qiqi_todo.data.Constant;
import com.lordador.qiqi_todo.data.Ret;
import com.lordador.qiqi_todo.data.User;
import com.lordador.qiqi_todo.net.RetCallback;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.lordador.qiqi_todo.utils.SpHelper;
import com.lordador.qiqi_todo.utils.Xutils;

import retrofit2.Call;

public class LoginActivity extends AppCompatActivity {
    Activity ctx;
    private Toolbar toolbar;
    private TextView userName;
    private TextView userLogin;
    private TextView userRegister;

    private EditText userEmail;
    private EditText userPwd;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Started from the launcher with a restored user, the login screen is skipped.
        if (MyApp.user != null && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning right after finish() stops the rest of onCreate from inflating and wiring
            // the form.
            return;
        }
        // Reached on every start except the launcher-with-user case, so an intent without
        // ACTION_MAIN shows the form even when a user is set.
        setContentView(R.layout.activity_login);

        ctx = this;
        Xutils.translucentStatus(ctx);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.material_light_black));
        toolbar.setBackgroundColor(getResources().getColor(R.color.material_light_white));
        toolbar.setTitle("登录");
        setSupportActionBar(toolbar);


        userName = findViewById(R.id.userName);
        userLogin = findViewById(R.id.userLogin);
        userRegister = findViewById(R.id.userRegister);

        userEmail = findViewById(R.id.userEmail);
        userPwd = findViewById(R.id.userPwd);

        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = userEmail.getText().toString().trim();
                // Both inputs are trimmed, so spaces at either end of the password are dropped
                // before sending.
                String password = userPwd.getText().toString().trim();

                // Email is checked first, so with both fields empty only the email prompt shows.
                if (Xutils.isEmptyOrNull(email)) {
                    Xutils.tShort("请输入邮箱~");
                    return;
                }
                if (Xutils.isEmptyOrNull(password)) {
                    Xutils.tShort("请输入密码~");
                    return;
                }

                Call<Ret> c = RetrofitUtils.getUserService().userLogin(email, password);

                // When addPostReq returns true the login request is not sent.
                if (RetrofitUtils.addPostReq(c)) return;

                c.enqueue(new RetCallback<Ret>() {
                    @Override
                    public void ok(Ret ret) {
                        super.ok(ret);

                        // Both a positive msgCode and a non-null parsed User are needed; otherwise
                        // nothing happens after super.ok and the form stays open.
                        if (ret.getMsgCode() > 0) {

                            User user = JSON.parseObject(ret.getResult(), User.class);

                            if (user != null) {

                                // The user is saved in its toString() form under KEY_USER before
                                // MyApp.user is set, then MainActivity starts and this screen
                                // finishes, so Back from main does not return here.
                                SpHelper.setKey(Constant.KEY_USER, user.toString());
                                MyApp.user = user;

                                startActivity(new Intent(ctx, MainActivity.class));

                                finish();
                            }
                        }
                    }
                });
            }
        });

        userRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing after starting RegActivity removes the login screen from the back
                // stack, so leaving registration does not return here.
                startActivity(new Intent(ctx, RegActivity.class));

                finish();
            }
        });
    }
}
