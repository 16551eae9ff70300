/*
 * Holds one TextView reference, groupItem, with package access.
 */
package com.norlador.gegarden.activity;

import android.widget.TextView;

class ViewHolder {

	TextView groupItem;

}
