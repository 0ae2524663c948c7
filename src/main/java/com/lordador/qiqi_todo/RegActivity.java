/*
 * Registration screen built on the login layout. onCreate shows the name field and the userLogin
 * button, hides userRegister, and makes userLogin submit a registration instead of logging in. The
 * submit handler checks name, email and password in that order, toasts about the first empty one
 * and stops there. Otherwise it calls the user service; a reply whose result parses to a User is
 * saved under KEY_USER and set as MyApp.user, and MainActivity replaces this screen.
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

public class RegActivity extends AppCompatActivity {
    Activity ctx;
    private Toolbar toolbar;
    private TextView userName, userLogin, userRegister;
    private EditText userEmail, userPwd;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ctx = this;
        Xutils.translucentStatus(ctx);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.material_light_black));
        toolbar.setBackgroundColor(getResources().getColor(R.color.material_light_white));
        toolbar.setTitle("注册");
        setSupportActionBar(toolbar);

        //检索
        userName = findViewById(R.id.userName);
        userLogin = findViewById(R.id.userLogin);
        userRegister = findViewById(R.id.userRegister);

        userEmail = findViewById(R.id.userEmail);
        userPwd = findViewById(R.id.userPwd);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //初始化
        userName.setVisibility(View.VISIBLE);
        userLogin.setVisibility(View.VISIBLE);
        userRegister.setVisibility(View.GONE);

        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three inputs are trimmed, so a value of only spaces counts as empty.
                String name = userName.getText().toString().trim();
                String email = userEmail.getText().toString().trim();
                String pwd = userPwd.getText().toString().trim();
                if (Xutils.isEmptyOrNull(name)) {
                    Xutils.tShort("请输入昵称~");
                    return;
                }
                if (Xutils.isEmptyOrNull(email)) {
                    Xutils.tShort("请输入邮箱~");
                    return;
                }
                if (Xutils.isEmptyOrNull(pwd)) {
                    Xutils.tShort("请输入密码~");
                    return;
                }
                RetrofitUtils.getUserService().userRegister(name, email, pwd).enqueue(new RetCallback<Ret>() {
                    @Override
                    public void ok(Ret ret) {
                        super.ok(ret);
                        // If the result does not parse to a User the screen stays open with no
                        // further action.
                        User user = JSON.parseObject(ret.getResult(), User.class);
                        if (user != null) {
                            // The saved text is what MyApp.onCreate parses back with
                            // JSON.parseObject at the next start.
                            SpHelper.setKey(Constant.KEY_USER, user.toString());
                            MyApp.user = user;
                            startActivity(new Intent(ctx, MainActivity.class));
                            finish();
                        }
                    }
                });
            }
        });
    }
}
