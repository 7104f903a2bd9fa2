/*
 * Stand-in for the Nox platform SDK (sign-in and payment service, not rebuilt here): one order to pay.
 */
package com.bignox.sdk.export.entity;

public class KSConsumeEntity {
    private String mGoodsTitle;
    private String mGoodsDesc;
    private String mGoodsOrderId;
    private long mOrderCoin;
    private String mPrivateInfo;

    public void setGoodsTitle(String goodsTitle) {
        mGoodsTitle = goodsTitle;
    }

    public void setGoodsDesc(String goodsDesc) {
        mGoodsDesc = goodsDesc;
    }

    public String getGoodsOrderId() {
        return mGoodsOrderId;
    }

    public void setGoodsOrderId(String goodsOrderId) {
        mGoodsOrderId = goodsOrderId;
    }

    /** The amount in fen. */
    public long getOrderCoin() {
        return mOrderCoin;
    }

    public void setOrderCoin(long orderCoin) {
        mOrderCoin = orderCoin;
    }

    public void setPrivateInfo(String privateInfo) {
        mPrivateInfo = privateInfo;
    }

    @Override
    public String toString() {
        return "KSConsumeEntity{goodsTitle=" + mGoodsTitle + ", goodsOrderId=" + mGoodsOrderId + ", orderCoin=" + mOrderCoin + "}";
    }
}
