/*
 * Collects a payment password for an order and hands it back to the screen that opened this one as
 * an activity result. onCreate reads the "prices" and "orderId" extras, and initView shows the
 * price unchanged and wires the two buttons. Confirming hashes the typed text and returns it with
 * the order id, while the back button finishes without setting any result.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.yanzhenjie.nohttp.Logger;

public class InputPasswordActivity extends BaseBackActivity implements View.OnClickListener {
   private ImageButton back;//返回按钮
    private TextView tv_titlename;//标题文字
    private Button bt_affirm;//确认按钮
    private TextView tv_price;
    private EditText et_paypassword;
    private String price;
    private String orderId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputpassword);
        Intent intent = getIntent();
        price = intent.getStringExtra("prices");
        orderId = intent.getStringExtra("orderId");
        initView();
    }

    private void initView() {
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText(price);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("支付密码");
        bt_affirm = (Button) findViewById(R.id.bt_affirm);
        bt_affirm.setOnClickListener(this);
        et_paypassword = (EditText) findViewById(R.id.et_paypassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_affirm:
                affirm();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void affirm() {
        // The text is trimmed before hashing, so leading or trailing spaces are never part of what
        // the caller receives. An empty field is still hashed and returned, because no emptiness
        // check is made here.
        String payPassword = new Utils().StringToMD5(et_paypassword.getText().toString().trim());
         Intent intent=new Intent();
         intent.putExtra("payPassword",payPassword);
         intent.putExtra("orderId",orderId);
        // The opener gets result code 100 in onActivityResult with the "payPassword" and "orderId"
        // extras. Changing the code or the keys changes what it has to match on.
        setResult(100,intent);
         finish();
        Logger.e(orderId);
    }
}
