/*
 * Holds data for one download target: its URL, name, size and app name, plus four raw lists named
 * for the download, download-finish, install and active stages. Each field has a plain getter and
 * setter with no checks.
 */
package com.tallarex.ssknife.ad.date;

import java.io.Serializable;
import java.util.List;

/**
 * Because it is Serializable, it can be put in an Intent or Bundle. Java serialization then needs
 * every list element to be serializable too.
 */
public class AdDownLoadInfo implements Serializable {
    private String targetUrl;
    private String targetName;
    private int targetSize;
    private String targetAppName;
    /**
     * Raw List types: the element type is not fixed, so callers must cast each entry themselves.
     */
    private List download;
    private List downloadFinish;
    private List install;
    private List active;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
    }

    public int getTargetSize() {
        return targetSize;
    }

    public String getTargetAppName() {
        return targetAppName;
    }

    public void setTargetAppName(String targetAppName) {
        this.targetAppName = targetAppName;
    }

    public List getDownload() {
        return download;
    }

    public void setDownload(List download) {
        this.download = download;
    }

    public List getDownloadFinish() {
        return downloadFinish;
    }

    public void setDownloadFinish(List downloadFinish) {
        this.downloadFinish = downloadFinish;
    }

    public List getInstall() {
        return install;
    }

    public void setInstall(List install) {
        this.install = install;
    }

    public List getActive() {
        return active;
    }

    public void setActive(List active) {
        this.active = active;
    }
}
