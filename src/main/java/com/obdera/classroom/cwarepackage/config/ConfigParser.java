/*
 * Reads a zip archive from a local file path and turns each config.xml found exactly one folder
 * deep into a CwareConfig. Each matching entry is read as a string, decrypted with CryptUtil under
 * a fixed key, parsed into a DOM and handed to parseConfigXml, which copies the first text of each
 * known tag into the config. The returned list follows the order of the zip entries.
 */
package com.obdera.classroom.cwarepackage.config;

import com.obdera.frame.crypto.CryptUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * config.xml解析器
 */
public class ConfigParser {

	/**
	 * 解析压缩包中的各个config.xml
	 */
	public static List<CwareConfig> parseConfigZip(String configZipUrl) {
		// An empty or null path returns null; any other path returns a list, which may be empty.
		List<CwareConfig> configList = null;

		if (StringUtils.isEmpty(configZipUrl)) {
			return configList;
		}
		configList = new ArrayList<CwareConfig>();
		try {
			ZipFile zipFile = null;
			ZipEntry entry;
			Enumeration<?> enu;
			zipFile = new ZipFile(configZipUrl);
			enu = zipFile.entries();
			while (enu.hasMoreElements()) {
				entry = (ZipEntry) enu.nextElement();
				if (!entry.isDirectory()) {
					String fileName = entry.getName();
					InputStream imageStream = zipFile.getInputStream(entry);
					// Only the second path segment is checked. "course1/config.xml" matches, while
					// a root-level "config.xml" (one segment) and "a/b/config.xml" (second segment
					// "b") do not.
					String[] urlSegs = fileName.split("/");
					if (urlSegs.length > 1) {
						String name = urlSegs[1];
						if ("config.xml".equals(name)) {
							// 字节流转成字符串
							String str = XmlUtil.streamToString(imageStream);
							// 解密
							str = CryptUtil.decrypt("<CONFIG_DECRYPT_KEY>", str);
							Document d = XmlUtil.parse(str);
							CwareConfig config = parseConfigXml(d);
							configList.add(config);
						}
					}
					// The stream is closed for every file entry, whether or not it matched.
					imageStream.close();
				}
			}
		} catch (Exception ex) {
			// Any exception, whether from opening, decrypting or parsing, stops the scan; configs
			// added before it remain in the returned list.
			Logger.info("ConfigParser", "解析Config数组异常" + ex.toString());
			ex.printStackTrace();
		}
		return configList;
	}

	/**
	 * 解析单个config文档
	 */
	private static CwareConfig parseConfigXml(Document d) {
		// Each tag is looked up with its exact case anywhere under the root, and only the first
		// occurrence's first child value is used. A missing or empty tag leaves the field null, or
		// 0 for the play type.
		CwareConfig config = new CwareConfig();
		Element root = d.getDocumentElement();

		NodeList itemList = root.getElementsByTagName("CwareID");
		Node item = itemList.item(0);
		if (item != null && item.getFirstChild() != null) {
			String value = item.getFirstChild().getNodeValue();
			config.setCwareId(value);
		}

		itemList = root.getElementsByTagName("cwid");
		item = itemList.item(0);
		if (item != null && item.getFirstChild() != null) {
			String value = item.getFirstChild().getNodeValue();
			config.setCwId(value);
		}

		itemList = root.getElementsByTagName("CwareName");
		item = itemList.item(0);
		if (item != null && item.getFirstChild() != null) {
			String value = item.getFirstChild().getNodeValue();
			config.setCwareName(value);
		}
		itemList = root.getElementsByTagName("pathurl");
		item = itemList.item(0);
		if (item != null && item.getFirstChild() != null) {
			String value = item.getFirstChild().getNodeValue();
			config.setPathUrl(value);
		}

		itemList = root.getElementsByTagName("VideoID");
		item = itemList.item(0);
		if (item != null && item.getFirstChild() != null) {
			String value = item.getFirstChild().getNodeValue();
			config.setVideoId(value);
		}

		itemList = root.getElementsByTagName("VideoName");
		item = itemList.item(0);
		if (item != null && item.getFirstChild() != null) {
			String value = item.getFirstChild().getNodeValue();
			config.setVideoName(value);
		}

		itemList = root.getElementsByTagName("PlayType");
		item = itemList.item(0);
		if (item != null && item.getFirstChild() != null) {
			String type = item.getFirstChild().getNodeValue();
			// Integer.parseInt throws on non-numeric text; the exception propagates out to
			// parseConfigZip's catch and ends the whole scan.
			int value = Integer.parseInt(type);
			config.setPlayType(value);
		}

		itemList = root.getElementsByTagName("VideoUrl");
		item = itemList.item(0);
		if (item != null && item.getFirstChild() != null) {
			String value = item.getFirstChild().getNodeValue();
			config.setVideoUrl(value);
		}

		return config;
	}
}
