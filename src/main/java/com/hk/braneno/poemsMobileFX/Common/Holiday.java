/*
 * Holds one market holiday: market code, date, period and reasons.
 */
package com.hk.braneno.poemsMobileFX.Common;

import java.util.Date;

public class Holiday {
	public String marketCd;
	public Date theDate;
	public String period;
	public String reason;
	String reason_zh;
}
