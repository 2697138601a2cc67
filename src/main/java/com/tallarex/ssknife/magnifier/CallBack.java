/*
 * Single-method callback whose excute runs whatever action the implementer supplies.
 */
package com.tallarex.ssknife.magnifier;

public interface CallBack {
	void excute();
}
