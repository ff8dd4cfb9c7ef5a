// Stand-in of the app's backend: the endpoints of celebrities, articles, shop activities and appraisers.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class CelebrityApi implements Api {
    private final BackendServer server;
    private final JSONArray reviews;
    private final JSONArray adPages;

    CelebrityApi(BackendServer server, JSONObject seed) {
        this.server = server;
        reviews = seed.getJSONArray("specialistReviews");
        adPages = seed.getJSONArray("adPages");
    }

    @Override
    public JSONObject answer(String key, int start, int rows, JSONObject in, JSONObject user) {
        if (key.startsWith("v101/celebrity/getArticleList/")) {
            return articles(key.substring("v101/celebrity/getArticleList/".length()).replace("/", ""), start, rows);
        }
        if (key.startsWith("v101/scientist/querySbyId/")) {
            return specialist(key.substring("v101/scientist/querySbyId/".length()));
        }
        if (key.startsWith("v101/scientist/pingjia/")) {
            String[] idAndKind = key.substring("v101/scientist/pingjia/".length()).split("/");
            return idAndKind.length == 2 ? reviews(idAndKind[0], idAndKind[1], start, rows) : null;
        }
        switch (key) {
            case "web/celebrity/celebrityDesc":
                return celebrityPage(in.getString("url"));
            case "v101/scientist/queryS/":
                return specialists(start, rows);
            case "v101/scientisttwo/jamlee":
                return specialistsOf(in.getString("scope"), in.getIntValue("page"), in.getIntValue("rows"));
            default:
                JSONObject ad = server.find(adPages, "url", key);
                return ad == null ? null : page(ad.getString("title"), "<p>" + ad.getString("content") + "</p>");
        }
    }

    private JSONObject page(String title, String body) {
        JSONObject out = new JSONObject(true);
        out.put("html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
        return out;
    }

    // The app cuts the celebrity's linkUrl at its first '.' and sends that part.
    private JSONObject celebrityPage(String url) {
        for (JSONObject celebrity : server.all(server.celebrities)) {
            String link = celebrity.getString("linkUrl");
            if (!server.isEmpty(url) && !server.isEmpty(link) && url.equals(link.split("\\.")[0])) {
                String desc = celebrity.getString("desc");
                return page(celebrity.getString("userName"), "<p>" + celebrity.getString("userRemarks") + "</p><p>"
                        + celebrity.getString("userAddress") + "</p>" + (server.isEmpty(desc) ? "" : "<p>" + desc + "</p>"));
            }
        }
        return null;
    }

    private JSONObject articles(String userId, int start, int rows) {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject article : server.all(server.articles)) {
            if (userId.equals(article.getString("userId"))) {
                own.add(article);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject article : server.page(own, start, rows)) {
            JSONObject bean = new JSONObject(true);
            bean.put("id", article.getString("id"));
            bean.put("title", article.getString("title"));
            bean.put("remarks", article.getString("remarks"));
            bean.put("content", article.getString("content"));
            data.add(bean);
        }
        return server.ok(data, "成功");
    }

    private JSONObject specialistBean(JSONObject specialist) {
        JSONObject bean = new JSONObject(true);
        bean.put("id", specialist.getString("id"));
        bean.put("name", specialist.getString("name"));
        bean.put("headImg", server.absolute(specialist.getString("headImg")));
        bean.put("grade", specialist.getString("grade"));
        bean.put("servicecs", specialist.getString("servicecs"));
        return bean;
    }

    private JSONObject specialists(int start, int rows) {
        JSONArray data = new JSONArray();
        for (JSONObject specialist : server.page(server.all(server.specialists), start, rows)) {
            data.add(specialistBean(specialist));
        }
        return server.ok(data, "成功");
    }

    // Appraisers whose scope holds the goods property; page counts from 1.
    private JSONObject specialistsOf(String scope, int page, int rows) {
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject specialist : server.all(server.specialists)) {
            if (scope != null && ("," + specialist.getString("scope") + ",").contains("," + scope + ",")) {
                matching.add(specialist);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject specialist : server.page(matching, Math.max(page - 1, 0) * rows, rows)) {
            list.add(specialistBean(specialist));
        }
        JSONObject out = new JSONObject(true);
        out.put("total", matching.size());
        out.put("rows", list);
        return out;
    }

    private JSONObject specialist(String id) {
        JSONObject specialist = server.find(server.specialists, "id", id);
        if (specialist == null) {
            return server.fail(1, "理物师不存在");
        }
        JSONObject bean = specialistBean(specialist);
        bean.put("sex", specialist.getString("sex"));
        bean.put("sales", specialist.getString("sales"));
        JSONArray data = new JSONArray();
        data.add(bean);
        return server.ok(data, "成功");
    }

    // kind 0 = all reviews, 1 good, 2 medium, 3 bad; the latest first.
    private JSONObject reviews(String id, String kind, int start, int rows) {
        if (server.find(server.specialists, "id", id) == null) {
            return server.fail(1, "理物师不存在");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject review : server.all(reviews)) {
            if (review.getString("specialistId").equals(id) && ("0".equals(kind) || review.getString("kind").equals(kind))) {
                found.add(review);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("createDate").compareTo(a.getString("createDate"));
            }
        });
        JSONArray data = new JSONArray();
        for (JSONObject review : server.page(found, start, rows)) {
            JSONObject author = server.find(server.users, "id", review.getString("userId"));
            JSONObject bean = new JSONObject(true);
            bean.put("nickName", author == null ? "" : author.getString("userName"));
            bean.put("content", review.getString("content"));
            bean.put("createDate", review.getString("createDate"));
            data.add(bean);
        }
        return server.ok(data, "成功");
    }
}
