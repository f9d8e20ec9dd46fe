/*
 * Holds two request-code constants and the extra key that OneShotAlarm reads its text from.
 */
package com.obdera.taizhou.phone.receiver;

public class AlarmExtras {

	public static int FIRST_REQUEST_CODE=234;
	
	public static int SECOND_REQUEST_CODE=334;
	
	public static String EXTRA_KEY="EXTRA";
	
}
