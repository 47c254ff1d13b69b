/*
 * Holds two columns of lines. Lines go into the first column until its height reaches the limit.
 * The overflowing line, along with any keep-with-next lines trimmed from the end of the first
 * column, then moves to the second column, and every later line goes there too. height reports
 * only the second column, and balance evens out the two columns afterwards.
 */
package com.veltadex.document.engine.layout.flow;

import com.veltadex.document.engine.core.TextLine;

import java.util.ArrayList;
import java.util.List;

public class DoubleColumn implements Column {
	private BasicColumn column1;
	private BasicColumn column2;
	private float x2;
	private float maxHeight;
	private boolean firstColumn;
	private List<TextLine> allLines;

	public DoubleColumn(float width1, float width2, float height) {
		// Lines moved into the second column get x equal to width2, the second width passed in.
		x2 = width2;
		column1 = new BasicColumn(width1);
		column2 = new BasicColumn(width2);
		maxHeight = height;
		firstColumn = true;
	}

	public void append(TextLine line) {
		if (firstColumn) {
			column1.append(line);
			// Once the first column reaches maxHeight, the switch is permanent; this class puts no
			// height limit on column 2.
			if (column1.height() >= maxHeight) {
				column1.removeLast();
				line.x = x2;
				column2.append(line);
				// Lines trimmed from the end of column 1 by trimKeepWithNext are pushed onto
				// column 2 one at a time until trimKeepWithNext returns null.
				TextLine keptLine = column1.trimKeepWithNext();
				while (keptLine != null) {
					column2.push(keptLine);
					keptLine = column1.trimKeepWithNext();
				}
				firstColumn = false;
			}
		} else {
			column2.append(line);
		}
	}

	public TextLine removeLast() {
		if (column2.last() != null) {
			return column2.removeLast();
		} else {
			return column1.removeLast();
		}
	}

	public TextLine last() {
		if (column2.last() != null) {
			return column2.last();
		} else {
			return column1.last();
		}
	}
	
	public float height() {
		return column2.height();
	}

	public void layout() {
	  column1.layout();
	  column2.layout();
  }

	public List<TextLine> getLines() {
		// The combined list is built on the first call and then cached, so lines added later do
		// not appear in it.
		if (allLines == null) {
			allLines = new ArrayList<TextLine>();
			allLines.addAll(column1.getLines());
			allLines.addAll(column2.getLines());
		}
		return allLines;
	}

	public TextLine trimKeepWithNext() {
		return column2.trimKeepWithNext();
	}

	public void balance() {
		// Lines move from the end of column 1 to column 2 while column 1 is taller. If column 2
		// then ends up taller, one line is popped back to column 1.
		while (column1.height() > column2.height()) {
			TextLine line = column1.removeLast();
			if (line != null) {
				column2.push(line);
			}
		}
		if (column2.height() > column1.height()) {
			TextLine line = column2.pop();
			column1.append(line);
		}
	}
}
