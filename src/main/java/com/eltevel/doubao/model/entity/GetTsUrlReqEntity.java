/*
 * Holds four request parameters and renders them as a query string; device, os and st are preset,
 * while items must be set by the caller.
 */
package com.eltevel.doubao.model.entity;

public class GetTsUrlReqEntity {

    private String mItems;
    private String mDevice = "android";
    private String mOs = "4.0";
    private String mSt = "2,1";

    public String getItems() {
        return mItems;
    }

    public void setItems(String mItems) {
        this.mItems = mItems;
    }

    public String getDevice() {
        return mDevice;
    }

    public void setDevice(String mDevice) {
        this.mDevice = mDevice;
    }

    public String getOs() {
        return mOs;
    }

    public void setOs(String mOs) {
        this.mOs = mOs;
    }

    public String getSt() {
        return mSt;
    }

    public void setSt(String mSt) {
        this.mSt = mSt;
    }

    /**
     * With setItems("a") and the defaults this gives "items=a&device=android&os=4.0&st=2,1"; if
     * items was never set, StringBuilder writes "items=null".
     */
    public String toParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("items=").append(mItems)
                .append("&").append("device=").append(mDevice)
                .append("&").append("os=").append(mOs)
                .append("&").append("st=").append(mSt);
        return sb.toString();
    }
}
