// Stand-in of the app's backend: the endpoints of orders, payment and shipping.
package backend;

import com.alibaba.fastjson.JSONObject;

class OrderApi implements Api {
    private final BackendServer s;

    OrderApi(BackendServer s, JSONObject seed) {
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
