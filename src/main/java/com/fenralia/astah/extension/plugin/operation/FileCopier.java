/*
 * Copies one file into a folder under its own name, creating the folder and the target file first;
 * PluginInstaller uses it to place a plugin jar in the plugins directory.
 */
package com.fenralia.astah.extension.plugin.operation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileCopier {
	File copy(File folder, File srcFile)
			throws FileNotFoundException, IOException {

		if (folder == null) {
			throw new IllegalArgumentException("Specified folder is null");
		}

		if (folder.isFile()) {
			throw new IllegalArgumentException("Specified folder is file");
		}

		if (srcFile == null) {
			throw new IllegalArgumentException("Specified fileName is null");
		}

		if (srcFile.isDirectory()) {
			throw new IllegalArgumentException("Doesn't support folder copy.");
		}

		File dstFile = createFile(folder, srcFile.getName());

		int bufSize = 1024 * 1024; // 1MB
		byte[] buf = new byte[bufSize];
		int readSize = 0;
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(srcFile);
			// FileOutputStream truncates, so an existing file of the same name in the folder is
			// overwritten.
			fos = new FileOutputStream(dstFile);
			while (readSize != -1) {
				readSize = fis.read(buf);
				if (readSize == -1) {
					break;
				}
				fos.write(buf, 0, readSize);
			}
			return dstFile;
		} catch (IOException e) {
			throw e;
		} finally {
			// The nested finally closes the input even when closing the output throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		}
	}

	private File createFile(File folder, String fileName) {

		// createNewFile returns false for an existing file; the copy stream then replaces its
		// contents.
		folder.mkdirs();
		File file = new File(folder, fileName);

		try {
			file.createNewFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}
}
