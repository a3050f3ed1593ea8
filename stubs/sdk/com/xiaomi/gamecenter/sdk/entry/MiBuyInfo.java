/* Stand-in for the Xiaomi game SDK's purchase description (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Holds the values as set, unchecked; MiCommplatform reads only the product code and logs
 * toString.
 */
public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    private String productCode;
    private int count;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "MiBuyInfo{product=" + productCode + ", count=" + count + ", order=" + cpOrderId + ", user=" + cpUserInfo + "}";
    }
}
