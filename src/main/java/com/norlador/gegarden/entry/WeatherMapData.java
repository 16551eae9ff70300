package com.norlador.gegarden.entry;

/**
 * 天气名称与图片: one &lt;weather&gt; of weatherMapping.xml; photo is an asset file.
 */
public class WeatherMapData {
	private String name;
	private String photo;

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}
}
