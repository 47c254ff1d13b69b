/*
 * Marks where a page starts in a stream, as a paragraph index plus a character offset, both 0 by
 * default.
 */
package com.veltadex.document.engine.layout.flow;

public class Break {
	public int paragraph = 0;
	public int index = 0;

	public Break() {
	}

	public Break(int paragraph, int index) {
		this.paragraph = paragraph;
		this.index = index;
	}
}
