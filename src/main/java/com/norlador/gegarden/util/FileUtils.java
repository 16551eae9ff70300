/*
 * Reads bundled XML asset files into lists of entity objects with XStream, one loader per file,
 * and then closes the asset stream through closeStream, which AsyncBitmapLoader also uses. Each
 * loader builds its own XStream with the DOM driver and maps one element name to the entity class.
 */
package com.norlador.gegarden.util;

import android.content.Context;

import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.entry.Recommend;
import com.norlador.gegarden.entry.WeatherMapData;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FileUtils {
	/**
	 * 初始化数据
	 * 
	 * @param context
	 */
	public static List<MarkerPoint> initData(Context context) {
		XStream xstream = new XStream(new DomDriver());
		// The alias maps each <point> element to MarkerPoint, so the file's items must use that
		// element name.
		xstream.alias("point", MarkerPoint.class);
		InputStream ips = null;
		try {
			// If the asset can't be opened, the error is only printed and ips stays null, and that
			// null is then passed to fromXML.
			ips = context.getAssets().open("content.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Unchecked cast, so the root element must deserialize to a List.
		List<MarkerPoint> points = (List<MarkerPoint>) xstream.fromXML(ips);
		closeStream(ips);
		return points;
	}
	
	public static List<MarkerPoint> initPhotoData(Context context) {
		XStream xstream = new XStream(new DomDriver());
		xstream.alias("point", MarkerPoint.class);
		InputStream ips = null;
		try {
			ips = context.getAssets().open("content-photos.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<MarkerPoint> points = (List<MarkerPoint>) xstream.fromXML(ips);
		closeStream(ips);
		return points;
	}
	public static List<Recommend> initRecommendData(Context context) {
		XStream xstream = new XStream(new DomDriver());
		xstream.alias("point", Recommend.class);
		InputStream ips = null;
		try {
			ips = context.getAssets().open("recommend.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<Recommend> points = (List<Recommend>) xstream.fromXML(ips);
		closeStream(ips);
		return points;
	}
	//初始化天气对应的数据
	public static List<WeatherMapData> loadWeatherMappingData(Context context){
		XStream xstream = new XStream(new DomDriver());
		// Weather items use the element name <weather>, unlike the <point> used by the other three
		// files.
		xstream.alias("weather", WeatherMapData.class);
		InputStream ips = null;
		try {
			ips = context.getAssets().open("weatherMapping.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<WeatherMapData> points = (List<WeatherMapData>) xstream.fromXML(ips);
		closeStream(ips);
		return points;
	}

	/** Closes a stream, which is null when it could not be opened. */
	static void closeStream(InputStream inputStream) {
		if (inputStream == null)
			return;
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
