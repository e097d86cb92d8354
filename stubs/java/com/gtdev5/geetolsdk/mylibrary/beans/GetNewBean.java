// Stand-in for the geetolsdk client SDK: answer of the new-version check.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class GetNewBean {
    private boolean hasnew;
    private String version;
    private String downurl;
    private String log;

    public boolean isHasnew() {
        return hasnew;
    }

    public String getVersion() {
        return version;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getLog() {
        return log;
    }
}
