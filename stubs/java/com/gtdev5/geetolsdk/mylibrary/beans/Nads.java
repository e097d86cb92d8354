// Stand-in for the geetolsdk client SDK: one ad slot of the config.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Nads {
    private int ips;
    private int type;
    private String channel;
    private String code;
    private String number;
    private String desc;

    public int getIps() {
        return ips;
    }

    public int getType() {
        return type;
    }

    public String getChannel() {
        return channel;
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }

    public String getDesc() {
        return desc;
    }
}
