// Stand-in for the geetolsdk client SDK: the user's VIP record as the server sent it.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Vip {
    private int count;
    private String time;

    public int getCount() {
        return count;
    }

    /** Expiry, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }
}
