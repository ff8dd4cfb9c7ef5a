/*
 * Lets the user enter a new price and hands it back to the calling screen. The old price from the
 * intent appears only as a hint, and the title comes from the name extra. Tapping the done text
 * validates the input and returns it.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.Toast;

/**
 * 修改价格
 */
public class UpdataActivity extends BaseBackActivity implements View.OnClickListener {
    private Context mContext;
    private EditText et_price;
    private TextView tv_text, tv_titlename;
    private ImageButton back;
    private String oldPrice;
    private String titleName;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata);
        mContext = getApplicationContext();
        //获取意图
        Intent intent = getIntent();
        oldPrice = intent.getStringExtra("oldPrice");
        titleName = intent.getStringExtra("name");
        initView();
    }

    private void initView() {
        et_price = (EditText) findViewById(R.id.et_price);
        // Because the old price is only a hint, leaving the field untouched counts as empty.
        et_price.setHint(oldPrice);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("完成");
        tv_text.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText(titleName);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_text://完成
                updataPrice();
                break;
        }
    }

    /**
     * 修改价格
     */
    private void updataPrice() {
        // Empty or whitespace-only input is rejected with a toast; otherwise the trimmed text is
        // returned under totalPrice with result code 25, which the caller must check for instead
        // of RESULT_OK.
        String totalPrice = et_price.getText().toString().trim();
        if (TextUtils.isEmpty(totalPrice)) {
            Toast.show(mContext,"您还未填写修改价格");
        } else {
            Intent intent = new Intent();
            intent.putExtra("totalPrice", totalPrice);//总价
            setResult(25, intent);
            finish();
        }
    }
}
