/*
 * Reads and writes a flat XML metadata document: a MetaInfo root whose child elements each hold
 * one text value, kept as a HashMap from element name to string. Parsing starts from a stream, a
 * file path or a named entry in a zip archive. The file and zip variants open a stream and hand it
 * to parseMetaInfo, which closes it. writeMetaInfoFile serializes a map back into the same shape.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class MetaInfoParser {
	
	/**
	 * Returns null only for a null stream. On a parse error the trace is printed and the pairs
	 * read so far are returned, so a caller may get a partial map. The stream is closed in every
	 * case.
	 */
	public static HashMap parseMetaInfo(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}

		HashMap metaInfo = new HashMap();

		try {
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlPullParser.setInput(inputStream, "utf-8");
			xmlPullParser.next(); // reach the content.
			// The loop advances with next() at its end. The START_TAG branch also consumes one
			// event, the element's text, before that.
			for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.getEventType()) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String tagName = xmlPullParser.getName();
						// Keeps any element other than MetaInfo, at any depth, whose first child
						// event is text. For example, <title>Blue</title> stores title -> Blue,
						// while an empty element is skipped. A later element with the same name
						// overwrites the earlier value.
						if (!tagName.equals("MetaInfo")) {
							xmlPullParser.next();
							if (xmlPullParser.getEventType() == XmlPullParser.TEXT) {
								metaInfo.put(tagName, xmlPullParser.getText());
							}
						}
					break;
				}
				xmlPullParser.next();
			}
		} catch (Exception e) {
              e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ioe) {
                  ioe.printStackTrace();
			}
		}
		return metaInfo;
	}

	/**
	 * Returns null when the path does not exist or cannot be opened; otherwise returns
	 * parseMetaInfo's result.
	 */
	public static HashMap parseMetaInfoFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			HashMap metaInfo = null;
			try {
				metaInfo = parseMetaInfo(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return metaInfo;
		} else {
			return null;
		}
	}

	/**
	 * Walks every entry and parses the one named entryName. Returns null if the archive cannot be
	 * read or has no such entry, and exceptions are swallowed.
	 */
	public static HashMap parseMetaInfoFromZip(String zipFile, String entryName) {
		HashMap result = null;
		InputStream entryStream = null;
		ZipFile packageZip = null;
		try {
			packageZip = new ZipFile(zipFile);
			Enumeration en = packageZip.entries();
			while (en.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) en.nextElement();
				if (zipEntry.getName().equals(entryName)) {
					entryStream = packageZip.getInputStream(zipEntry);
					result = parseMetaInfo(entryStream);
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (packageZip != null) {
					packageZip.close();
				}
				if (entryStream != null) {
					entryStream.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	/**
	 * Replaces the file at filePath with the serialized map and returns true on success. It
	 * returns false for a path ThemeUtils.isEmptyString rejects, a null or empty map, or any write
	 * failure. A failure after the file is opened deletes it.
	 */
	public static boolean writeMetaInfoFile(String filePath, HashMap metaInfoMap) {
		if (ThemeUtils.isEmptyString(filePath) || metaInfoMap == null || metaInfoMap.size() == 0) {
			return false;
		}

		File metaInfoFile = new File(filePath);
		if (metaInfoFile.exists()) {
			metaInfoFile.delete();
		}
		
		try {
			metaInfoFile.createNewFile();
		} catch (IOException e) {
			return false;
		}

		FileOutputStream metaInfoFileOutputStream = null;
		OutputStreamWriter writer = null;

		try {
			metaInfoFileOutputStream = new FileOutputStream(metaInfoFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			metaInfoFile.delete();
			return false;
		}

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		boolean ret = true;
		
		// The whole document is built in a StringWriter first, so nothing is written to the file
		// unless serialization succeeds.
		try {
			xmlSerializer.setOutput(stringWriter);
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag(null, "MetaInfo");
			Object[] keys = metaInfoMap.keySet().toArray();
			for (int i = 0, size = keys.length; i < size; i++) {
				// Keys and values must be Strings and each key a usable element name. Otherwise
				// the cast or the serializer throws, the file is deleted and false is returned.
				String temp = (String) keys[i];
				xmlSerializer.startTag(null, temp);
				xmlSerializer.text((String) metaInfoMap.get(temp));
				xmlSerializer.endTag(null, temp);
			}
			xmlSerializer.endTag(null, "MetaInfo");
			xmlSerializer.endDocument();			

			stringWriter.flush();
			stringWriter.close();
			writer = new OutputStreamWriter(metaInfoFileOutputStream);
			writer.write(stringWriter.toString());
			writer.close();
			metaInfoFileOutputStream.close();
		} catch (Exception e) {
			metaInfoFile.delete();
			e.printStackTrace();
			ret = false;
		} finally {
			if (metaInfoFileOutputStream != null) {
				try {
					metaInfoFileOutputStream.close();
				} catch (IOException e) {}
			}

			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {}
			}
		}

		return ret;
	}
}
