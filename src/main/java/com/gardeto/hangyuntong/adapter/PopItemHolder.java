/*
 * Caches a row's text view on the inflated view's tag for reuse.
 */
package com.gardeto.hangyuntong.adapter;

import android.widget.TextView;

class PopItemHolder{
	TextView textView;
}
