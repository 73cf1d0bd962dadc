/*
 * Creates folders and deletes folder contents recursively; deleteFile and deleteAllFiles call each
 * other, so a folder is emptied before it is deleted itself.
 */
package cn.solvelia.tyjy.pub.util;

import java.io.File;

/**
 * 文件与文件夹操作
 */
public class FileUtil {

	/** 建立文件夹（连同不存在的上级文件夹） */
	public static void createFileFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/** 删除文件夹中的全部文件与子文件夹，文件夹本身保留 */
	public static void deleteAllFiles(String path) {
		File folder = new File(path);
		File[] files = folder.listFiles();
		// listFiles gives null when the path is missing or is not a folder, and then nothing is
		// deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteFile(file.getPath());
		}
	}

	/** 删除一个文件；若是文件夹，连同其中的全部内容一起删除 */
	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			deleteAllFiles(path);
		}
		file.delete();
	}
}
