package com.norlador.gegarden.util;

import android.content.Context;

import com.norlador.gegarden.entry.DongtaiBean;

import java.util.List;

/**
 * Shows one DongtaiBean per row, as ListViewAdapter shows a recommendation.
 */
public class DongtaiListViewAdapter extends ListViewAdapter {
	public DongtaiListViewAdapter(Context context,List<DongtaiBean> dongtai){
		super(context, dongtai);
	}
}
