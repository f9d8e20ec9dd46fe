/*
 * Reads a stream whole into UTF-8 text and parses XML text into a DOM document; together they turn
 * a response stream into a Document.
 */
package com.obdera.frame.util;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlUtil {

	/** The stream's text, read as UTF-8; null when it can't be read. */
	public static String streamToString(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop ends at the end of the stream, where read returns -1; the stream is left
			// open for the caller to close.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}
}
