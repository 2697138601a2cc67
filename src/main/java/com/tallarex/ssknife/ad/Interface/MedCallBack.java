/*
 * Receives an ad status code, matched against Globals constants, plus a Boolean flag.
 */
package com.tallarex.ssknife.ad.Interface;

public interface MedCallBack {
    public void getResult(int status, Boolean flag);
}
