/*
 * Extends YoujiBean with a constructor that takes five strings and has an empty body.
 */
package com.norlador.gegarden.activity;

import com.norlador.gegarden.entry.YoujiBean;

/**
 * 游记显示
 */

public class YoujiBean1  extends  YoujiBean{

	    public YoujiBean1(String id,String name,String description,String img_path,String content){
	 }
}
