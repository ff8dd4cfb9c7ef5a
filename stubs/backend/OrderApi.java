// Stand-in of the app's backend: the endpoints of orders, payment and shipping, and of releasing goods.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// An order's "status" moves 1 待付款 → 2 待发货 (paid) → 3 待收货 (shipped) → 5 待评价 (received) → 6 已完成 (evaluated);
// 1 or 2 → 7 已关闭 when cancelled. The lists filter by these numbers and show the label.
class OrderApi implements Api {
    // The paths answered here, all for a logged-in user.
    private static final String[] PATHS = {"v101/mall/commodity/addOrder", "v101/orderPay/", "v101/wxAppPay/", "v101/myOrder/",
            "v101/evaluate/", "v101/userGoods/addJmGoods", "v101/userGoods/getRelJmGoods/"};
    private static final Map<String, String> LABELS = new HashMap<>();

    static {
        LABELS.put("1", "待付款");
        LABELS.put("2", "待发货");
        LABELS.put("3", "待收货");
        LABELS.put("5", "待评价");
        LABELS.put("6", "已完成");
        LABELS.put("7", "已关闭");
    }

    private final BackendServer server;
    private final JSONArray orders;
    private final JSONArray expressCompanies;
    private final JSONArray evaluations;
    private final JSONArray shops;
    private final JSONArray areas;

    OrderApi(BackendServer server, JSONObject seed) {
        this.server = server;
        orders = seed.getJSONArray("orders");
        expressCompanies = seed.getJSONArray("expressCompanies");
        evaluations = seed.getJSONArray("evaluations");
        shops = seed.getJSONArray("shops");
        areas = seed.getJSONArray("areas");
        // The seeded goods' platform properties, kept as a released goods item keeps them (the goods lists filter by them).
        for (JSONObject property : server.all(seed.getJSONArray("properties"))) {
            for (Object goodsId : property.getJSONArray("goods")) {
                JSONObject goods = server.find(server.goods, "id", (String) goodsId);
                String ids = goods.getString("platformGoodsAttrIds");
                goods.put("platformGoodsAttrIds", (ids == null ? "" : ids + ",") + property.getString("id"));
            }
        }
    }

    @Override
    public JSONObject answer(String key, int start, int rows, JSONObject in, JSONObject user) {
        boolean mine = false;
        for (String prefix : PATHS) {
            mine |= key.startsWith(prefix);
        }
        if (!mine) {
            return null;
        }
        if (user == null) {
            return server.fail(35, BackendServer.RELOGIN);
        }
        if (key.startsWith("v101/orderPay/index/")) {
            return details(key.substring("v101/orderPay/index/".length()), user);
        }
        if (key.startsWith("v101/myOrder/delete/")) {
            return delete(key.substring("v101/myOrder/delete/".length()), user);
        }
        if (key.startsWith("v101/myOrder/userAddressBean/")) {
            return consignee(key.substring("v101/myOrder/userAddressBean/".length()), user);
        }
        switch (key) {
            case "v101/mall/commodity/addOrder":
                return addOrder(in, user);
            case "v101/orderPay/mBalancePay":
                return balancePay(in, user);
            case "v101/orderPay/allinPay":
                return allinPay(in, user);
            case "v101/wxAppPay/getAppPreId":
                return wxPrepay(in, user);
            case "v101/orderPay/cancelOrder":
                return cancel(in, user);
            case "v101/orderPay/confirmReceipt":
                return confirmReceipt(in, user);
            case "v101/myOrder/buyList/":
                return list("buyerId", in.getString("status"), user, start, rows);
            case "v101/myOrder/saleList/":
                return list("sellerId", in.getString("status"), user, start, rows);
            case "v101/myOrder/changePrice":
                return changePrice(in, user);
            case "v101/myOrder/insertExpress":
                return ship(in, user);
            case "v101/evaluate/insert":
                return evaluate(in, user);
            case "v101/userGoods/addJmGoods":
                return release(in, user);
            case "v101/userGoods/getRelJmGoods/":
                return releases(user, start, rows);
            default:
                return null;
        }
    }

    // ---- orders ----

    private JSONObject order(String id, String side, JSONObject user) {
        JSONObject order = server.find(orders, "id", id);
        return order != null && user.getString("id").equals(order.getString(side)) ? order : null;
    }

    private JSONObject list(String side, String status, JSONObject user, int start, int rows) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject order : server.all(orders)) {
            if (user.getString("id").equals(order.getString(side)) && (server.isEmpty(status) || status.equals(order.getString("status")))) {
                mine.add(order);
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("createDate").compareTo(a.getString("createDate"));
            }
        });
        JSONArray data = new JSONArray();
        for (JSONObject order : server.page(mine, start, rows)) {
            JSONObject bean = new JSONObject(true);
            bean.put("id", order.getString("id"));
            bean.put("goodsName", order.getString("goodsName"));
            bean.put("price", order.getString("price"));
            bean.put("num", order.getString("num"));
            bean.put("totalPrice", order.getString("totalPrice"));
            bean.put("thumbnailImg", server.absolute(order.getString("thumbnailImg")));
            bean.put("orderStatus", LABELS.get(order.getString("status")));
            bean.put("cancelReason", order.getString("cancelReason"));
            data.add(bean);
        }
        return server.ok(data, "成功");
    }

    private JSONObject addOrder(JSONObject in, JSONObject user) {
        JSONObject goods = server.find(server.goods, "id", in.getString("goodsId"));
        int num = in.getIntValue("num");
        if (goods == null || goods.getBooleanValue("sold")) {
            return server.fail(1, "商品已下架");
        }
        if (user.getString("id").equals(goods.getString("userId"))) {
            return server.fail(2, "不能购买自己发布的商品");
        }
        if (num < 1 || num > goods.getIntValue("repertoryNum")) {
            return server.fail(3, "库存不足");
        }
        double price = Double.parseDouble(goods.getString("price"));
        JSONObject order = new JSONObject(true);
        order.put("id", server.newId());
        order.put("orderNumber", server.now().replaceAll("\\D", "") + order.getString("id"));
        order.put("buyerId", user.getString("id"));
        order.put("sellerId", goods.getString("userId"));
        order.put("goodsId", goods.getString("id"));
        order.put("goodsName", goods.getString("name"));
        order.put("goodsAtt", in.getString("goodsAtt"));
        order.put("price", server.money(price));
        order.put("num", String.valueOf(num));
        order.put("totalPrice", server.money(price * num));
        order.put("img", in.getString("img"));
        order.put("thumbnailImg", goods.getString("imgs").split(",")[0]);
        order.put("status", "1");
        order.put("createDate", server.now());
        orders.add(order);
        JSONArray data = new JSONArray();
        data.add(order.getString("id"));
        return server.ok(data, "下单成功");
    }

    // The order's receiving address: the one bound at payment, else the buyer's default one.
    private JSONObject receipt(JSONObject order) {
        JSONObject bound = order.getJSONObject("receipt");
        return bound != null ? bound : snapshot(address(server.find(server.users, "id", order.getString("buyerId")), null));
    }

    private JSONObject snapshot(JSONObject address) {
        JSONObject receipt = new JSONObject(true);
        receipt.put("userAddressId", address == null ? "" : address.getString("id"));
        receipt.put("name", address == null ? "" : address.getString("name"));
        receipt.put("phone", address == null ? "" : address.getString("phone"));
        receipt.put("receiptAddress", address == null ? "" : address.getString("receiptAddress"));
        return receipt;
    }

    // One of the user's receiving addresses (the first, the default, when id is null), as the address list answers it.
    private JSONObject address(JSONObject user, String id) {
        for (Api api : server.apis) {
            JSONObject list = api.answer("v101/userCenter/getReceptionAddress", 0, 0, new JSONObject(), user);
            if (list != null && list.getJSONArray("data") != null) {
                for (JSONObject address : server.all(list.getJSONArray("data"))) {
                    if (id == null || id.equals(address.getString("id"))) {
                        return address;
                    }
                }
            }
        }
        return null;
    }

    private JSONObject details(String id, JSONObject user) {
        JSONObject order = server.find(orders, "id", id);
        if (order == null || !user.getString("id").equals(order.getString("buyerId")) && !user.getString("id").equals(order.getString("sellerId"))) {
            return server.fail(1, "订单不存在");
        }
        JSONObject receipt = receipt(order);
        JSONObject seller = server.find(server.users, "id", order.getString("sellerId"));
        JSONObject out = new JSONObject(true);
        out.put("id", order.getString("id"));
        out.put("status", order.getString("status"));
        out.put("img", server.absolute(order.getString("img")));
        JSONArray receiptList = new JSONArray();
        JSONObject bean = new JSONObject(true);
        bean.put("name", receipt.getString("name"));
        bean.put("phone", receipt.getString("phone"));
        bean.put("receiptAddress", receipt.getString("receiptAddress"));
        receiptList.add(bean);
        out.put("receiptList", receiptList);
        out.put("userAddressId", receipt.getString("userAddressId"));
        out.put("sellerName", seller.getString("userName"));
        out.put("sellerPhone", seller.getString("phone"));
        out.put("orderNumber", order.getString("orderNumber"));
        out.put("createDate", order.getString("createDate"));
        out.put("goodsName", order.getString("goodsName"));
        out.put("price", order.getString("price"));
        out.put("num", order.getString("num"));
        out.put("totalPrice", order.getString("totalPrice"));
        return out;
    }

    // Why the order can't be paid to that address, or null when it can.
    private JSONObject unpayable(JSONObject order, JSONObject address) {
        if (order == null) {
            return server.fail(1, "订单不存在");
        }
        if (!"1".equals(order.getString("status"))) {
            return server.fail(2, "订单已支付或已关闭");
        }
        if (address == null) {
            return server.fail(3, "请选择收货地址");
        }
        return null;
    }

    private JSONObject balancePay(JSONObject in, JSONObject user) {
        JSONObject order = order(in.getString("id"), "buyerId", user);
        JSONObject address = address(user, in.getString("userAddressId"));
        JSONObject refused = unpayable(order, address);
        if (refused != null) {
            return refused;
        }
        if (server.isEmpty(user.getString("payPassword"))) {
            return server.fail(4, "请先设置支付密码");
        }
        if (!user.getString("payPassword").equalsIgnoreCase(in.getString("payPassword"))) {
            return server.fail(5, "支付密码错误");
        }
        JSONObject goods = server.find(server.goods, "id", order.getString("goodsId"));
        int left = goods.getIntValue("repertoryNum") - order.getIntValue("num");
        if (goods.getBooleanValue("sold") || left < 0) {
            return server.fail(6, "库存不足");
        }
        double total = Double.parseDouble(order.getString("totalPrice"));
        double balance = Double.parseDouble(user.getString("balance"));
        if (balance < total) {
            return server.fail(7, "余额不足");
        }
        user.put("balance", server.money(balance - total));
        order.put("receipt", snapshot(address));
        order.put("status", "2");
        order.put("payDate", server.now());
        goods.put("repertoryNum", String.valueOf(left));
        goods.put("xiaoliang", String.valueOf(goods.getIntValue("xiaoliang") + order.getIntValue("num")));
        goods.put("sold", left == 0);
        return server.ok(null, "支付成功");
    }

    // The pay data the Allinpay assistant is started with; the order is paid only by the payment service's notice, which never comes here.
    private JSONObject allinPay(JSONObject in, JSONObject user) {
        JSONObject order = order(in.getString("id"), "buyerId", user);
        JSONObject refused = unpayable(order, address(user, in.getString("userAddressId")));
        if (refused != null) {
            return refused;
        }
        JSONObject payData = new JSONObject(true);
        payData.put("merchantId", "stand-in");
        payData.put("orderNo", order.getString("orderNumber"));
        payData.put("orderAmount", String.valueOf(Math.round(Double.parseDouble(order.getString("totalPrice")) * 100)));
        payData.put("orderDatetime", server.now().replaceAll("\\D", ""));
        payData.put("productName", order.getString("goodsName"));
        payData.put("receiveUrl", server.url() + "v101/orderPay/allinNotify");
        payData.put("signMsg", server.randomHex().toUpperCase());
        JSONArray data = new JSONArray();
        data.add(payData);
        return server.ok(data, "成功");
    }

    // A WeChat prepay order; the order is paid only by WeChat's notice, which never comes here.
    private JSONObject wxPrepay(JSONObject in, JSONObject user) {
        JSONObject refused = unpayable(order(in.getString("orderId"), "buyerId", user), address(user, in.getString("addressId")));
        if (refused != null) {
            return refused;
        }
        JSONObject bean = new JSONObject(true);
        bean.put("partnerid", "stand-in");
        bean.put("prepayid", "wx" + server.randomHex().substring(0, 28));
        bean.put("noncestr", server.randomHex());
        bean.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        bean.put("pack", "Sign=WXPay");
        bean.put("sign", server.randomHex().toUpperCase());
        JSONArray data = new JSONArray();
        data.add(bean);
        return server.ok(data, "成功");
    }

    // A refund to the buyer, or the payment to the seller once the goods are received.
    private void credit(String userId, String amount) {
        JSONObject user = server.find(server.users, "id", userId);
        user.put("balance", server.money(Double.parseDouble(user.getString("balance")) + Double.parseDouble(amount)));
    }

    private JSONObject cancel(JSONObject in, JSONObject user) {
        JSONObject order = order(in.getString("id"), "1".equals(in.getString("cancelUserId")) ? "sellerId" : "buyerId", user);
        if (order == null) {
            return server.fail(1, "订单不存在");
        }
        if (!"1".equals(order.getString("status")) && !"2".equals(order.getString("status"))) {
            return server.fail(2, "订单已发货，不能取消");
        }
        if (server.isEmpty(in.getString("cancelReason"))) {
            return server.fail(3, "请填写取消原因");
        }
        if ("2".equals(order.getString("status"))) {
            credit(order.getString("buyerId"), order.getString("totalPrice"));
            JSONObject goods = server.find(server.goods, "id", order.getString("goodsId"));
            goods.put("repertoryNum", String.valueOf(goods.getIntValue("repertoryNum") + order.getIntValue("num")));
            goods.put("xiaoliang", String.valueOf(goods.getIntValue("xiaoliang") - order.getIntValue("num")));
            goods.put("sold", false);
        }
        order.put("status", "7");
        order.put("cancelReason", in.getString("cancelReason"));
        order.put("cancelUserId", in.getString("cancelUserId"));
        return server.ok(null, "订单已取消");
    }

    private JSONObject confirmReceipt(JSONObject in, JSONObject user) {
        JSONObject order = order(in.getString("id"), "buyerId", user);
        if (order == null || !"3".equals(order.getString("status"))) {
            return server.fail(1, "订单不是待收货状态");
        }
        credit(order.getString("sellerId"), order.getString("totalPrice"));
        order.put("status", "5");
        return server.ok(null, "确认收货成功");
    }

    private JSONObject delete(String id, JSONObject user) {
        JSONObject order = order(id, "buyerId", user);
        if (order == null) {
            return server.fail(1, "订单不存在");
        }
        if (!"1".equals(order.getString("status")) && !"6".equals(order.getString("status")) && !"7".equals(order.getString("status"))) {
            return server.fail(2, "该订单不能删除");
        }
        orders.remove(order);
        return server.ok(null, "删除成功");
    }

    private JSONObject changePrice(JSONObject in, JSONObject user) {
        JSONObject order = order(in.getString("id"), "sellerId", user);
        if (order == null || !"1".equals(order.getString("status"))) {
            return server.fail(1, "只能修改待付款订单的价格");
        }
        double price;
        try {
            price = Double.parseDouble(in.getString("totalPrice"));
        } catch (RuntimeException e) {
            price = 0;
        }
        if (price <= 0) {
            return server.fail(2, "价格格式不正确");
        }
        order.put("totalPrice", server.money(price));
        return server.ok(null, "修改成功");
    }

    private JSONObject consignee(String id, JSONObject user) {
        JSONObject order = order(id, "sellerId", user);
        if (order == null) {
            return server.fail(1, "订单不存在");
        }
        JSONObject bean = new JSONObject(true);
        bean.put("userId", order.getString("buyerId"));
        bean.put("name", receipt(order).getString("name"));
        JSONArray data = new JSONArray();
        data.add(bean);
        return server.ok(data, "成功");
    }

    private JSONObject ship(JSONObject in, JSONObject user) {
        JSONObject order = order(in.getString("orderId"), "sellerId", user);
        if (order == null || !"2".equals(order.getString("status"))) {
            return server.fail(1, "订单不是待发货状态");
        }
        if (!order.getString("buyerId").equals(in.getString("receiverUserId"))) {
            return server.fail(2, "收货人不符");
        }
        JSONObject company = server.find(expressCompanies, "name", in.getString("expressCompany"));
        if (company == null || !company.getString("code").equals(in.getString("expressCode"))) {
            return server.fail(3, "物流公司编码错误");
        }
        if (server.isEmpty(in.getString("expressNumber")) || server.isEmpty(in.getString("expressPhone"))) {
            return server.fail(4, "请填写完整电话或快递单号");
        }
        JSONObject express = new JSONObject(true);
        express.put("expressCode", in.getString("expressCode"));
        express.put("expressCompany", in.getString("expressCompany"));
        express.put("expressNumber", in.getString("expressNumber"));
        express.put("expressPhone", in.getString("expressPhone"));
        express.put("status", in.getString("status"));
        order.put("express", express);
        order.put("status", "3");
        return server.ok(null, "发货成功");
    }

    private JSONObject evaluate(JSONObject in, JSONObject user) {
        JSONObject order = order(in.getString("orderId"), "buyerId", user);
        if (order == null || !"5".equals(order.getString("status"))) {
            return server.fail(1, "订单不是待评价状态");
        }
        String points = in.getString("commentPoints");
        if (!"1".equals(points) && !"2".equals(points) && !"3".equals(points)) {
            return server.fail(2, "请对商品进行评价");
        }
        JSONObject evaluation = new JSONObject(true);
        evaluation.put("id", server.newId());
        evaluation.put("orderId", order.getString("id"));
        evaluation.put("goodsId", order.getString("goodsId"));
        evaluation.put("nickName", user.getString("userName"));
        evaluation.put("headImg", user.getString("headImg"));
        evaluation.put("commentPoints", points);
        evaluation.put("content", in.getString("content"));
        evaluation.put("commentPicture", in.getString("commentPicture"));
        evaluation.put("createDate", server.now());
        evaluations.add(evaluation);
        order.put("status", "6");
        return server.ok(null, "评价成功");
    }

    // ---- releasing goods ----

    private JSONObject release(JSONObject in, JSONObject user) {
        int count;
        double price;
        try {
            count = Integer.parseInt(in.getString("repertoryNum"));
            price = Double.parseDouble(in.getString("price"));
        } catch (RuntimeException e) {
            return server.fail(1, "请填写正确的价格和数量");
        }
        if (count < 1 || price <= 0) {
            return server.fail(1, "请填写正确的价格和数量");
        }
        if (server.isEmpty(in.getString("name"))) {
            return server.fail(2, "请填写商品名称");
        }
        if (server.isEmpty(in.getString("categoryId")) || server.isEmpty(in.getString("countyId"))) {
            return server.fail(3, "请选择分类和地址");
        }
        JSONObject shop = server.find(shops, "userId", user.getString("id"));
        JSONObject province = server.find(areas, "id", in.getString("provinceId"));
        JSONObject goods = new JSONObject(true);
        goods.put("id", server.newId());
        goods.put("userId", user.getString("id"));
        goods.put("name", in.getString("name"));
        goods.put("price", server.money(price));
        goods.put("imgs", server.isEmpty(in.getString("imgs")) ? "" : in.getString("imgs"));
        goods.put("sold", false);
        goods.put("shopId", shop == null ? "" : shop.getString("id"));
        goods.put("categoryId", in.getString("categoryId"));
        goods.put("describe", server.isEmpty(in.getString("describe")) ? "" : in.getString("describe"));
        goods.put("specification", in.getString("specification"));
        goods.put("oldPrice", "");
        goods.put("repertoryNum", String.valueOf(count));
        goods.put("provinceName", province == null ? "" : province.getString("name"));
        goods.put("lookCount", "0");
        goods.put("xiaoliang", "0");
        goods.put("releaseDate", server.now());
        goods.put("boutique", false);
        // detail is "name,value,value,-,name,value": one goods attribute with its values each
        JSONArray attrs = new JSONArray();
        for (String attribute : server.isEmpty(in.getString("detail")) ? new String[0] : in.getString("detail").split(",-,")) {
            JSONObject attr = new JSONObject(true);
            attr.put("categoryName", attribute.split(",", 2)[0]);
            attr.put("detail", attribute.contains(",") ? attribute.split(",", 2)[1] : "");
            attrs.add(attr);
        }
        goods.put("attrs", attrs);
        goods.put("cityId", in.getString("cityId"));
        goods.put("countyId", in.getString("countyId"));
        goods.put("townsOrStreetAddress", in.getString("townsOrStreetAddress"));
        goods.put("oldLevel", in.getString("oldLevel"));
        // sent as "fineness,property" or "fineness,property,appraiserId": the goods lists filter by the property alone
        goods.put("platformGoodsAttrIds", in.getString("platformGoodsAttrIds").split(",", -1)[1]);
        goods.put("klId", in.getString("klId"));
        server.goods.add(goods);
        return server.ok(null, "发布成功");
    }

    private JSONObject releases(JSONObject user, int start, int rows) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject goods : server.all(server.goods)) {
            if (user.getString("id").equals(goods.getString("userId"))) {
                mine.add(goods);
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("releaseDate").compareTo(a.getString("releaseDate"));
            }
        });
        JSONArray data = new JSONArray();
        for (JSONObject goods : server.page(mine, start, rows)) {
            JSONObject bean = new JSONObject(true);
            bean.put("id", goods.getString("id"));
            bean.put("name", goods.getString("name"));
            bean.put("imgs", server.absoluteList(goods.getString("imgs")));
            bean.put("price", goods.getString("price"));
            bean.put("numStyle", goods.getString("repertoryNum"));
            bean.put("saleStatusStyle", goods.getBooleanValue("sold") ? "已售出" : "在售");
            bean.put("status", "已发布");
            bean.put("releaseDate", goods.getString("releaseDate"));
            data.add(bean);
        }
        return server.ok(data, "成功");
    }
}
