// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHelper {
	// 文件的文字，文件不存在时为 ""
	public static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	// 把 raw 资源复制到存储卡的 dir/fileName，dir 为 "" 时在根目录
	public static void copyRawResource(Context context, String dir, String fileName, int rawId) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		try (InputStream in = context.getResources().openRawResource(rawId);
				OutputStream out = new FileOutputStream(new File(folder, fileName))) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
