package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the weather service's answer and the city list, and keeps the last weather in a file.
 * <p>
 * A weather answer is one element:
 * {@code <weather city="" state="" icon="" current="" high="" low="" updated=""/>}; anything
 * else (an {@code <error>} from the service, say) is not weather. The city list is
 * {@code <citys><province name=""><city>name</city>...</province>...</citys>}.
 */
public final class GBWebServiceHelper {
	private static final String WEATHER_FILE = "whiteboard_weather.xml";

	/**
	 * The answer is not a weather report.
	 */
	public static class ForecastParseException extends Exception {
		public ForecastParseException(String message) {
			super(message);
		}

		public ForecastParseException(Throwable cause) {
			super(cause);
		}
	}

	private GBWebServiceHelper() {
	}

	public static WeatherInfo parseWeatherFromStream(Reader reader) throws ForecastParseException {
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
			}
			if (type != XmlPullParser.START_TAG || !"weather".equals(parser.getName())) {
				throw new ForecastParseException("not a weather report");
			}
			final WeatherInfo info = new WeatherInfo();
			info.mCityName = parser.getAttributeValue(null, "city");
			info.mStateDescription = parser.getAttributeValue(null, "state");
			info.mCurTemp = parser.getAttributeValue(null, "current");
			info.mHighTemp = parser.getAttributeValue(null, "high");
			info.mLowTemp = parser.getAttributeValue(null, "low");
			info.mLastUpdateTimeStamp = parser.getAttributeValue(null, "updated");
			final String icon = parser.getAttributeValue(null, "icon");
			info.mStateIconLable = icon == null ? 0 : Integer.parseInt(icon);
			if (info.isInvalid()) {
				throw new ForecastParseException("incomplete weather report");
			}
			return info;
		} catch (ForecastParseException e) {
			throw e;
		} catch (Exception e) {
			throw new ForecastParseException(e);
		}
	}

	/**
	 * The weather saved last, or null if there is none.
	 */
	public static WeatherInfo loadLastSavedWeather(Context context) {
		final File file = new File(context.getFilesDir(), WEATHER_FILE);
		if (!file.exists()) {
			return null;
		}
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			return parseWeatherFromStream(reader);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void saveWeatherToFile(Context context, WeatherInfo info) {
		Writer writer = null;
		try {
			final org.xmlpull.v1.XmlSerializer out = Xml.newSerializer();
			writer = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), WEATHER_FILE)), "UTF-8");
			out.setOutput(writer);
			out.startDocument("UTF-8", null);
			out.startTag(null, "weather");
			out.attribute(null, "city", info.mCityName);
			out.attribute(null, "state", info.mStateDescription);
			out.attribute(null, "icon", String.valueOf(info.mStateIconLable));
			out.attribute(null, "current", info.mCurTemp);
			out.attribute(null, "high", info.mHighTemp);
			out.attribute(null, "low", info.mLowTemp);
			out.attribute(null, "updated", info.mLastUpdateTimeStamp);
			out.endTag(null, "weather");
			out.endDocument();
		} catch (Exception e) {
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The cities of each province, in the order of the list.
	 */
	public static Map<String, List<String>> parseCity(InputStream in) throws Exception {
		final Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			List<String> cities = null;
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if ("province".equals(parser.getName())) {
					cities = new ArrayList<String>();
					map.put(parser.getAttributeValue(null, "name"), cities);
				} else if ("city".equals(parser.getName()) && cities != null) {
					cities.add(parser.nextText().trim());
				}
			}
		} finally {
			in.close();
		}
		return map;
	}
}
