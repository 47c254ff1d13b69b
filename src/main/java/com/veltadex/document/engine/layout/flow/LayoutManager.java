package com.veltadex.document.engine.layout.flow;

import com.veltadex.document.engine.FlowDocument;
import com.veltadex.document.engine.display.PageImage;

/**
 * Fills pages of a flow document from its streams.
 */
public interface LayoutManager {
	void setDocument(FlowDocument document);

	/**
	 * Lays out one page of the given size, starting at the record's breaks.
	 */
	PageImage formatPage(BreakRecord currentRecord, float width, float height);

	/**
	 * Where the page after the last formatted one starts; null when the document is exhausted.
	 */
	BreakRecord breakRecord();
}
