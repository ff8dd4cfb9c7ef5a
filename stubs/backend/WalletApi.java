// Stand-in of the app's backend: the endpoints of wallet, bank cards, receiving addresses and the profile.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class WalletApi implements Api {
    private static final List<String> KEYS = Arrays.asList("v101/userCenter/getBankCard", "v101/userCenter/addBankCard",
            "v101/userCenter/deleteBankCard", "v101/userCenter/setDefaultBankCard", "v101/userCenter/getBankCardSetting",
            "v101/userCenter/getReceptionAddress", "v101/userCenter/addReceptionAddress",
            "v101/userCenter/deleteReceptionAddress", "v101/userCenter/setDefaultReceptionAddress",
            "v101/userCenter/updateUserInfo", "v101/cash/addCash", "v101/recharge");

    private final BackendServer server;
    private final JSONArray areas;
    private final JSONArray banks;
    private final JSONArray bankCards;
    private final JSONArray addresses;
    private final JSONArray cashes = new JSONArray();
    private final JSONArray recharges = new JSONArray();

    WalletApi(BackendServer server, JSONObject seed) {
        this.server = server;
        areas = seed.getJSONArray("areas");
        banks = seed.getJSONArray("banks");
        bankCards = seed.getJSONArray("bankCards");
        addresses = seed.getJSONArray("addresses");
    }

    @Override
    public JSONObject answer(String key, int start, int rows, JSONObject in, JSONObject user) {
        if ("v101/userCenter/getAllArea/1".equals(key)) {
            return server.ok(areas, "成功");
        }
        if (!KEYS.contains(key)) {
            return null;
        }
        if (user == null) {
            return server.fail(35, BackendServer.RELOGIN);
        }
        switch (key) {
            case "v101/userCenter/getBankCard":
                return bankCardList(user);
            case "v101/userCenter/getBankCardSetting":
                return server.ok(bankBeans(), "成功");
            case "v101/userCenter/addBankCard":
                return addBankCard(in, user);
            case "v101/userCenter/setDefaultBankCard":
                return setDefault(bankCards, in, user, "银行卡不存在");
            case "v101/userCenter/deleteBankCard":
                return delete(bankCards, in, user, "银行卡不存在");
            case "v101/userCenter/getReceptionAddress":
                return addressList(user);
            case "v101/userCenter/addReceptionAddress":
                return addAddress(in, user);
            case "v101/userCenter/setDefaultReceptionAddress":
                return setDefault(addresses, in, user, "收货地址不存在");
            case "v101/userCenter/deleteReceptionAddress":
                return delete(addresses, in, user, "收货地址不存在");
            case "v101/userCenter/updateUserInfo":
                return updateUserInfo(in, user);
            case "v101/cash/addCash":
                return addCash(in, user);
            default:
                return recharge(in, user);
        }
    }

    // The user's cards (or addresses), the default one first.
    private List<JSONObject> owned(JSONArray array, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : server.all(array)) {
            if (item.getString("userId").equals(user.getString("id"))) {
                list.add(item.getBooleanValue("isDefault") ? 0 : list.size(), item);
            }
        }
        return list;
    }

    private JSONObject ownedItem(JSONArray array, String id, JSONObject user) {
        JSONObject item = server.find(array, "id", id);
        return item != null && item.getString("userId").equals(user.getString("id")) ? item : null;
    }

    private JSONObject setDefault(JSONArray array, JSONObject in, JSONObject user, String missing) {
        JSONObject chosen = ownedItem(array, in.getString("id"), user);
        if (chosen == null) {
            return server.fail(1, missing);
        }
        for (JSONObject item : owned(array, user)) {
            item.put("isDefault", item == chosen);
        }
        return server.ok(null, "设置成功");
    }

    private JSONObject delete(JSONArray array, JSONObject in, JSONObject user, String missing) {
        JSONObject item = ownedItem(array, in.getString("id"), user);
        if (item == null) {
            return server.fail(1, missing);
        }
        array.remove(item);
        return server.ok(null, "删除成功");
    }

    // ---- bank cards ----

    private JSONArray bankBeans() {
        JSONArray data = new JSONArray();
        for (JSONObject bank : server.all(banks)) {
            JSONObject bean = new JSONObject(true);
            bean.put("id", bank.getString("id"));
            bean.put("name", bank.getString("name"));
            bean.put("typeName", bank.getString("typeName"));
            data.add(bean);
        }
        return data;
    }

    private JSONObject bankCardList(JSONObject user) {
        JSONArray data = new JSONArray();
        for (JSONObject card : owned(bankCards, user)) {
            JSONObject bank = server.find(banks, "id", card.getString("bankId"));
            String number = card.getString("bankNumber");
            JSONObject bean = new JSONObject(true);
            bean.put("id", card.getString("id"));
            bean.put("name", bank.getString("name"));
            bean.put("bankTypeName", bank.getString("typeName"));
            bean.put("bankShortNumber", number.substring(number.length() - 4));
            bean.put("img", server.absolute(bank.getString("img")));
            data.add(bean);
        }
        return server.ok(data, "成功");
    }

    private JSONObject addBankCard(JSONObject in, JSONObject user) {
        String number = in.getString("bankNumber");
        if (server.find(banks, "id", in.getString("bankCardId")) == null) {
            return server.fail(1, "请选择银行");
        }
        if (number == null || !number.matches("\\d{16,19}")) {
            return server.fail(2, "银行卡号格式不正确");
        }
        if (server.isEmpty(in.getString("bankCardAddress"))) {
            return server.fail(3, "请输入开户银行");
        }
        for (JSONObject card : owned(bankCards, user)) {
            if (card.getString("bankNumber").equals(number)) {
                return server.fail(4, "该银行卡已绑定");
            }
        }
        JSONObject card = new JSONObject(true);
        card.put("id", server.newId());
        card.put("userId", user.getString("id"));
        card.put("bankId", in.getString("bankCardId"));
        card.put("bankNumber", number);
        card.put("bankCardAddress", in.getString("bankCardAddress"));
        card.put("isDefault", false);
        bankCards.add(card);
        JSONObject out = server.ok(null, "绑定成功");
        out.put("id", card.getString("id"));
        return out;
    }

    // ---- cash and recharge ----

    private JSONObject addCash(JSONObject in, JSONObject user) {
        if (ownedItem(bankCards, in.getString("bankId"), user) == null) {
            return server.fail(1, "请选择银行卡");
        }
        if (server.isEmpty(user.getString("payPassword"))) {
            return server.fail(2, "请先设置支付密码");
        }
        if (!user.getString("payPassword").equalsIgnoreCase(in.getString("payPassword"))) {
            return server.fail(3, "支付密码错误");
        }
        double price;
        try {
            price = Double.parseDouble(in.getString("price"));
        } catch (RuntimeException e) {
            return server.fail(4, "提现金额格式不正确");
        }
        double balance = Double.parseDouble(user.getString("balance"));
        if (price <= 0) {
            return server.fail(4, "提现金额格式不正确");
        }
        if (price > balance) {
            return server.fail(5, "可用余额不足");
        }
        user.put("balance", server.money(balance - price));
        JSONObject cash = new JSONObject(true);
        cash.put("id", server.newId());
        cash.put("userId", user.getString("id"));
        cash.put("bankId", in.getString("bankId"));
        cash.put("price", server.money(price));
        cash.put("createDate", server.now());
        cashes.add(cash);
        return server.ok(null, "提现申请已提交");
    }

    // The order handed to Allinpay; the balance grows only when Allinpay reports it paid, which its stand-in never does.
    private JSONObject recharge(JSONObject in, JSONObject user) {
        double price;
        try {
            price = Double.parseDouble(in.getString("price"));
        } catch (RuntimeException e) {
            price = 0;
        }
        if (price <= 0) {
            return server.fail(1, "请输入充值金额");
        }
        JSONObject order = new JSONObject(true);
        order.put("inputCharset", "1");
        order.put("receiveUrl", server.url() + "v101/recharge/notify");
        order.put("version", "v1.0");
        order.put("merchantId", "000000000000000");
        order.put("orderNo", "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + server.newId());
        order.put("orderAmount", String.valueOf(Math.round(price * 100)));
        order.put("orderCurrency", "0");
        order.put("orderDatetime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        order.put("productName", "余额充值");
        order.put("payType", "27");
        JSONObject record = new JSONObject(true);
        record.put("orderNo", order.getString("orderNo"));
        record.put("userId", user.getString("id"));
        record.put("price", server.money(price));
        record.put("status", "未支付");
        recharges.add(record);
        JSONArray data = new JSONArray();
        data.add(order);
        return server.ok(data, "成功");
    }

    // ---- receiving addresses ----

    // "省市区" of the three ids, or null when they do not name a county of a city of a province.
    private String region(String provinceId, String cityId, String countyId) {
        JSONObject province = server.find(areas, "id", provinceId);
        JSONObject city = province == null ? null : server.find(province.getJSONArray("childItems"), "id", cityId);
        JSONObject county = city == null ? null : server.find(city.getJSONArray("childItems"), "id", countyId);
        return county == null ? null : province.getString("name") + city.getString("name") + county.getString("name");
    }

    private JSONObject addressList(JSONObject user) {
        List<JSONObject> list = owned(addresses, user);
        String defaultId = !list.isEmpty() && list.get(0).getBooleanValue("isDefault") ? list.get(0).getString("id") : "";
        JSONArray data = new JSONArray();
        for (JSONObject address : list) {
            String phone = address.getString("phone");
            JSONObject bean = new JSONObject(true);
            bean.put("id", address.getString("id"));
            bean.put("name", address.getString("name"));
            bean.put("phone", phone);
            bean.put("hidePhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
            bean.put("receiptAddress", region(address.getString("provinceId"), address.getString("cityId"), address.getString("countyId"))
                    + address.getString("townsOrStreetAddress") + address.getString("detailAddress"));
            bean.put("isDefault", defaultId);
            data.add(bean);
        }
        return server.ok(data, "成功");
    }

    private JSONObject addAddress(JSONObject in, JSONObject user) {
        JSONObject info = in.getJSONObject("addressInfo");
        if (server.isEmpty(in.getString("name")) || server.isEmpty(in.getString("detailAddress")) || server.isEmpty(in.getString("phone"))) {
            return server.fail(1, "请填写完整");
        }
        if (!in.getString("phone").matches("1\\d{10}")) {
            return server.fail(2, "手机号格式不正确");
        }
        if (info == null || region(info.getString("provinceId"), info.getString("cityId"), info.getString("countyId")) == null) {
            return server.fail(3, "请选择所在地区");
        }
        JSONObject address = new JSONObject(true);
        address.put("id", server.newId());
        address.put("userId", user.getString("id"));
        address.put("name", in.getString("name"));
        address.put("phone", in.getString("phone"));
        address.put("provinceId", info.getString("provinceId"));
        address.put("cityId", info.getString("cityId"));
        address.put("countyId", info.getString("countyId"));
        address.put("townsOrStreetAddress", in.getString("townsOrStreetAddress") == null ? "" : in.getString("townsOrStreetAddress"));
        address.put("detailAddress", in.getString("detailAddress"));
        address.put("zipCode", in.getString("zipCode"));
        address.put("isDefault", false);
        addresses.add(address);
        if ("1".equals(in.getString("isDefault"))) {
            setDefault(addresses, address, user, null);
        }
        return server.ok(null, "添加成功");
    }

    // ---- profile ----

    private JSONObject updateUserInfo(JSONObject in, JSONObject user) {
        String sex = in.getString("sex");
        String birthday = in.getString("birthday");
        String countyId = in.getString("countyId");
        if (server.isEmpty(in.getString("nickName"))) {
            return server.fail(1, "请输入昵称");
        }
        if (!server.isEmpty(sex) && !"男".equals(sex) && !"女".equals(sex)) {
            return server.fail(2, "性别不正确");
        }
        if (!server.isEmpty(birthday)) {
            try {
                LocalDate.parse(birthday);
            } catch (RuntimeException e) {
                return server.fail(3, "出生日期不正确");
            }
        }
        if (!server.isEmpty(countyId) && region(in.getString("provinceId"), in.getString("cityId"), countyId) == null) {
            return server.fail(4, "所在地区不正确");
        }
        user.put("userName", in.getString("nickName"));
        for (String field : new String[]{"headImg", "sex", "birthday", "provinceId", "cityId", "countyId"}) {
            if (in.getString(field) != null) {
                user.put(field, in.getString(field));
            }
        }
        return server.ok(null, "修改成功");
    }
}
