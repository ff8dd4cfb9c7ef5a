// Stand-in of the app's backend: the endpoints of shops, goods, categories, search, reviews and favourites.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ShopApi implements Api {
    private final BackendServer server;
    private final JSONArray shops;
    private final JSONArray categories;
    private final JSONArray evaluations;
    private final JSONArray favorites;
    private final JSONArray hotSearch;

    ShopApi(BackendServer server, JSONObject seed) {
        this.server = server;
        shops = seed.getJSONArray("shops");
        categories = seed.getJSONArray("categories");
        evaluations = seed.getJSONArray("evaluations");
        favorites = seed.getJSONArray("favorites");
        hotSearch = seed.getJSONArray("hotSearch");
    }

    @Override
    public JSONObject answer(String key, int start, int rows, JSONObject in, JSONObject user) {
        switch (key) {
            case "v101/mall/shopList/jm/":
                return shopList(in, start, rows);
            case "v101/mall/goodsList/jm/":
                return goodsList(in, start, rows);
            case "v101/mall/shop/getHostList":
                return server.ok(hotSearch, "成功");
            case "v101/mall/commodity/collectGoods":
                return collect(in, user);
            case "v101/Collection/goods/":
                return favoriteList(user, start, rows);
        }
        // paths that carry ids: the paged ones come split, so they are joined again
        String[] path = (key.endsWith("/") ? key + start + "/" + rows : key).split("/");
        String at = path.length > 3 ? path[1] + "/" + path[2] + (path[1].equals("mall") ? "/" + path[3] : "") : "";
        switch (at) {
            case "Jmh/getBusiness":
                return shopInfo(path[3]);
            case "Jmh/getBoutiqueGoods":
                return shopGoods(path[3], true, 0, Integer.MAX_VALUE);
            case "Jmh/getAllGoods":
                return path.length == 7 ? shopGoods(path[3], false, Integer.parseInt(path[5]), Integer.parseInt(path[6])) : null;
            case "userGoods/getCategoryByParentId":
                return categories(path[3]);
            case "Collection/delete":
                return deleteFavorite(path[3], user);
        }
        if (path.length == 6 && at.equals("mall/commodity/getCommodity")) {
            return details(path[4], path[5]);
        }
        if (path.length == 7 && at.equals("mall/commodity/getJmEvaluate")) {
            return evaluationList(path[4], Integer.parseInt(path[5]), Integer.parseInt(path[6]));
        }
        return null;
    }

    // ---- shops ----

    private List<JSONObject> onSale(String shopId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : server.all(server.goods)) {
            if (!item.getBooleanValue("sold") && (shopId == null || shopId.equals(item.getString("shopId")))) {
                list.add(item);
            }
        }
        return list;
    }

    private JSONObject shopList(JSONObject in, int start, int rows) {
        String businessType = in.getString("businessType");
        String name = in.getString("name");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject shop : server.all(shops)) {
            if ((server.isEmpty(businessType) || businessType.equals(shop.getString("businessType")))
                    && (server.isEmpty(name) || shop.getString("name").contains(name))) {
                found.add(shop);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject shop : server.page(found, start, rows)) {
            JSONObject bean = new JSONObject(true);
            bean.put("shopId", shop.getString("id"));
            bean.put("name", shop.getString("name"));
            bean.put("industryCategory", shop.getString("industryCategory"));
            bean.put("areaName", shop.getString("areaName"));
            bean.put("lookCount", shop.getString("lookCount"));
            bean.put("limitCount", String.valueOf(onSale(shop.getString("id")).size()));
            bean.put("img", server.absolute(shop.getString("img")));
            data.add(bean);
        }
        return server.ok(data, "成功");
    }

    // 好评率: the share of good reviews (points "1") over the reviews of the shop's goods.
    private JSONObject shopInfo(String shopId) {
        JSONObject shop = server.find(shops, "id", shopId);
        if (shop == null) {
            return server.fail(1, "店铺不存在");
        }
        int good = 0;
        int all = 0;
        for (JSONObject evaluation : server.all(evaluations)) {
            JSONObject item = server.find(server.goods, "id", evaluation.getString("goodsId"));
            if (item != null && shopId.equals(item.getString("shopId"))) {
                all++;
                good += "1".equals(evaluation.getString("commentPoints")) ? 1 : 0;
            }
        }
        JSONObject bean = new JSONObject(true);
        bean.put("name", shop.getString("name"));
        bean.put("lookCount", shop.getString("lookCount"));
        bean.put("collectCount", shop.getString("collectCount"));
        bean.put("haopinglv", String.valueOf(all == 0 ? 100 : good * 100 / all));
        bean.put("logo", server.absolute(shop.getString("logo")));
        JSONArray data = new JSONArray();
        data.add(bean);
        return server.ok(data, "成功");
    }

    private JSONObject shopGoods(String shopId, boolean boutiqueOnly, int start, int rows) {
        if (server.find(shops, "id", shopId) == null) {
            return server.fail(1, "店铺不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : onSale(shopId)) {
            if (!boutiqueOnly || item.getBooleanValue("boutique")) {
                list.add(item);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject item : server.page(list, start, rows)) {
            JSONObject bean = new JSONObject(true);
            bean.put("id", item.getString("id"));
            bean.put("name", item.getString("name"));
            bean.put("imgs", server.absoluteList(item.getString("imgs")));
            bean.put("price", item.getString("price"));
            data.add(bean);
        }
        return server.ok(data, "成功");
    }

    private JSONObject categories(String parentId) {
        JSONArray data = new JSONArray();
        for (JSONObject category : server.all(categories)) {
            if (category.getString("parentId").equals(parentId)) {
                JSONObject bean = new JSONObject(true);
                bean.put("id", category.getString("id"));
                bean.put("name", category.getString("name"));
                data.add(bean);
            }
        }
        return server.ok(data, "成功");
    }

    // ---- goods ----

    // sortType 1 = newest first, 2 = most viewed first, 3 = best selling first; content is looked for in the name.
    private JSONObject goodsList(JSONObject in, int start, int rows) {
        String content = in.getString("content");
        String attr = in.getString("goodsAttrId") == null ? "" : in.getString("goodsAttrId").replace(",", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : onSale(null)) {
            if ((server.isEmpty(content) || item.getString("name").contains(content.trim()))
                    && (attr.isEmpty() || ("," + item.getString("platformGoodsAttrIds") + ",").contains("," + attr + ","))) {
                found.add(item);
            }
        }
        final String sortField = "2".equals(in.getString("sortType")) ? "lookCount" : "3".equals(in.getString("sortType")) ? "xiaoliang" : null;
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (sortField == null) {
                    return String.valueOf(b.getString("releaseDate")).compareTo(String.valueOf(a.getString("releaseDate")));
                }
                return Integer.compare(b.getIntValue(sortField), a.getIntValue(sortField));
            }
        });
        JSONArray goodsList = new JSONArray();
        for (JSONObject item : server.page(found, start, rows)) {
            JSONObject bean = new JSONObject(true);
            bean.put("jmGoodsId", item.getString("id"));
            bean.put("name", item.getString("name"));
            bean.put("price", item.getString("price"));
            bean.put("lookCount", item.getString("lookCount"));
            bean.put("xiaoliang", item.getString("xiaoliang"));
            bean.put("imgs", server.absoluteList(item.getString("imgs")));
            goodsList.add(bean);
        }
        JSONObject group = new JSONObject(true);
        group.put("goodsList", goodsList);
        JSONArray data = new JSONArray();
        data.add(group);
        return server.ok(data, "成功");
    }

    private List<JSONObject> evaluationsOf(String goodsId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject evaluation : server.all(evaluations)) {
            if (evaluation.getString("goodsId").equals(goodsId)) {
                list.add(evaluation);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("createDate").compareTo(a.getString("createDate"));
            }
        });
        return list;
    }

    // The seller's shop when the goods is in one; the latest review gives the reviewer shown; userId is "null" when logged out.
    private JSONObject details(String id, String userId) {
        JSONObject item = server.find(server.goods, "id", id);
        if (item == null) {
            return server.fail(1, "商品不存在");
        }
        JSONObject shop = server.find(shops, "id", item.getString("shopId"));
        JSONObject owner = server.find(server.users, "id", item.getString("userId"));
        List<JSONObject> reviews = evaluationsOf(id);
        JSONObject bean = new JSONObject(true);
        bean.put("shopId", shop == null ? "" : shop.getString("id"));
        bean.put("name", item.getString("name"));
        bean.put("describe", item.getString("describe").replace("src=\"img/", "src=\"" + server.url() + "img/"));
        bean.put("price", item.getString("price"));
        bean.put("oldPrice", item.getString("oldPrice"));
        bean.put("repertoryNum", item.getBooleanValue("sold") ? "0" : item.getString("repertoryNum"));
        bean.put("specification", item.getString("specification"));
        bean.put("phone", shop != null ? shop.getString("phone") : owner != null ? owner.getString("phone") : "");
        bean.put("lookCount", item.getString("lookCount"));
        bean.put("provinceName", item.getString("provinceName"));
        bean.put("imgs", server.absoluteList(item.getString("imgs")));
        bean.put("img", server.absolute(item.getString("imgs").split(",")[0]));
        bean.put("commentNum", String.valueOf(reviews.size()));
        if (!reviews.isEmpty()) {
            bean.put("nickName", reviews.get(0).getString("nickName"));
            bean.put("headImg", server.absolute(reviews.get(0).getString("headImg")));
        }
        bean.put("jmGoodsAttrBeanList", item.getJSONArray("attrs") == null ? new JSONArray() : item.getJSONArray("attrs"));
        JSONArray follow = new JSONArray();
        for (JSONObject favorite : server.all(favorites)) {
            if (favorite.getString("goodsId").equals(id) && favorite.getString("userId").equals(userId)) {
                JSONObject followBean = new JSONObject(true);
                followBean.put("id", favorite.getString("id"));
                follow.add(followBean);
            }
        }
        bean.put("followGoodsBeans", follow);
        if (shop != null) {
            JSONObject business = new JSONObject(true);
            business.put("name", shop.getString("name"));
            business.put("logo", server.absolute(shop.getString("logo")));
            business.put("contactName", shop.getString("contactName"));
            bean.put("mallBusinessBean", business);
        }
        bean.put("business", new JSONArray());
        JSONArray data = new JSONArray();
        data.add(bean);
        return server.ok(data, "成功");
    }

    private JSONObject evaluationList(String goodsId, int start, int rows) {
        JSONArray data = new JSONArray();
        for (JSONObject evaluation : server.page(evaluationsOf(goodsId), start, rows)) {
            JSONObject bean = new JSONObject(true);
            bean.put("headImg", server.absolute(evaluation.getString("headImg")));
            bean.put("nickName", evaluation.getString("nickName"));
            bean.put("content", evaluation.getString("content"));
            bean.put("createDate", evaluation.getString("createDate"));
            bean.put("commentPoints", evaluation.getString("commentPoints"));
            String pictures = evaluation.getString("commentPicture");
            bean.put("commentPicture", server.isEmpty(pictures) ? "" : server.absoluteList(pictures));
            data.add(bean);
        }
        return server.ok(data, "成功");
    }

    // ---- favourites ----

    private JSONObject collect(JSONObject in, JSONObject user) {
        if (user == null) {
            return server.fail(35, BackendServer.RELOGIN);
        }
        String goodsId = in.getString("goodsId");
        if (server.find(server.goods, "id", goodsId) == null) {
            return server.fail(1, "商品不存在");
        }
        for (JSONObject favorite : server.all(favorites)) {
            if (favorite.getString("goodsId").equals(goodsId) && favorite.getString("userId").equals(user.getString("id"))) {
                return server.fail(2, "已收藏该商品");
            }
        }
        JSONObject favorite = new JSONObject(true);
        favorite.put("id", server.newId());
        favorite.put("userId", user.getString("id"));
        favorite.put("goodsId", goodsId);
        favorite.put("createDate", server.now());
        favorites.add(favorite);
        return server.ok(null, "收藏成功");
    }

    private JSONObject favoriteList(JSONObject user, int start, int rows) {
        if (user == null) {
            return server.fail(35, BackendServer.RELOGIN);
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject favorite : server.all(favorites)) {
            if (favorite.getString("userId").equals(user.getString("id"))) {
                mine.add(0, favorite);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject favorite : server.page(mine, start, rows)) {
            JSONObject item = server.find(server.goods, "id", favorite.getString("goodsId"));
            JSONObject bean = new JSONObject(true);
            bean.put("id", favorite.getString("id"));
            bean.put("name", item.getString("name"));
            bean.put("imgs", server.absoluteList(item.getString("imgs")));
            bean.put("price", item.getString("price"));
            bean.put("xiaoLiang", item.getString("xiaoliang"));
            bean.put("lookCount", item.getString("lookCount"));
            data.add(bean);
        }
        return server.ok(data, "成功");
    }

    private JSONObject deleteFavorite(String id, JSONObject user) {
        if (user == null) {
            return server.fail(35, BackendServer.RELOGIN);
        }
        JSONObject favorite = server.find(favorites, "id", id);
        if (favorite == null || !favorite.getString("userId").equals(user.getString("id"))) {
            return server.fail(1, "收藏不存在");
        }
        favorites.remove(favorite);
        return server.ok(null, "取消收藏成功");
    }
}
