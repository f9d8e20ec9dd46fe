/*
 * Entries are read in order and written below the package's own folder. The package is deleted
 * only after every entry has been read without an exception, so after a failure it stays and any
 * files already written remain.
 */
package com.obdera.classroom.cwarepackage.zip;

import android.content.Context;

import com.obdera.frame.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded courseware package into the folder that holds it, then deletes the package.
 */
public class ZipUtil {

	/**
	 * Entries under a folder named after the courseware are put straight into the target folder.
	 * The device key is for packages that carry encrypted files; plain entries are written as they
	 * are. Returns 1 when done, 0 when the package can't be read.
	 */
	public static int unzip(Context context, String zipPath, String cwareName, String key) {
		File zip = new File(zipPath);
		File target = zip.getParentFile();
		String prefix = cwareName == null || cwareName.isEmpty() ? null : cwareName + "/";
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				String name = entry.getName();
				if (prefix != null && name.startsWith(prefix)) {
					// Only one leading courseware folder is stripped: with cwareName c1, the entry
					// c1/video/a.mp4 becomes video/a.mp4 in the target folder.
					name = name.substring(prefix.length());
				}
				File out = new File(target, name);
				// Entries whose path resolves outside the target folder, for example through '..'
				// parts, are skipped. So is the stripped folder entry itself, whose empty name
				// resolves to the target.
				if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileUtil.copy(in, new FileOutputStream(out));
			}
		} catch (Exception e) {
			return 0;
		}
		zip.delete();
		return 1;
	}
}
