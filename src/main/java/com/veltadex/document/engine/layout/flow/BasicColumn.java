package com.veltadex.document.engine.layout.flow;

import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.core.TextLine;

import java.util.ArrayList;
import java.util.List;

/**
 * A single column. Each line takes its paragraph's line height (or its own ascent plus descent when
 * that is 0), the first line of a paragraph adds spaceBefore above it and the last one spaceAfter
 * below. Lines are aligned inside the column width, or inside their own specified width when the
 * column width is 0, in the same way as fixed pages: right and justifyRight to the right, left,
 * justifyLeft and img paragraphs kept, anything else centred.
 */
public class BasicColumn implements Column {
	private float width;
	private List<TextLine> lines = new ArrayList<TextLine>();
	/**
	 * Each line's x when it entered the column; layout aligns from it.
	 */
	private List<Float> baseX = new ArrayList<Float>();

	public BasicColumn(float width) {
		this.width = width;
	}

	public void append(TextLine line) {
		lines.add(line);
		baseX.add(line.x);
	}

	/**
	 * Puts a line in front of the others.
	 */
	public void push(TextLine line) {
		lines.add(0, line);
		baseX.add(0, line.x);
	}

	/**
	 * Removes the first line; null when empty.
	 */
	public TextLine pop() {
		if (lines.isEmpty()) {
			return null;
		}
		baseX.remove(0);
		return lines.remove(0);
	}

	public TextLine removeLast() {
		if (lines.isEmpty()) {
			return null;
		}
		baseX.remove(baseX.size() - 1);
		return lines.remove(lines.size() - 1);
	}

	public TextLine last() {
		return lines.isEmpty() ? null : lines.get(lines.size() - 1);
	}

	public float height() {
		float height = 0;
		for (TextLine line : lines) {
			height += spaceAbove(line) + advance(line) + spaceBelow(line);
		}
		return height;
	}

	public void layout() {
		float y = 0;
		for (int i = 0; i < lines.size(); i++) {
			TextLine line = lines.get(i);
			y += spaceAbove(line) + advance(line);
			line.y = y;
			y += spaceBelow(line);
			line.x = baseX.get(i) + alignmentOffset(line);
		}
	}

	public List<TextLine> getLines() {
		return lines;
	}

	/**
	 * A paragraph's first line left alone at the foot of the column (an orphan) goes on with the
	 * rest of its paragraph.
	 */
	public TextLine trimKeepWithNext() {
		TextLine line = last();
		if (line == null || lines.size() < 2) {
			return null;
		}
		if (line.getBeginIndex() == 0 && line.getLength() < line.getParagraph().getLength()) {
			return removeLast();
		}
		return null;
	}

	private float alignmentOffset(TextLine line) {
		Paragraph paragraph = line.getParagraph();
		String textAlign = paragraph.getFormat().textAlign;
		float free = (width > 0 ? width : line.getSpecifiedWidth()) - line.getWidth();
		if (textAlign.equals("right") || textAlign.equals("justifyRight")) {
			return free;
		} else if (textAlign.equals("left") || textAlign.equals("justifyLeft") || paragraph.getTag().equals("img")) {
			return 0;
		}
		return free / 2;
	}

	private static float advance(TextLine line) {
		float lineHeight = line.getParagraph().getFormat().lineHeight;
		return lineHeight > 0 ? lineHeight : line.getDescent() - line.getAscent();
	}

	private static float spaceAbove(TextLine line) {
		return line.getBeginIndex() == 0 ? line.getParagraph().getFormat().spaceBefore : 0;
	}

	private static float spaceBelow(TextLine line) {
		boolean lastLine = line.getBeginIndex() + line.getLength() >= line.getParagraph().getLength();
		return lastLine ? line.getParagraph().getFormat().spaceAfter : 0;
	}
}
