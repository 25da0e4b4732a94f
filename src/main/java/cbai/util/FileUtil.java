/*
 * Static helpers for loading bundled files such as the native library. getInputStream opens a path
 * from the class path after stripping the classpath: prefix, or else from the file system.
 * inputStreamToFile copies that stream into a file in 8 KB chunks.
 */
package cbai.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * 文件操作工具类
 * 
 */
public class FileUtil {

	/**
	 * 类路径前缀
	 */
	private static final String CLASSPATH_PREFIX = "classpath:";

	/**
	 * 获取文件输入流，以classpath:开头的从类路径读取，其余按文件路径读取
	 * @param path 文件路径，eg：classpath:cbai/util/excel/jacob/jacob-1.20-x64.dll
	 * @return 输入流，找不到时返回null
	 */
	public static InputStream getInputStream(String path) {
		if(path.startsWith(CLASSPATH_PREFIX)) {
			return FileUtil.class.getClassLoader().getResourceAsStream(path.substring(CLASSPATH_PREFIX.length()));
		}
		try {
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * 将输入流写入文件，写完后关闭输入流，写入失败时抛出UncheckedIOException
	 * @param is 输入流
	 * @param file 目标文件
	 */
	public static void inputStreamToFile(InputStream is, File file) {
		// Naming is in the try header makes it close together with the output stream, even when
		// reading or writing fails.
		try (InputStream in = is; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
