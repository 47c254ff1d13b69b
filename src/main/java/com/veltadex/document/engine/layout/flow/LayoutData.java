package com.veltadex.document.engine.layout.flow;

import com.veltadex.document.engine.core.TextTypesetter;

/**
 * Progress through one stream: the paragraph being set, its typesetter (null past the stream's
 * end) and the offset in the paragraph of the next line.
 */
public class LayoutData {
	public String streamID;
	public int paragraph;
	public TextTypesetter typesetter;
	public int index;
}
