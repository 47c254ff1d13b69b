/*
 * Keeps the FlowDocument given to setDocument for subclasses and builds a typesetter for a
 * stream's block by index.
 */
package com.veltadex.document.engine.layout.flow;

import com.veltadex.document.engine.FlowDocument;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.core.TextTypesetter;

public abstract class AbstractLayoutManager implements LayoutManager {
	protected FlowDocument document;

	public void setDocument(FlowDocument document) {
		this.document = document;
	}

	/**
	 * Null past the stream's last paragraph.
	 */
	protected TextTypesetter typesetterForParagraphIndex(Stream stream, int index) {
		if (index < 0 || index >= stream.getBlocks().size()) {
			return null;
		}
		// A new typesetter is made on every call; nothing is cached.
		return new TextTypesetter(stream.getBlocks().get(index));
	}
}
