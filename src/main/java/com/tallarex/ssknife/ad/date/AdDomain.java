/*
 * Carries one ad's display and tracking fields as a plain bean with no logic beyond storing and
 * returning values; the download half comes from AdDownLoadInfo. Not every field has both
 * accessors here. diffHandle can only be set and btnUrl can only be read. Values are kept exactly
 * as given, and nothing checks that URLs are present or that width and height are positive.
 */
package com.tallarex.ssknife.ad.date;

import java.util.List;

/**
 * One ad entry from the ad server. The download half (target, size and the download, finish,
 * install and active pings) is AdDownLoadInfo's.
 */
public class AdDomain extends AdDownLoadInfo {
    private String cpId;
    private boolean diffHandle;
    /**
     * Stored as given; nothing here derives it from width and height.
     */
    private double imageRation;
    private String actionDeepLink;
    private String adType;
    private String adShowType;
    private String interactionType;
    private String imgUrl;
    private String iconUrl;
    private String btnUrl;
    private String title;
    private String topic;
    private int width;
    private int height;
    private long expirationTime;
    /**
     * A raw List, so each element reads back as Object and the caller must cast it; it is null
     * until setShow is called.
     */
    private List show;
    /**
     * Raw like show, and null until setClick is called.
     */
    private List click;
    /**
     * Both ints stay 0 until set, and no range is enforced.
     */
    private int platType;
    private int hrefType;
    /**
     * Both flags default to false until their setters run.
     */
    private boolean rtp;
    private boolean rtp1;

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setDiffHandle(boolean diffHandle) {
        this.diffHandle = diffHandle;
    }

    public double getImageRation() {
        return imageRation;
    }

    public void setImageRation(double imageRation) {
        this.imageRation = imageRation;
    }

    public String getActionDeepLink() {
        return actionDeepLink;
    }

    public void setActionDeepLink(String actionDeepLink) {
        this.actionDeepLink = actionDeepLink;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdShowType() {
        return adShowType;
    }

    public void setAdShowType(String adShowType) {
        this.adShowType = adShowType;
    }

    public String getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBtnUrl() {
        return btnUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stored with no unit conversion, and getexpiration_time returns the same number unchanged.
     */
    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /** The expiry in seconds, as the server sends it. */
    public long getexpiration_time() {
        return expirationTime;
    }

    public List getShow() {
        return show;
    }

    public void setShow(List show) {
        this.show = show;
    }

    public List getClick() {
        return click;
    }

    public void setClick(List click) {
        this.click = click;
    }

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public int getHrefType() {
        return hrefType;
    }

    public void setHrefType(int hrefType) {
        this.hrefType = hrefType;
    }

    /**
     * A boolean getter named with get rather than is; it returns false until setRtp is called.
     */
    public boolean getRtp() {
        return rtp;
    }

    public void setRtp(boolean rtp) {
        this.rtp = rtp;
    }

    public boolean getRtp1() {
        return rtp1;
    }

    public void setRtp1(boolean rtp1) {
        this.rtp1 = rtp1;
    }
}
