/*
 * Holds one mutable static string that the whole process shares.
 */
package cn.ralrotra.client998984.api;

public class URLParam {
	/** The login string; ContentActivityGroup restores it from the "login" preferences. */
	public static String LoginStr = "";
}
