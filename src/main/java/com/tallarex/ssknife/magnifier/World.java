/*
 * Holds app-wide constants and shared mutable state: message IDs for the tool screens, a
 * preferences file name with two of its keys, and static fields that any class can read and write.
 */
package com.tallarex.ssknife.magnifier;

import android.graphics.Color;

public class World {
	/**
	 * Each ID is distinct; together they use the values 1 to 22, with 2 and 14 not assigned.
	 */
	public static final int MSGID_ABOUT = 1;
	public static final int MSGID_CROSSRULER = 10;
	public static final int MSGID_DISTANT = 8;
	public static final int MSGID_EXIT = 7;
	public static final int MSGID_LEVELMACHINE = 11;
	public static final int MSGID_LEVELRULER = 9;
	public static final int MSGID_MENUVIEW = 13;
	public static final int MSGID_PROTRACTOR = 5;
    public static final int MSGID_RULER = 3;
    public static final int MSGID_RULERDIAGONAL = 4;
    public static final int MSGID_SETTINGS = 6;
    public static final int MSGID_SHARE = 18;
    public static final int MSGID_VERTICALRULER = 12;
    public static final int MSGID_COMPASS = 16;
    public static final int MSGID_FLASHLIGHT = 15;
    public static final int MSGID_MAGNIFIER = 17;
    public static final int MSGID_RATING = 19;
    public static final int MSGID_WARN = 20;
    public static final int MSGID_NOISECHECK = 21;
    public static final int MSGID_FEEDBACK = 22;

	public static final String ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
	/**
	 * Name of a preferences file, followed by two keys used inside it.
	 */
	public static final String PREFERENCESNAME = "AndroidRuler";
	public static final String PREFERENCES_FIRESTTELENT = "isfirsttelent";
	public static final String PREFERENCES_SCREENSIZE = "screensize";

	/**
	 * Plain static fields that are never persisted here, so each new process starts from these
	 * initial values.
	 */
	public static boolean isFirstOpen;
	public static int g_CurrentView;
	/**
	 * Color.WHITE is the int 0xFFFFFFFF, so colorTemp starts fully opaque.
	 */
	public static int colorTemp = Color.WHITE;
	public static double ScreenSize = 3.2;

}
