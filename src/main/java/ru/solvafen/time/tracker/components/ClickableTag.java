/*
 * Makes a text span clickable; on a tap it stores the span's start and end offsets, a position and
 * a meta-tag flag as tags on the clicked view, then forwards that view to the listener, which
 * reads them back.
 */
package ru.solvafen.time.tracker.components;

import android.text.style.ClickableSpan;
import android.view.View;

import ru.solvafen.time.tracker.R;

public class ClickableTag extends ClickableSpan {

	public ClickableTag(View.OnClickListener listener, int start, int end,
			boolean isMetaTag) {
		mListener = listener;
		this.start = start;
		this.end = end;
		this.isMetaTag = isMetaTag;
	}

	public ClickableTag(View.OnClickListener listener, int start, int end, int pos,
			boolean isMetaTag) {
		this(listener, start, end, isMetaTag);
		this.pos = pos;
	}

	private View.OnClickListener mListener;
	private int start;
	private int end;
	/**
	 * Stays -1 unless the five-argument constructor sets it.
	 */
	private int pos = -1;
	private boolean isMetaTag;

	@Override
	public void onClick(View v) {
		v.setTag(R.id.row_txt_item_tag, start);
		v.setTag(R.id.row_txt_item_detail, end);
		v.setTag(R.id.search_txt_content_filter, pos);
		v.setTag(R.string.tag_or_metatag_settag, isMetaTag);
		mListener.onClick(v);
	}
}
