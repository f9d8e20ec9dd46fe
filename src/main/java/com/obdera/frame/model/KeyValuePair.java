/*
 * Serializable pair of string fields; the constructor overwrites both empty defaults, even with
 * null.
 */
package com.obdera.frame.model;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
	public String key = "";
	public String value = "";

	public KeyValuePair(String k, String v) {
		key = k;
		value = v;
	}
}
