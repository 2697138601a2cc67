/*
 * Four public String fields for down and up x and y values.
 */
package com.tallarex.ssknife.ad.date;

public class Position {
    public String down_x;
    public String up_x ;
    public String down_y;
    public String up_y ;
}
