package com.veltadex.document.engine.layout;

import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.display.PageImage;

/**
 * Turns a document into page images and maps between pages and text pointers.
 */
public abstract class BaseDocumentPaginator {

	public abstract Document getDocument();

	public abstract void setDocument(Document document);

	public abstract PageImage pageAtPointer(TextPointer pointer);

	public abstract PageImage pageAtIndex(int index);

	public abstract int indexAtPointer(TextPointer pointer);

	public abstract TextPointer pointerAtPageIndex(int index);

	/**
	 * Call after the document's decorations change: laid-out pages drop their decoration
	 * rectangles so they are made again when next drawn.
	 */
	public void updateDecorations() {
		clearDecorations();
	}

	protected abstract void clearDecorations();
}
