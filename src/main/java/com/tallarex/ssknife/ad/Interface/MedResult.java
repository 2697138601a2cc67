package com.tallarex.ssknife.ad.Interface;

/**
 * Declares one callback for a status code with a flag, and one for a code.
 */
public interface MedResult {
    public void getMyResult(int status, Boolean flag);
    public void getStatics(int code);
}
