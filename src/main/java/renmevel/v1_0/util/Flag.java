/*
 * Holds string keys for faction actions; MANAGE's value is "adminflag", so stored data uses that
 * text rather than the field name.
 */
package renmevel.v1_0.util;

public class Flag {
	public static String INVITE = "invite";
	public static String UNINVITE = "uninvite";
	
	public static String MANAGE = "adminflag";
	public static String CLAIM = "claim";
	public static String UNCLAIM = "unclaim";
	public static String OUTPOST = "outpost";
	public static String INTERACT = "interact";
	public static String SETHQ = "sethq";
	public static String REGROUP = "regroup";
}
