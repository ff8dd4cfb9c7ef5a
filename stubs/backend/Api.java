// Stand-in of the app's backend: one area of its endpoints, answered from the server's data.
package backend;

import com.alibaba.fastjson.JSONObject;

interface Api {
    /** The answer to the path key (paged paths end in "/", with start and rows), or null when the path is not this area's. */
    JSONObject answer(String key, int start, int rows, JSONObject in, JSONObject user);
}
