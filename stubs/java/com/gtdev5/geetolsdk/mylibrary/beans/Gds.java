// Stand-in for the geetolsdk client SDK: one purchasable plan.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Gds {
    private int gid;
    private String payway;

    public int getGid() {
        return gid;
    }

    public String getPayway() {
        return payway;
    }
}
