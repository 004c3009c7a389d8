/* Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): the listener a
 * share's result is handed to. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
