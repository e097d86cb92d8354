// Stand-in for the geetolsdk client SDK: Alipay order answer (package_str is the order string).
package com.gtdev5.geetolsdk.mylibrary.beans;

public class ApliyBean {
    private boolean issucc;
    private String msg;
    private String package_str;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public String getPackage_str() {
        return package_str;
    }
}
