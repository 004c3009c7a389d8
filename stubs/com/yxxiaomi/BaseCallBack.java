/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): answer of a channel function call. */
package com.yxxiaomi;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
