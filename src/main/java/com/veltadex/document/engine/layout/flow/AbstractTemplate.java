/*
 * Base for page templates that place typeset lines into columns and track, for each stream,
 * whether space remains. addLine types one line at the layout data's index and appends it to a
 * column. The subclass's overflow test then decides whether the line stays, and the success field
 * reports whether the typesetter produced a line at all.
 */
package com.veltadex.document.engine.layout.flow;

import com.veltadex.document.engine.FlowDocument;
import com.veltadex.document.engine.core.TextLine;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTemplate implements Template {
	protected FlowDocument document;
	protected boolean success;
	protected float width;
	protected float height;
	protected Map<String, Boolean> space = new HashMap<String, Boolean>();

	public boolean spaceRemaining(String streamID) {
		// The stream id needs an entry in space; a missing one unboxes null and throws
		// NullPointerException.
		return space.get(streamID);
	}

	protected abstract boolean overflow(String streamID);

	protected void addLine(LayoutData data, Column column, float width, float indent) {
		TextLine line = data.typesetter.createTextLine(data.index, width);
		// A null line means the paragraph has no more text at data.index. success then becomes
		// false, so the caller can move to the next block.
		success = (line != null);
		if (!success) {
			return;
		}
		if (indent > 0) {
			line.x = indent;
		}
		column.append(line);
		// The line is appended first so overflow can test the column with it in place. If it
		// overflows, the line is removed, the stream is marked full, and data.index stays put, so
		// the next page starts with that line.
		if (overflow(data.streamID)) {
			space.put(data.streamID, false);
			column.removeLast();
		} else {
			data.index += line.getLength();
		}
	}
}
