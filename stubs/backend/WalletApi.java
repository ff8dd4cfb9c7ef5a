// Stand-in of the app's backend: the endpoints of wallet, bank cards, receiving addresses and the profile.
package backend;

import com.alibaba.fastjson.JSONObject;

class WalletApi implements Api {
    private final BackendServer s;

    WalletApi(BackendServer s, JSONObject seed) {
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
