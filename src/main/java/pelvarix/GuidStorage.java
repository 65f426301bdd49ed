/*
 * Stores one identifier string in a file under the external storage's Android/data area and reads
 * it back. saveGuid first removes a same-named folder at the storage root, then writes the string,
 * replacing any earlier content; loadGuid reads the file as UTF-8 and joins its lines. Both get
 * the path from getGuidFile, so they always use the same location. Errors are logged rather than
 * thrown: save returns silently and load returns null.
 */
package pelvarix;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public final class GuidStorage {
	/**
	 * 儲存 VponGuid 的檔案根目錄 建議用以下檔案路徑 /Android/data/
	 */
	private static File getGuidFile(){
		// The full path is the external storage root plus Android/data/pelvarix006/vpadnguid006. Each
		// call creates the directory as a side effect, even when only loading.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
		
		File file = 	new File(path, "/pelvarix006");
	    file.mkdirs();
		file = new File(file, "vpadnguid006");
		return file;
	}
	

	public static void saveGuid(String guid) {
		try{
			// remove the folder of the same name directly under the storage root
			File rootFolder = new File(Environment.getExternalStorageDirectory(),  "/pelvarix006");
			if(rootFolder.exists()){
				// The folder is emptied depth-first because File.delete removes only empty
				// directories.
				deleteRecursively(rootFolder);
			}
			File file = getGuidFile();
			if (!file.exists()) {
				file.createNewFile();

			}

			PrintStream ps = null;
			try {
				// FileOutputStream opened without append truncates the file, so it holds only the
				// latest string.
				ps = new PrintStream(new FileOutputStream(file));
				ps.print(guid);
			} catch (FileNotFoundException e) {
				SdkLogger.error("VponGuid", "saveGuid throw FileNotFoundException", e);
			} finally {
				// PrintStream does not throw IOException on write; closing in finally releases the
				// handle on every path.
				if (ps != null)
					ps.close();
			}
			return;
		} catch (IOException e) {
			SdkLogger.error("VponGuid", "saveGuid throw IOException", e);
		} catch (NullPointerException e) {
			SdkLogger.error("VponGuid", "saveGuid throw NullPointerException", e);
		} catch (Exception e) {
			SdkLogger.error("VponGuid", "saveGuid throw Exception", e);
		}

	}

	public static String loadGuid() {
		String guid = null;

		final File file = getGuidFile();

		// A missing or unreadable file gives null, the same result as a failed read.
		if ((file != null && !file.exists()) || !file.canRead())
			return null;

		InputStream in = null;
		InputStreamReader ir = null;
		try {
			in = new FileInputStream(file);
			ir = new InputStreamReader(in, "UTF-8");
			BufferedReader br = new BufferedReader(ir);
			StringBuffer sb = new StringBuffer();
			String s;
			// readLine drops line terminators, so a file containing "ab\ncd" loads as "abcd".
			while ((s = br.readLine()) != null)
				sb.append(s);

			guid = sb.toString();
			// Closing br also closes ir and in; the finally block repeats those closes for the
			// error path, and closing an already closed stream has no effect.
			br.close();
		} catch (UnsupportedEncodingException e) {
			SdkLogger.error("VponGuid", "loadGuid throw UnsupportedEncodingException", e);
		} catch (FileNotFoundException e) {
			SdkLogger.error("VponGuid", "loadGuid throw FileNotFoundException", e);
		} catch (IOException e) {
			SdkLogger.error("VponGuid", "loadGuid throw IOException", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					SdkLogger.error("VponGuid", "loadGuid in.close throw IOException", e);
				}
			}
			if (ir != null) {
				try {
					ir.close();
				} catch (IOException e) {
					SdkLogger.error("VponGuid", "loadGuid ir.close throw IOException", e);
				}
			}
		}
		return guid;
	}
	
	private static boolean deleteRecursively(File dir) {
		if (dir.exists()) {
			File[] children = dir.listFiles();
			// listFiles returns null when the path is not a directory or cannot be listed; the
			// method then returns true without deleting it.
			if (children == null) {
				return true;
			}
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					// Results of nested deletes are ignored; only the final dir.delete decides the
					// return value.
					deleteRecursively(children[i]);
				} else {
					children[i].delete();
				}
			}
		}
		return dir.delete();
	}
}
