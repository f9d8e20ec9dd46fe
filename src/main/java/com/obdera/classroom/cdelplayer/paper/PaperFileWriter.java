/*
 * Saves a paper's XML content and a video's time-point list to files. savePaperXmlAsync writes
 * paper.xml on a new background thread through FileUtil with the given key, and saveTimeListFile
 * writes timepoint.xml on the calling thread through PaperXml. Each method writes only when its
 * target file does not exist yet, so a file that is already there is left untouched.
 */
package com.obdera.classroom.cdelplayer.paper;

import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PaperFileWriter {

	/**
	 * 异步保存试卷文件
	 * 
	 * @param fileContent
	 *            试卷内容
	 * @param paperfilepath
	 *            试卷保存目录
	 * */
	public static void savePaperXmlAsync(final String fileContent, final String paperfilepath, final String paperKey) {
		// Each call starts its own thread, so the caller returns before the file is written and
		// gets no result or error back.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Both the content and the key must be non-empty; if either is empty, no file
					// is created at all.
					if (StringUtils.isNotEmpty(fileContent) && StringUtils.isNotEmpty(paperKey)) {
						File paperFile = new File(paperfilepath + File.separator + "paper.xml");
						// createNewFile first leaves an empty paper.xml, and writeFile then fills
						// it by path; the write happens only inside this branch, so an existing
						// file is never overwritten.
						if (!paperFile.exists()) {
							try {
								paperFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							FileUtil.writeFile(paperfilepath + File.separator + "paper.xml", fileContent, paperKey);
						}
					}
				} catch (Exception e) {

				}
			}
		};
		thread.start();
	}

	/**
	 * 保存时间点文件
	 * 
	 * @param timeNodes
	 *            时间点内容
	 * @param timepointdirpath
	 *            时间点保存目录
	 * */
	public static void saveTimeListFile(List<TimeNode> timeNodes, String timepointdirpath) {
		try {
			File file = new File(timepointdirpath);
			if (!file.exists()) {
				// Creates the directory and any missing parents, so that timepoint.xml can be
				// created inside it.
				file.mkdirs();
			}
			String timepointls = timepointdirpath + File.separator + "timepoint.xml";
			File timefile = new File(timepointls);
			// An existing timepoint.xml is kept, and a null list writes nothing, though the
			// directory may still have been created.
			if (!timefile.exists()) {
				if (timeNodes != null) {
					PaperXml.saveTimeList(timeNodes, timefile);
				}

			}
		} catch (Exception e) {
		}
	}

}
