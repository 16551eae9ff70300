/*
 * Pairs an image's file name and path with a view object and a bitmap object, both typed only as
 * Object. Those two fields are transient, so serializing keeps only the name and path, and a
 * deserialized copy has both objects null.
 */
package com.norlador.gegarden.entry;

import java.io.Serializable;

public class MyImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileName;
	private String filePath;
	private transient Object viewObject;
	private transient Object bitMapObject;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Object getViewObject() {
		return viewObject;
	}

	public void setViewObject(Object viewObject) {
		this.viewObject = viewObject;
	}

	public Object getBitMapObject() {
		return bitMapObject;
	}

	public void setBitMapObject(Object bitMapObject) {
		this.bitMapObject = bitMapObject;
	}
}
