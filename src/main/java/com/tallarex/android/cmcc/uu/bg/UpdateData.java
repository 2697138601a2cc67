/*
 * Thread subclass with an empty run, so starting it does nothing.
 */
package com.tallarex.android.cmcc.uu.bg;

public class UpdateData extends Thread {
	@Override
	public void run() {
	 }
	
}
