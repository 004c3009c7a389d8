/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): an order handed to the
 * channel's pay. toString lists the fields set, in order. */
package com.yxxiaomi.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public String getCpOrderID() {
        return (String) fields.get("cpOrderID");
    }

    public String getExtrasParams() {
        return (String) fields.get("extrasParams");
    }

    public void setGoodsID(String v) {
        fields.put("goodsID", v);
    }

    public void setGoodsName(String v) {
        fields.put("goodsName", v);
    }

    public void setCpOrderID(String v) {
        fields.put("cpOrderID", v);
    }

    public void setCount(int v) {
        fields.put("count", v);
    }

    public void setAmount(double v) {
        fields.put("amount", v);
    }

    public void setPrice(double v) {
        fields.put("price", v);
    }

    public void setGoodsDesc(String v) {
        fields.put("goodsDesc", v);
    }

    public void setExtrasParams(String v) {
        fields.put("extrasParams", v);
    }

    public void setCallbackUrl(String v) {
        fields.put("callbackUrl", v);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
