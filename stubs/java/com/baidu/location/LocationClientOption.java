/*
 * Stand-in for the Baidu location SDK's client option (location device, not served by any
 * registry).
 */
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;

    /** The coordinate system of the fixes, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 only one fix is given per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether fixes carry the province, city and street address. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
