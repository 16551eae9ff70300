/*
 * Holds one day's weather as strings: day, week, weather, temperature, current temperature,
 * current humidity, wind, images and current advice. Week, humidity, wind and images can be set
 * but have no getter here, while the other five have both. The accessors keep the field's
 * lowercase s prefix, as in getsDay and setsCurAdvice.
 */
package com.norlador.gegarden.entry;

public class Weather {
	private String sDay;
	private String sWeek;
	private String sWeather;
	private String sTemp;
	private String sCurTemp;
	private String sCurHumidity;
	private String sWind;
	private String sImgs;
	private String sCurAdvice;

	public String getsDay() {
		return sDay;
	}

	public void setsDay(String sDay) {
		this.sDay = sDay;
	}

	public void setsWeek(String sWeek) {
		this.sWeek = sWeek;
	}

	public String getsWeather() {
		return sWeather;
	}

	public void setsWeather(String sWeather) {
		this.sWeather = sWeather;
	}

	public String getsTemp() {
		return sTemp;
	}

	public void setsTemp(String sTemp) {
		this.sTemp = sTemp;
	}

	public String getsCurTemp() {
		return sCurTemp;
	}

	public void setsCurTemp(String sCurTemp) {
		this.sCurTemp = sCurTemp;
	}

	public void setsCurHumidity(String sCurHumidity) {
		this.sCurHumidity = sCurHumidity;
	}

	public void setsWind(String sWind) {
		this.sWind = sWind;
	}

	public void setsImgs(String sImgs) {
		this.sImgs = sImgs;
	}

	public String getsCurAdvice() {
		return sCurAdvice;
	}

	public void setsCurAdvice(String sCurAdvice) {
		this.sCurAdvice = sCurAdvice;
	}
}
