// Stand-in for the Taobao SDK's pages: the login page (its button hands back an auth code from
// LoginService) and the order confirm page (shows the order, which stays unpaid).
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tae.sdk.callback.CallbackContext;

public class SdkPageActivity extends Activity implements View.OnClickListener {
    static final String EXTRA_PAGE = "page";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_URL = "url";
    static final int PAGE_LOGIN = 0;
    static final int PAGE_TRADE = 1;

    private boolean login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login = getIntent().getIntExtra(EXTRA_PAGE, PAGE_LOGIN) == PAGE_LOGIN;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        TextView text = new TextView(this);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setOnClickListener(this);
        if (login) {
            title.setText("淘宝账号登录");
            text.setText("授权本应用使用你的淘宝账号信息");
            button.setText("授权并登录");
        } else {
            title.setText(getIntent().getStringExtra(EXTRA_TITLE));
            text.setText(getIntent().getStringExtra(EXTRA_URL) + "\n待付款");
            button.setText("返回");
        }
        layout.addView(title);
        layout.addView(text);
        layout.addView(button);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (login) {
            setResult(RESULT_OK, new Intent().putExtra(CallbackContext.EXTRA_AUTH_CODE, LoginService.issueAuthCode()));
        }
        finish();
    }
}
