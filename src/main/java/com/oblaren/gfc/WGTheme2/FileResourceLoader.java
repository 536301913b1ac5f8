/*
 * Serves theme resources from files in the manager's theme directory. An image name is tried first
 * with a nine-patch extension and then as a plain png. Colors and config strings come from two XML
 * files in that directory. Each file is parsed into a map on first use and kept until unLoad
 * clears it. getXml reads a whole file into memory and returns a parser over that copy, and the
 * color and config loaders parse through it.
 */
package com.oblaren.gfc.WGTheme2;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.android.internal.util.XmlUtils;
import com.oblaren.gfc.GBMiscUtils.config.GBOSConfig;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.HyperUtils.image.DrawableDecoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class FileResourceLoader implements ResourceLoader {
    /**
     * Tried before the plain extension, so a nine-patch wins over a plain png of the same base
     * name.
     */
    private static final String PIC_FILE_EXT_NAME_NINE = ".9.png";
    private static final String PIC_FILE_EXT_NAME = ".png";

    final WGThemeResourceManager manager;

    /**
     * Raw map from color name to an Integer ARGB value, so reads must cast. configMap likewise
     * maps string keys to String values.
     */
    private final HashMap colorMap;
    private final HashMap configMap;

    /**
     * Each flag is set at the start of its load, even if that load then fails. A missing or broken
     * file therefore leaves an empty map that is not re-read until unLoad resets the flag.
     */
    private boolean configLoaded;
    private boolean colorLoaded;

    public FileResourceLoader(WGThemeResourceManager manager) {
        this.manager = manager;

        colorMap = new HashMap();
        configMap = new HashMap();

        colorLoaded = false;
        configLoaded = false;
    }

    /**
     * Example: picName "bg" with theme directory /x/theme tries /x/theme/bg.9.png, then
     * /x/theme/bg.png, and returns null if neither exists.
     */
    private String getImageFileAbsPath(String picName) {
        String imageAbsPath = manager.mFileThemeDir + File.separator + picName + PIC_FILE_EXT_NAME_NINE;
        if (!GBFileHelper.isFileExists(imageAbsPath)) {
            imageAbsPath = manager.mFileThemeDir + File.separator + picName + PIC_FILE_EXT_NAME;
            if (!GBFileHelper.isFileExists(imageAbsPath)) {
                imageAbsPath = null;
            }
        }

        return imageAbsPath;
    }

    /**
     * Returns null when the file is absent, so callers must handle a null path.
     */
    final String getResFileAbsPath(String fileName) {
        String retVal = manager.mFileThemeDir + File.separator + fileName;
        if (!GBFileHelper.isFileExists(retVal)) {
            retVal = null;
        }

        return retVal;
    }

    private boolean loadColors(Context context) {
        boolean retVal = false;

        // The map is cleared and the flag set before parsing. Entries read before a later parse
        // error stay in the map.
        colorMap.clear();
        colorLoaded = true;

        try {
            if (GBFileHelper.isFileExists(getResFileAbsPath("hybrid3_theme_colors.xml"))) {
                XmlPullParser xmlPullParser = getXml(context, "hybrid3_theme_colors.xml");
                if (xmlPullParser != null) {
                    // Advances to the first element and throws unless it is named "resources". The
                    // catch below then leaves the map empty.
                    XmlUtils.beginDocument(xmlPullParser, "resources");

                    // Depth of the root element. The loop ends at the end tag that closes the
                    // root, or at the end of the document.
                    int depth = xmlPullParser.getDepth();
                    do {
                        int type = xmlPullParser.next();
                        if (type == XmlPullParser.END_TAG && xmlPullParser.getDepth() <= depth) {
                            break;

                        } else if (type == XmlPullParser.END_DOCUMENT) {
                            break;
                        }

                        if (type == XmlPullParser.START_TAG) {
                            if (xmlPullParser.getName().equals("color")) {
                                // The key is the element's first attribute, whatever its name. For
                                // example, <color name="title">#FF0000</color> stores "title"
                                // mapped to 0xFFFF0000. nextText returns the element's text and
                                // moves to its end tag.
                                String colorKey = xmlPullParser.getAttributeValue(0);
                                String colorValStr = xmlPullParser.nextText();
                                if (colorValStr != null && colorValStr.length() > 0) {
                                    // A value Color.parseColor rejects throws
                                    // IllegalArgumentException. That ends the whole parse through
                                    // the catch, and later colors are never read.
                                    int colorVal = Color.parseColor(colorValStr);
                                    colorMap.put(colorKey, colorVal);
                                }
                            }
                        }
                    } while (true);

                    retVal = true;
                }
            }

        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }

        return retVal;
    }

    /**
     * Same parsing scheme as loadColors, applied to the config file and its string elements.
     */
    private boolean loadConfig(Context context) {
        boolean retVal = false;

        configMap.clear();
        configLoaded = true;

        try {
            if (GBFileHelper.isFileExists(getResFileAbsPath("hybrid3_theme_config.xml"))) {
                XmlPullParser xmlPullParser = getXml(context, "hybrid3_theme_config.xml");
                if (xmlPullParser != null) {
                    XmlUtils.beginDocument(xmlPullParser, "resources");
                    int depth = xmlPullParser.getDepth();

                    do {
                        int type = xmlPullParser.next();
                        if (type == XmlPullParser.END_TAG && xmlPullParser.getDepth() <= depth) {
                            break;

                        } else if (type == XmlPullParser.END_DOCUMENT) {
                            break;
                        }

                        if (type == XmlPullParser.START_TAG) {
                            if (xmlPullParser.getName().equals("string")) {
                                // For example, <string name="font">serif</string> stores "font"
                                // mapped to "serif". An element with empty text is skipped, so
                                // getConfigVal returns null for its key.
                                String key = xmlPullParser.getAttributeValue(0);

                                String val = xmlPullParser.nextText();
                                if (val != null && val.length() > 0) {
                                    configMap.put(key, val);
                                }
                            }
                        }
                    } while (true);

                    retVal = true;
                }
            }

        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }

        return retVal;
    }

    private void unloadColors() {
        colorMap.clear();
        // Resetting the flag makes the next color lookup re-read the file from disk.
        colorLoaded = false;
    }

    private void unloadConfig() {
        configMap.clear();
        configLoaded = false;
    }

    @Override
    public final BitmapDrawableHolder getBitmap(Context context, String picName, int targetWidth, int targetHeight, Config config) {
        BitmapDrawableHolder retVal = null;

        String imagePath = getImageFileAbsPath(picName);
        if (imagePath != null) {
            // Decoded through the manager's shared image cache, as in the other loaders.
            retVal = BitmapDrawableHolder.createFromFile(context, imagePath, targetWidth, targetHeight, config, manager.mImageCache);
        }

        return retVal;
    }

    @Override
    public final int getColor(Context context, String colorKey) {
        // Loads lazily on the first lookup. The flag stays set even if loading fails, so a failed
        // load is not retried on each call.
        if (!colorLoaded) {
            loadColors(context);
        }

        int retVal = 0;
        // An unknown key yields 0.
        if (colorMap.containsKey(colorKey)) {
            retVal = ((Integer) colorMap.get(colorKey)).intValue();
        }

        return retVal;
    }

    @Override
    public final String getConfigVal(Context context, String key) {
        if (!configLoaded) {
            loadConfig(context);
        }

        // Returns null for a key that is missing or had empty text.
        return (String) configMap.get(key);
    }

    @Override
    public final Drawable getDrawable(Context context, String picName) {
        Drawable retVal = null;

        String imagePath = getImageFileAbsPath(picName);
        if (imagePath != null) {
            retVal = DrawableDecoder.createFromFile(context, imagePath);
        }
        return retVal;
    }

    @Override
    public final XmlPullParser getXml(Context context, String xmlName) {
        // Returns null on any failure. That includes a missing file, where getResFileAbsPath
        // yields null and the FileInputStream constructor throws, which the catch below handles.
        FileInputStream in = null;
        XmlPullParser retVal = null;

        try {
            in = new FileInputStream(getResFileAbsPath(xmlName));

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            retVal = factory.newPullParser();

            // On Ice Cream Sandwich and later, a leading UTF-8 byte order mark is stripped before
            // the parser sees the stream. The file is read whole here, since it is closed below
            // before the caller parses.
            if (GBOSConfig.hasIceCreamSandwich()) {
                BOMInputStream bomIn = new BOMInputStream(in, false, new ByteOrderMark[] { ByteOrderMark.UTF_8 });
                retVal.setInput(new ByteArrayInputStream(IOUtils.toByteArray(bomIn)), "UTF-8");

            } else {
                // The byte array is sized with available(), filled by a single read and decoded as
                // UTF-8. Parsing then runs on the in-memory string, so closing the file in the
                // finally block does not affect the returned parser.
                byte[] bomBytes = new byte[in.available()];
                in.read(bomBytes);
                String str = new String(bomBytes, "UTF-8");
                retVal.setInput(new StringReader(str));
            }

        } catch (OutOfMemoryError e) {
            retVal = null;

        } catch (Exception e) {
            retVal = null;

        } finally {
            try {
                if (in != null) {
                    // Closing happens on every path, and a close error is ignored so it doesn't
                    // replace the result.
                    in.close();
                }

            } catch (IOException e) {
            }
        }

        return retVal;
    }

    @Override
    public final boolean hasColor(Context context, String colorKey) {
        // Shares the lazy color load with getColor, so either call can trigger the file read.
        if (!colorLoaded) {
            loadColors(context);
        }

        return colorMap.containsKey(colorKey) ? true : false;
    }

    @Override
    public final boolean hasImage(Context context, String picName) {
        // Checks the same two candidate file names as image loading, without decoding anything.
        return getImageFileAbsPath(picName) != null ? true : false;
    }

    @Override
    public final void unLoad() {
        // Clears both maps and resets both flags, so after a theme switch the files are parsed
        // afresh on next use.
        unloadColors();
        unloadConfig();
    }
}
