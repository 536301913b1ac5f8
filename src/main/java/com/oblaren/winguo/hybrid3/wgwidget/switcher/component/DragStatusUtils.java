/*
 * Stores the current switch order in the app-private file switcher.bin as one count byte followed
 * by one byte per entry, and reads it back. Both methods swallow IOExceptions; loading then
 * returns null.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 当前的开关排列状态工具集
 */
public class DragStatusUtils {
	
    private static final String FILENAME = "switcher.bin";

    public static int[] loadCurrentSwitchs(Context context, int count) {
    	FileInputStream in = null;
    	try {
    		in = context.openFileInput(FILENAME);
    		int length = in.read();
    		
    		// A count of -1 means the stored length is used; an empty file then yields null.
    		if(count == -1) {
    			if(length == -1) {
    				return null;
    			}
    			count = length;
    		}
        	// If the file holds fewer entries than count, the remaining slots stay 0.
        	int[] buffer = new int[count];
        	int index = 0;
        	int value = 0;
        	while((value = in.read()) != -1 && index < count) {
        		buffer[index++] = value;
        	}
        	return buffer;
    	} catch (IOException e) {
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
    	return null;
    }
    
    public static void saveCurrentSwitchs(Context context, int[] currents) {
    	FileOutputStream out = null;
    	try {
    		out = context.openFileOutput(FILENAME, 0);
    		int length = currents.length;
    		// write(int) keeps only the low 8 bits, so the length and every value must fit in
    		// 0-255 to read back unchanged.
    		out.write(length);
    		for(int i=0; i<length; i++) {
    			out.write(currents[i]);
    		}
		} catch (IOException e) {
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
    }
}
