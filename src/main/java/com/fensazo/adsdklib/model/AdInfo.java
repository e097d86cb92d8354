/*
 * Mutable holder for one ad's fields, filled through setters. The adapters read the title and the
 * image URL; link and open way have getters too.
 */
package com.fensazo.adsdklib.model;

/**
 * One ad from the ad server. openWay: "1" web page, "2" APK download, "3" app market.
 */
public class AdInfo {
    private String pid;
    private String title;
    private String adImage;
    /**
     * seqNo and ord can be set but have no getter here.
     */
    private int seqNo;
    private int ord;
    private String linkUrl;
    private String openWay;

    /**
     * The setter is named setPID, while the field is pid.
     */
    public void setPID(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getOpenWay() {
        return openWay;
    }

    public void setOpenWay(String openWay) {
        this.openWay = openWay;
    }
}
