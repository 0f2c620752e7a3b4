// Stand-in for the Taobao taoke (affiliate link) service: adds the item and the affiliate ids to the
// confirm page URL locally.
package com.taobao.tae.sdk;

import com.taobao.tae.sdk.model.Result;

public final class TaokeService {
    private static final TaokeService instance = new TaokeService();

    public static TaokeService getInstance() {
        return instance;
    }

    /** code 2: data is the taoke URL; 0: no pid given */
    public static Result getTaokeUrl(Long itemId, String confirmPageURL, String pid, String unionId) {
        if (pid == null || pid.length() == 0) {
            return new Result(0, "missing pid");
        }
        return new Result(2, confirmPageURL + "&itemId=" + itemId + "&pid=" + pid
                + (unionId == null ? "" : "&unionId=" + unionId));
    }
}
