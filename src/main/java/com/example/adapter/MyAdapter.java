/*
 * Shows a list of strings, one per row, in the item_text layout through ArrayAdapter's own
 * binding.
 */
package com.example.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalnoria.zhubao.R;

import java.util.List;

/**
 * One line of text a row.
 */
public class MyAdapter extends ArrayAdapter<String> {

	public MyAdapter(Context context, List<String> list) {
		super(context, R.layout.item_text, list);
	}
}
