/*
 * Reads two boolean switches for local search from the bundled XML resource cfg into static
 * fields, at most once per process. load guards the work with initialized, parseConfig walks the
 * pull parser to each default_config start tag, and readAttribute copies the recognised
 * attributes. Callers read menuEnabled and translucent after calling load; until then both stay
 * false.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

public class LocalSearchConfig {
	
	private static boolean loadedFlag = false;
	
	private static boolean initialized =false;
	
	public static boolean menuEnabled = false;
	public static boolean translucent = false;

	public static void load(Resources res) {
		
		// The flag is set before parsing, so a parse that fails is not retried by a later load
		// call.
		if (!initialized) {
			initialized = true;
			parseConfig(res.getXml(R.xml.cfg));
		}
		
	}


	private static void parseConfig(XmlResourceParser xml) {
		
		try {
			
			while (true) {
				int code = xml.next();
				if (code == XmlPullParser.END_DOCUMENT) {
					break;
				}
				// Every default_config tag is read, so when several exist the last value for an
				// attribute wins; unrecognised attribute names are ignored by readAttribute.
				if (code == XmlPullParser.START_TAG) {
					final String name = xml.getName();
					if (name.equals("default_config")) {
						AttributeSet attrSet = Xml.asAttributeSet(xml);
						int attrCount = attrSet.getAttributeCount();
						for (int i = 0; i != attrCount; i++) {
							final String attrName = attrSet.getAttributeName(i);
							readAttribute(attrSet, attrName, i);
						}
					}
				}
				
			}

		} catch (Exception e) {
			// On a parse error the loop stops, and the fields keep whatever values were read
			// before the failure.
			e.printStackTrace();
		} finally {
			xml.close();
		}
	}

	private static void readAttribute(AttributeSet attrSet, String attrName, int index) {

		boolean value;
		if (attrName.equals("localsearch.menu")) {
			value = attrSet.getAttributeBooleanValue(index, false);
			menuEnabled = value;
		}
		else if (attrName.equals("localsearch.translucent")) {
			value = attrSet.getAttributeBooleanValue(index, false);
			translucent = value;
		}
	}
}
