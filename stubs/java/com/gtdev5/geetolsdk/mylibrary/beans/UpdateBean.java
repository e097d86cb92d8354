// Stand-in for the geetolsdk client SDK: app config from /app/update (switches, ads, VIP, goods).
package com.gtdev5.geetolsdk.mylibrary.beans;

import com.google.gson.Gson;

import java.util.List;

public class UpdateBean {
    private boolean issucc;
    private String msg;
    private String share_url;
    private List<Swt> swt;
    private List<List<Nads>> nads;
    private Config config;
    private Vip vip;
    private List<Gds> gds;

    public boolean getIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public String getShare_url() {
        return share_url;
    }

    public List<Swt> getSwt() {
        return swt;
    }

    public List<List<Nads>> getNads() {
        return nads;
    }

    public Config getConfig() {
        return config;
    }

    public Vip getVip() {
        return vip;
    }

    public List<Gds> getGds() {
        return gds;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Config {
        private String wxid;

        public String getWxid() {
            return wxid;
        }
    }
}
