package com.veltadex.document.engine.layout.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * Where each stream resumes on a page: one Break per stream, in stream order.
 */
public class BreakRecord {
	private List<Break> breaks = new ArrayList<Break>();

	public BreakRecord() {
	}

	/**
	 * Every stream starts at its beginning.
	 */
	public BreakRecord(int streamCount) {
		for (int i = 0; i < streamCount; i++) {
			breaks.add(new Break());
		}
	}

	public List<Break> getBreaks() {
		return breaks;
	}
}
