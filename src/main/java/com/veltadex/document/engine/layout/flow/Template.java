package com.veltadex.document.engine.layout.flow;

import com.veltadex.document.engine.display.PageImage;

/**
 * The arrangement of columns on a page.
 */
public interface Template {
	/**
	 * Starts an empty page of the given size.
	 */
	void initialize(float width, float height);

	boolean spaceRemaining(String streamID);

	/**
	 * Sets the next line of data's paragraph; false when the paragraph has no more lines.
	 */
	boolean layoutLine(LayoutData data);

	PageImage drawPage();
}
