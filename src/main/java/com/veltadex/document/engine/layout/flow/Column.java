package com.veltadex.document.engine.layout.flow;

import com.veltadex.document.engine.core.TextLine;

import java.util.List;

/**
 * Lines stacked top to bottom in an area of a page.
 */
public interface Column {
	void append(TextLine line);

	/**
	 * Returns null when the column is empty.
	 */
	TextLine removeLast();

	TextLine last();

	/**
	 * Height the lines take when laid out.
	 */
	float height();

	/**
	 * Gives each line its x and y.
	 */
	void layout();

	List<TextLine> getLines();
}
