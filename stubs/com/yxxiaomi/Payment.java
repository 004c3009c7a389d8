/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): billing. Every order is
 * answered unpaid (PayNotifier.onFailed) unless a test's own call set it to paid or cancelled. */
package com.yxxiaomi;

import android.app.Activity;

import com.yxxiaomi.entity.GameRoleInfo;
import com.yxxiaomi.entity.OrderInfo;
import com.yxxiaomi.notifier.PayNotifier;

import java.util.UUID;

public class Payment {
    private static final Payment INSTANCE = new Payment();
    private static volatile boolean paid = false;
    private static volatile boolean cancel = false;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** true: the next orders are paid (PayNotifier.onSuccess). */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /** true: the player cancels the next orders (PayNotifier.onCancel); wins over paid. */
    public static void setCancelForTest(boolean isCancel) {
        cancel = isCancel;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        String cpOrderID = order.getCpOrderID();
        Sdk.record("pay " + order + " role " + role);
        PayNotifier notifier = Platform.getInstance().payNotifier();
        if (cancel) {
            Sdk.record("pay cancel " + cpOrderID);
            if (notifier != null) {
                notifier.onCancel(cpOrderID);
            }
        } else if (paid) {
            String sdkOrderID = "YX" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            Sdk.record("pay paid " + cpOrderID + " " + sdkOrderID);
            if (notifier != null) {
                notifier.onSuccess(sdkOrderID, cpOrderID, order.getExtrasParams());
            }
        } else {
            Sdk.record("pay unpaid " + cpOrderID);
            if (notifier != null) {
                notifier.onFailed(cpOrderID, "unpaid", "");
            }
        }
    }
}
