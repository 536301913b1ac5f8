/*
 * Stores the toolbar switch list in a private app file and reads it back. The file holds one
 * length byte, then one byte per switch, because FileOutputStream.write(int) keeps only the low
 * eight bits. saveCurrentSwitchs writes this layout and loadCurrentSwitchs reads it. For example,
 * saving {3,1,4} writes bytes 3,3,1,4. Loading that file with maxLen -1 returns [3,1,4], and with
 * maxLen 5 returns [3,1,4,0,0].
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DragStatusUtils {
	private static final String FILENAME = "lifeplatform.bin";

	/**
	 * Passing maxLen -1 takes the array length from the stored header. With an empty file the
	 * header read gives -1, so the method returns null. A missing file throws
	 * FileNotFoundException, which is caught and also gives null.
	 */
	public static int[] loadCurrentSwitchs(Context context, int maxLen) {
		int[] ws = null;
		int total = 0;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(FILENAME);
			total = fis.read();
			int len = maxLen == -1 ? total : maxLen;
			if (len == -1) {
				return null;
			}

			ws = new int[len];
			int sw = 0;
			// The read runs before the bound check. Entries left over when the file is shorter
			// than len stay 0.
			for (int i = 0; (sw = fis.read()) != -1 && i < len; i++) {
				ws[i] = sw;
			}
		} catch (IOException e) {
			ws = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return ws;
	}

	public static void saveCurrentSwitchs(Context context, int[] ws) {
		FileOutputStream fos = null;

		try {
			// MODE_PRIVATE replaces any earlier contents. Write errors are swallowed, so a failed
			// save leaves no sign for the caller.
			fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);

			int len = ws.length;
			fos.write(len);
			for (int i = 0; i < len; i++) {
				fos.write(ws[i]);
			}
		} catch (IOException e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
