/*
 * Paginates a flow document step by step. Each page is formatted by the document's layout manager
 * from a break record, and the manager then supplies the record for the next page; a null record
 * means pagination is done. A background thread arranges one page at a time with 100 ms pauses.
 * Queries arrange more pages on the calling thread when they need them, and both paths run
 * arrangePage under this object's lock. The pages and breaks lists grow together, with breaks[i]
 * holding the record that page i started from. Changing the document, the size or the zoom throws
 * away every page and starts again.
 */
package com.veltadex.document.engine.layout;

import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.FlowDocument;
import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.display.PageImage;
import com.veltadex.document.engine.display.StreamImage;
import com.veltadex.document.engine.layout.flow.Break;
import com.veltadex.document.engine.layout.flow.BreakRecord;
import com.veltadex.document.engine.layout.flow.LayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FlowDocumentPaginator extends BaseDocumentPaginator {
	private FlowDocument document;
	private LayoutManager layoutManager;
	private List<PageImage> pages;
	private List<BreakRecord> breaks;
	private BreakRecord currentRecord;
	private Thread backgroundPaginator;
	
	/**
	 * Default screen area and zoom, used by arrangePage until setSize or setZoom changes them.
	 */
	private float width = 350;
	private float height = 600;
	private float zoom = 1;

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = (FlowDocument) document;
		// The layout manager gets the document before initializeDocument, because
		// initializeDocument starts pagination at once.
		this.layoutManager = this.document.getLayoutManager();
		layoutManager.setDocument(this.document);
		initializeDocument();
	}

	public synchronized PageImage pageAtPointer(TextPointer offset) {
		if (!offset.isValid()) {
			return null;
		}
		// Pages already arranged are searched first. If none holds the pointer, one more page is
		// arranged per loop until a page does or pagination ends.
		int pageIndex = pageIndexAtPointer(offset);
		if (pageIndex > -1) {
			return pages.get(pageIndex);
		}
		while (currentRecord != null) {
			arrangePage();
			pageIndex = pageIndexAtPointer(offset);
			if (pageIndex > -1) {
				return pages.get(pageIndex);
			}
		}
		// If pagination ends and no page has been found, the last arranged page is returned.
		return pages.get(breaks.size() - 1);
	}

	public synchronized PageImage pageAtIndex(int index) {
		if (index < 0) {
			return null;
		}
		// Arranges pages up to the index only if pagination has not reached it yet; an index past
		// the final page gives null.
		paginateUntil(index);
		if (index < pages.size()) {
			return pages.get(index);
		} else {
			return null;
		}
	}

	public synchronized int indexAtPointer(TextPointer offset) {
		int pageIndex = pageIndexAtPointer(offset);
		if (pageIndex > -1) {
			return pageIndex;
		}
		while (currentRecord != null) {
			arrangePage();
			pageIndex = pageIndexAtPointer(offset);
			if (pageIndex > -1) {
				return pageIndex;
			}
		}
		// Uses the same search as pageAtPointer but returns the index, falling back to the last
		// page index.
		return breaks.size() - 1;
	}

	public TextPointer pointerAtPageIndex(int index) {
		return pointerAtPage(index);
	}

	// Width and Height here refer to the document/screen area, not the page margins.
	public void setSize(float width, float height) {
		// The comparison is exact, so only a real change of size discards the pages arranged so
		// far.
		if (this.width == width && this.height == height) {
			return;
		}
		this.width = width;
		this.height = height;
		if (document != null) {
			initializeDocument();
		}
	}

	public void setZoom(float zoom) {
		if (this.zoom == zoom) {
			return;
		}
		this.zoom = zoom;
		if (document != null) {
			initializeDocument();
		}
	}

	/**
	 * Any change of document, size or zoom restarts pagination from the first break. Synchronized
	 * with arrangePage: the old thread, interrupted under the lock, arranges no further page.
	 */
	private synchronized void initializeDocument() {
		if (backgroundPaginator != null && backgroundPaginator.isAlive()) {
			backgroundPaginator.interrupt();
		}
		// A new record built from the stream count is where page 0 starts.
		currentRecord = new BreakRecord(document.streamCount());
		pages = new ArrayList<PageImage>();
		breaks = new ArrayList<BreakRecord>();
		paginateAsync();
		updateDecorations();
	}

	private synchronized TextPointer pointerAtPage(int index) {
		paginateUntil(index);
		BreakRecord record = breaks.get(index);
		Stream mainStream = document.getStreamByIndex(0);
		Break brk = record.getBreaks().get(0);
		// If the main-stream break names a paragraph past the main stream's block count, the
		// previous page's break is used instead. The pointer is the paragraph's start plus the
		// break offset: start 120 with index 35 gives 155.
		if (brk.paragraph > mainStream.getBlocks().size() && index > 0) {
			record = breaks.get(index - 1);
			brk = record.getBreaks().get(0);
		}
		Paragraph paragraph = mainStream.getBlocks().get(brk.paragraph);
		return new TextPointer(mainStream, paragraph.start.getIndex() + brk.index);
	}

	private int pageIndexAtPointer(TextPointer pointer) {
		// A page whose start lies past the pointer means the pointer is on the page before it. The
		// pointer is never matched to the last arranged page, so callers arrange one more page.
		// For pages starting at 0, 500 and 1000, pointer 700 returns 1.
		for (int i = 1; i < pages.size(); i++) {
			PageImage page = pages.get(i);
			StreamImage stream = page.imageForPointer(pointer);
			if (stream != null && stream.start.getIndex() > pointer.getIndex()) {
				return i - 1;
			}
		}
		return -1;
	}

	private void paginateUntil(int index) {
		while (currentRecord != null && index >= pages.size()) {
			arrangePage();
		}
	}

	private synchronized void arrangePage() {
		// The record is added to breaks before formatting, so breaks and pages keep matching
		// indexes.
		BreakRecord currentRecord = this.currentRecord;
		if (currentRecord == null) {
			return;
		}
		breaks.add(currentRecord);
		// The working area is the screen size divided by zoom, less the margins. Width 350 with
		// margins of 20 and 20 gives 310 at zoom 1 and 135 at zoom 2.
		float workingWidth = (width / zoom - (document.marginLeft + document.marginRight));
		float workingHeight = (height / zoom - (document.marginTop + document.marginBottom));
		PageImage pageImage = layoutManager.formatPage(this.currentRecord, workingWidth, workingHeight);
		pageImage.zoomFactor = zoom;
		pages.add(pageImage);
		// A null record from the layout manager stops the loops in paginateUntil, the pointer
		// searches and the background thread.
		this.currentRecord = layoutManager.breakRecord();
	}

	private void paginateAsync() {
		backgroundPaginator = new Thread() {
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				while (currentRecord != null) {
					synchronized (FlowDocumentPaginator.this) {
						if (isInterrupted()) {
							break;
						}
						arrangePage();
					}
					// The pause outside the lock lets foreground queries in between pages. An
					// interrupt during the sleep also ends the thread.
					try {
						sleep(100);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
		backgroundPaginator.start();
	}

	protected synchronized void clearDecorations() {
		for (PageImage pageImage : pages) {
			pageImage.decorations = null;
		}
	}
}
