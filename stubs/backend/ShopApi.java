// Stand-in of the app's backend: the endpoints of shops, goods, categories, search, reviews and favourites.
package backend;

import com.alibaba.fastjson.JSONObject;

class ShopApi implements Api {
    private final BackendServer s;

    ShopApi(BackendServer s, JSONObject seed) {
        this.s = s;
    }

    @Override
    public JSONObject answer(String key, int start, int rows, JSONObject in, JSONObject user) {
        switch (key) {
            default:
                return null;
        }
    }
}
