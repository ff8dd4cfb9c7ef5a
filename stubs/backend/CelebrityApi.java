// Stand-in of the app's backend: the endpoints of celebrities, articles, shop activities and appraisers.
package backend;

import com.alibaba.fastjson.JSONObject;

class CelebrityApi implements Api {
    private final BackendServer s;

    CelebrityApi(BackendServer s, JSONObject seed) {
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
