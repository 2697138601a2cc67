/*
 * Defines two version codes; getNowVersion always returns CMCC (2).
 */
package com.tallarex.android.cmcc.uu.bg;

public class Version {
	public final static int ONEDARGON=1;
	public final static int CMCC=2;
	public static int getNowVersion(){
		return CMCC;
	}
}
