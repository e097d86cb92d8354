/*
 * Holds the list of share offers in plain fields that have getters only. Nothing here sets them,
 * so their values come from whatever fills the object, and a field left unset stays null or 0.
 */
package com.fensazo.retailmsg.model;

import java.util.List;

/**
 * Share info from /app/share: {"issucc","shareitemList":[{"pid","imageurl","sharenum","vipday"}]}.
 */
public class Share {
    private List<Item> shareitemList;

    public List<Item> getShareitemList() {
        return shareitemList;
    }

    public static class Item {
        private String pid;
        private String imageurl;
        private int sharenum;
        private int vipday;

        public String getPid() {
            return pid;
        }

        public String getImageurl() {
            return imageurl;
        }

        public int getSharenum() {
            return sharenum;
        }

        public int getVipday() {
            return vipday;
        }
    }
}
