/*
 * Lays out the pages of a fixed document on request and keeps each finished page image in a cache
 * keyed by page index. A request for a page goes through getPageImage, which calls layoutPage only
 * when the cache has no image for that index. layoutPage lays out each named stream of the page,
 * and layoutStream types each paragraph into lines. Lines are stacked downward using the shared y
 * field, which is reset for each stream. The paragraph attributes "x", "y" and "w" can pin a
 * paragraph to a set position and width.
 */
package com.veltadex.document.engine.layout;

import android.util.SparseArray;

import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.FixedDocument;
import com.veltadex.document.engine.Page;
import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.core.AdvancedTextTypesetter;
import com.veltadex.document.engine.core.TextLine;
import com.veltadex.document.engine.core.TextTypesetter;
import com.veltadex.document.engine.display.PageImage;
import com.veltadex.document.engine.display.StreamImage;

import java.util.List;

public class FixedDocumentPaginator extends BaseDocumentPaginator {
	private FixedDocument document;
	private SparseArray<PageImage> pageCache = new SparseArray<PageImage>();
	/**
	 * Running vertical position within the stream being laid out. layoutStream resets it to 0 and
	 * layoutParagraph advances it, so two layouts must not run at the same time; layoutPage is
	 * synchronized for that reason.
	 */
	private float y;

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		// The cast means any Document that is not a FixedDocument throws ClassCastException here.
		this.document = (FixedDocument) document;
	}

	public PageImage pageAtPointer(TextPointer pointer) {
		if (pointer == null || !pointer.isValid()) {
			return null;
		} else {
			int index = document.pageIndexAtPointer(pointer);
			return getPageImage(index);
		}
	}

	public PageImage pageAtIndex(int index) {
		// Valid indexes run from 0 to pageCount minus 1; an index equal to pageCount already
		// returns null.
		if (index < 0 || index >= document.pageCount()) {
			return null;
		} else {
			return getPageImage(index);
		}
	}

	public int indexAtPointer(TextPointer pointer) {
		return document.pageIndexAtPointer(pointer);
	}

	public TextPointer pointerAtPageIndex(int index) {
		return document.pointerAtPageIndex(index);
	}

	private PageImage getPageImage(int index) {
		// On a cache hit the stored image is returned; on a miss layoutPage builds the image and
		// also stores it in the cache.
		PageImage image = pageCache.get(index);
		if (image == null) {
			image = layoutPage(index);
		}
		return image;
	}

	private synchronized PageImage layoutPage(int index) {
		Page page = document.getPageStreams(index);
		PageImage pageImage = new PageImage();
		for (String id : page.streamNames()) {
			List<Paragraph> stream = page.getStream(id);
			layoutStream(stream, pageImage);
		}
		pageImage.zoomFactor = 0;
		// The source size is the width and height the image reports once all streams are added,
		// plus the right and bottom margins.
		pageImage.sourceWidth = pageImage.getWidth() + document.marginRight;
		pageImage.sourceHeight = pageImage.getHeight() + document.marginBottom;
		pageCache.put(index, pageImage);
		return pageImage;
	}

	private void layoutStream(List<Paragraph> stream, PageImage pageImage) {
		// An empty stream adds no StreamImage to the page, and this check also keeps stream.get(0)
		// from failing.
		if (stream.size() == 0) {
			return;
		}
		// Each stream's lines are measured from y 0. Every stream is then placed at the same
		// top-left margin offset.
		y = 0;
		StreamImage streamImage = new StreamImage();
		streamImage.start = stream.get(0).start;
		for (Paragraph paragraph : stream) {
			layoutParagraph(paragraph, streamImage);
		}
		streamImage.x = document.marginLeft;
		streamImage.y = document.marginTop;
		pageImage.addStreamImage(streamImage);
	}

	private void layoutParagraph(Paragraph paragraph, StreamImage stream) {
		TextTypesetter typesetter = document.useAdvancedLayout ? new AdvancedTextTypesetter(paragraph) : new TextTypesetter(paragraph);
		float x = 0;
		// The value -1 means the paragraph has no "y" attribute. Any y of 0 or more resets the
		// running y, so that paragraph is placed absolutely and the paragraphs after it continue
		// below it. Without "w", a width of 0 goes to the typesetter. A malformed number throws
		// NumberFormatException.
		float y = -1;
		float width = 0;
		if (paragraph.attributes.containsKey("x")) {
			x = Float.parseFloat(paragraph.attributes.get("x"));
		}
		if (paragraph.attributes.containsKey("y")) {
			y = Float.parseFloat(paragraph.attributes.get("y"));
		}
		if (paragraph.attributes.containsKey("w")) {
			width = Float.parseFloat(paragraph.attributes.get("w"));
		}
		if (y >= 0) {
			this.y = y;
		}
		this.y += paragraph.getFormat().spaceBefore;
		int index = 0;
		// Each line starts at the current character index, and its length moves the index on. A
		// null line ends the paragraph early.
		while (index < paragraph.getLength()) {
			TextLine line = typesetter.createTextLine(index, width);
			if (line == null) {
				break;
			}
			line.x = x;
			// For right alignment the line shifts by the gap between its specified and actual
			// width: x 10, specified 200, width 150 gives x 60. Any other alignment except left
			// and justifyLeft is centred, unless the tag is "img"; the same gap of 50 then gives x
			// 35.
			if (paragraph.getFormat().textAlign.equals("right") || paragraph.getFormat().textAlign.equals("justifyRight")) {
				line.x += line.getSpecifiedWidth() - line.getWidth();
			} else if (!(paragraph.getFormat().textAlign.equals("left"))
					&& !(paragraph.getFormat().textAlign.equals("justifyLeft")) && !(paragraph.getTag().equals("img"))) {
				line.x = x + (line.getSpecifiedWidth() - line.getWidth()) / 2;
			}
			// y grows before it is assigned, so each line sits one lineHeight below the last. With
			// spaceBefore 4 and lineHeight 12, the first line gets y 16 and the second 28.
			this.y += paragraph.getFormat().lineHeight;
			line.y = this.y;
			stream.addTextLine(line);
			index += line.getLength();
		}
		this.y += paragraph.getFormat().spaceAfter;
	}

	protected void clearDecorations() {
		// Only cached pages have decorations to clear; pages laid out later start from a new
		// PageImage.
		for (int i = 0; i < pageCache.size(); i++) {
			PageImage pageImage = pageCache.valueAt(i);
			pageImage.decorations = null;
		}
	}
}
