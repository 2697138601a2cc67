/*
 * Three public strings; two default to empty, sadImageBitMap to null.
 */
package com.tallarex.ssknife.ad.date;

public class ImageBitMapInfo {
    public String scloseBtnBitMap = ""; // 关闭按钮
    public String siconBitMap = "";
    public String sadImageBitMap;
}
