/*
 * Finds writable storage roots by probing the file system. scanDirectories walks the tree below
 * "/" and collects directories that are both readable and writable into the shared static
 * candidateDirs list. findWritableRoots then confirms each candidate with a test file and trims
 * its path to a two- or three-level prefix. A prefix is kept only if it is itself writable and not
 * already listed.
 */
package com.obdera.taizhou.course.utils;

import java.io.File;
import java.util.ArrayList;

public class StorageScanner {

	/** 候选目录 */
	public static ArrayList<File> candidateDirs;

	/***
	 * 寻找可写的存储卡目录
	 * 
	 * @return 可写存储卡目录列表
	 */
	public static ArrayList<String> findWritableRoots() {
		// 可写的候选目录
		ArrayList<File> ableDirs = new ArrayList<File>();
		// 可写存储卡目录
		ArrayList<String> ableRoots = new ArrayList<String>();
		// The shared list is reset before the scan and again at the end, so results do not pile up
		// between calls.
		candidateDirs = new ArrayList<File>();
		scanDirectories(new File("/"), 3);
		for (File file : candidateDirs) {
			String path = file.getAbsolutePath() + "/test";
			if (canCreateFile(path)) {
				ableDirs.add(file);
				// 取前两级目录
				int index = StorageScanner.indexOfNthSeparator(
						file.getAbsolutePath(), "/", 2);
				if (index > 0) {
					// For /storage/sdcard0/Download, index is 9 and this takes "/storage". The
					// three-level attempt gives index2 17 and "/storage/sdcard0".
					String indexStr = file.getAbsolutePath().substring(0,
							index - 1);
					if (!ableRoots.contains(indexStr)) {
						if (new File(indexStr).canWrite()
								&& canCreateFile(indexStr + "/test")) {
							ableRoots.add(indexStr);
						} else {
							// 前两级不可写时尝试前三级目录
							int index2 = StorageScanner.indexOfNthSeparator(
									file.getAbsolutePath(), "/", 3);
							if (index != index2) {
								if (index2 > 0) {
									indexStr = file.getAbsolutePath()
											.substring(0, index2 - 1);
									if (!ableRoots.contains(indexStr)
											&& new File(indexStr).canWrite()
											&& canCreateFile(indexStr + "/test")) {
										ableRoots.add(indexStr);
									}
								}
							}
						}
						System.out.println(indexStr);
					}// 是否包含
				}
			}
		}
		candidateDirs = new ArrayList<File>();
		System.out.println(ableRoots);
		return ableRoots;
	}

	/**
	 * Starting at "/" with 3, directories up to three levels deep can become candidates. The depth
	 * drops to 2, 1 and 0 on the way down, and recursion stops at 0.
	 */
	public static void scanDirectories(File file, int deepth) {
		deepth--;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// A directory whose name contains a dot never becomes a candidate, but it is
					// still searched for deeper candidates.
					boolean flag = f.getName().contains(".");
					if (!flag) {
						if (f.canRead() && f.canWrite()) {
							candidateDirs.add(f);
						} else {
							if (deepth > 0) {
								scanDirectories(f, deepth);
							}
						}
					} else {
						if (deepth > 0) {
							scanDirectories(f, deepth);
						}
					}
				}// if is d 文件夹
			}// for file
		}// if != null
	}

	// 通过创建并删除测试文件判断路径是否可写
	public static boolean canCreateFile(String path) {
		boolean canReadWrite = false;
		if (path != null) {
			File _test = new File(path);
			// An existing file makes the result false, so probing never deletes one. The test file
			// is removed right after a successful create.
			if (!_test.exists()) {
				try {
					canReadWrite = _test.createNewFile();
					_test.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return canReadWrite;
	}

	// 返回第 nth 个分隔符之后的位置，找不到时返回 -1
	private static int indexOfNthSeparator(String file, String separator,
			int nth) {
		// For "/mnt" with nth 2, the first separator moves last to 1. The next indexOf returns -1,
		// so the method reports that the separator was not found.
		int last = 0;
		for (; last < file.length() && nth > 0; nth--, last++) {
			last = file.indexOf(separator, last);
			if (last == -1)
				break;
		}
		return last;
	}
}
