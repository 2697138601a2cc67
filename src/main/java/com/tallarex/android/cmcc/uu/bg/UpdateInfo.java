/*
 * Groups state, user, device and app info objects; the constructor creates each one, so no field
 * starts null.
 */
package com.tallarex.android.cmcc.uu.bg;

public class UpdateInfo{
	
	public StateInfo state;
	public UserInfo user;
	public DeviceInfo device;
	public AppInfo app;
	
	public UpdateInfo() {
		state = new StateInfo();
	    user = new UserInfo();
	    device = new DeviceInfo();
	    app = new AppInfo();
	}
}
