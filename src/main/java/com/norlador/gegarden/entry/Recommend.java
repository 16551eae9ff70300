package com.norlador.gegarden.entry;

/**
 * 推荐: one &lt;point&gt; of recommend.xml; photo is an asset file, url is opened in the browser.
 */
public class Recommend {
	private String name;
	private String info;
	private String photo;
	private String url;

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUrl() {
		return url;
	}
}
