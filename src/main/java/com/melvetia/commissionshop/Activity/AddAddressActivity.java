/*
 * Collects a new receiving address from the user and posts it to the server. On creation the
 * screen wires its views, then fetches the full area tree; only after that fetch succeeds does the
 * region row open an address picker. The picker's choice fills the province, city and county id
 * fields. Tapping the title-bar save text validates those ids and the text inputs, builds a JSON
 * body by hand and posts it; a success reply closes the screen. The default-address switch feeds
 * isDefault, which goes into that same body.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.AllAreaEntity;
import com.melvetia.commissionshop.entity.City;
import com.melvetia.commissionshop.entity.County;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.Province;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.StateInfo;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.melvetia.commissionshop.picker.AddressPicker;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import me.xiaopan.switchbutton.SwitchButton;

public class AddAddressActivity extends BaseBackActivity implements View.OnClickListener {

    private ImageButton back;
    private TextView tv_text;
    private TextView tv_titlename;
    List<StateInfo.DataBean> addressName = new ArrayList<>();
    private String url;
    private EditText et_goodsname, et_goodsaddresssdetail, et_phone;
    private Context mContext;
    private TextView tv_state, tv_county, tv_city, tv_province, tv_district;
    private PopupWindow popupWindow;
    private RelativeLayout rl_select;
    private String countryId = "";
    private String provinceId = "";
    private String cityId = "";
    /**
     * Set only by the picker callback; while it is empty, saveAddress refuses to post, so a region
     * must be chosen first.
     */
    private String countyId = "";
    private Button bt_abrogate, bt_affirm;
    /**
     * Default flag sent as the isDefault field: "1" while the switch is on, "2" when it is off. It
     * starts as "1" until the switch first changes.
     */
    private String isDefault = "1";
    private SwitchButton switch_main_1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        // Application context, used for the toasts and for building the Authorization header of
        // the save request.
        mContext = getApplicationContext();
        initView();
        // initData must run after initView because it attaches a listener to tv_text, which
        // initView looks up.
        initData();
    }

    private void initView() {

        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("添加收货地址");
        switch_main_1 = (SwitchButton) findViewById(R.id.switch_main_1);

        switch_main_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switch_main_1.isChecked()) {
                    isDefault = "1";
                } else {
                    isDefault = "2";
                }
            }
        });


        tv_district = (TextView) findViewById(R.id.tv_district);

        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("保存");

        rl_select = (RelativeLayout) findViewById(R.id.rl_select);
        // Placeholder listener that does nothing, so tapping the region row before the area list
        // has loaded is ignored; allAreaListener replaces it once the data arrives.
        rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_goodsname = (EditText) findViewById(R.id.et_goodsname);
        et_goodsaddresssdetail = (EditText) findViewById(R.id.et_goodsaddresssdetail);
        et_phone = (EditText) findViewById(R.id.et_phone);

    }

    private void initData() {
        initAddress();

        tv_text.setOnClickListener(this);
    }

    private void initAddress() {
        // Fetches the whole province/city/county tree with caching off. The Authorization header
        // carries only a terminal marker, unlike the save request, which builds its header through
        // HeaderUtils.
        String url = Constants.ALLAREA;
        Request<AllAreaEntity> request = new JavaBeanRequest<AllAreaEntity>(url, AllAreaEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request.setCacheMode(CacheMode.NONE_CACHE_REQUEST_NETWORK);
        request(0, request, allAreaListener, false, false);
    }

    private HttpListener<AllAreaEntity> allAreaListener = new HttpListener<AllAreaEntity>() {
        @Override
        public void onSucceed(int what, Response<AllAreaEntity> response) {
            AllAreaEntity areaEntity = response.get();
            // Only a reply with code 0 enables the picker. Any other code, or a failed request,
            // leaves the region row on its do-nothing listener.
            if (areaEntity.getCode() == 0) {
                // The area data is serialized back to a JSON string once and captured by the
                // listener, so each tap re-parses it in selectAddress.
                final String areaJson = JSON.toJSONString(areaEntity.getData());
                rl_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAddress(areaJson);
                    }
                });

            }
        }

        @Override
        public void onFailed(int what, Response<AllAreaEntity> response) {

        }
    };


    private void selectAddress(String areaJson) {
        ArrayList<Province> data = new ArrayList<>();
        // Parses the captured JSON into the Province list the picker needs; parsing again on each
        // tap gives every picker its own objects.
        data.addAll(JSON.parseArray(areaJson, Province.class));

        AddressPicker picker = new AddressPicker(this, data);
        picker.setHideProvince(false);
        picker.setHideCounty(false);
        // Preselects the named province, city and county when the picker opens.
        picker.setSelectedItem("天津", "天津市", "和平区");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Stores the three ids for the request body and shows the names separated by tabs;
                // this callback is the only place the ids are filled.
                provinceId = (String) province.getId();
                cityId = (String) city.getId();
                countyId = (String) county.getId();
                tv_district.setText(province.getName() + "\t" + city.getName() + "\t" + county.getName());
            }
        });

        picker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text:
                saveAddress();
                break;
        }
    }

    /**
     * Validation order matters. The region check comes first, so with no county picked the user
     * sees the region prompt even if the text fields are blank. Otherwise any field that is empty
     * after trimming, such as a name of only spaces, gives the fill-everything prompt.
     */
    private void saveAddress() {
        String name = et_goodsname.getText().toString().trim();
        String detailAddress = et_goodsaddresssdetail.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        if ("".equals(countyId)) {
            Toast.show(mContext, "请填写到区/县...");
        } else if ("".equals(name) || "".equals(detailAddress) || "".equals(phone)) {
            Toast.show(mContext, "请填写完整");
        } else {
            String url = Constants.ADDADDRESS;
            Request<ReturnCode> request = new JavaBeanRequest<ReturnCode>(url, RequestMethod.POST, ReturnCode.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                request.addHeader("Content-Type", "application/json");
            }
            request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
            request.setSSLSocketFactory(sslContext.getSocketFactory());
            // The body is built by string concatenation. The user-typed name, address and phone go
            // through escapeJson so quotes or backslashes cannot break the JSON, while the ids and
            // isDefault are inserted as they are. id, townsOrStreetAddress and zipCode are sent
            // empty, and countryId is fixed.
            String json = "  {\"id\":\"\",\n    \"name\":\"" + escapeJson(name) + "\"" + ",\n    \"townsOrStreetAddress\":\"\"" + ",\n    \"detailAddress\":\"" + escapeJson(detailAddress) + "\"" + ",\n    \"phone\":\"" + escapeJson(phone) + "\"" + "" + ",\"zipCode\"\n" +
                    "    :\"\"" + ",\n    \"isDefault\":\"" + isDefault + "\",\n    \"addressInfo\":{\"countryId\":\"8\"," + "\"provinceId\":\"" + provinceId + "\",\"cityId\":\"" + cityId + "\",\"countyId\"\n" +
                    "    :\"" + countyId + "\"}}";
            request.setDefineRequestBodyForJson(json);
            request(0, request, saveAddressListener, false, false);

        }

    }

    // Escapes a value so it can be placed inside a JSON string literal
    private static String escapeJson(String value) {
        // fastjson renders a String as a quoted JSON literal with escapes, and dropping the first
        // and last character strips those quotes. Example: a"b becomes "a\"b" and then a\"b. The
        // callers pass trimmed text, which is never null.
        String quoted = JSON.toJSONString(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private HttpListener<ReturnCode> saveAddressListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // Code 0 means the address was saved, so the screen confirms and closes. Any other
            // code shows the server's message and keeps the form open for another try.
            if (response.get().getCode() == 0) {
                Toast.show(mContext, "添加成功");
                finish();
            } else {
                Toast.show(mContext, response.get().getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    public void login(Context context) {
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            String inputValue = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<User>(Constants.LOGIN, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(inputValue);
            request(0, requests, loginListener, false, false);
        }
    }

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                initView();
            } else {
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };
}
