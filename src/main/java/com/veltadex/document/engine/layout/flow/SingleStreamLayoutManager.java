/*
 * Lays out pages from the document's first stream. formatPage resumes at the first break of the
 * given record and asks the template for lines until the template reports no space or a null
 * typesetter shows the stream has run out. It then draws the page. The data object carries the
 * paragraph, the typesetter and the character index between calls, so breakRecord, called after
 * formatPage, reports where the next page starts.
 */
package com.veltadex.document.engine.layout.flow;

import com.veltadex.document.engine.FlowDocument;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.display.PageImage;

public class SingleStreamLayoutManager extends AbstractLayoutManager {
	private LayoutData data;
	private BreakRecord currentRecord;
	private Stream stream;
	private Template template;

	public SingleStreamLayoutManager() {
		data = new LayoutData();
	}

	public void setDocument(FlowDocument document) {
		// setDocument must run before formatPage, which relies on the stream, the stream id and
		// the template set here.
		super.setDocument(document);
		stream = document.getStreamByIndex(0);
		data.streamID = stream.getStreamID();
		template = document.getTemplate();
	}

	public PageImage formatPage(BreakRecord currentRecord, float width, float height) {
		this.currentRecord = currentRecord;
		initializeLocations();
		template.initialize(width, height);
		while (true) {
			if (!template.spaceRemaining(data.streamID)) {
				break;
			}
			// A failed line means the current paragraph is finished; nextBlock moves on, and a
			// null typesetter ends the page.
			boolean success = template.layoutLine(data);
			if (success) {
				continue;
			}
			nextBlock();
			if (data.typesetter == null) {
				break;
			}
		}
		return template.drawPage();
	}

	private void initializeLocations() {
		// Only the first break is read, matching the one-break records built by breakRecord.
		Break brk = currentRecord.getBreaks().get(0);
		data.paragraph = brk.paragraph;
		data.typesetter = typesetterForParagraphIndex(stream, brk.paragraph);
		data.index = brk.index;
	}

	private void nextBlock() {
		data.paragraph++;
		data.typesetter = typesetterForParagraphIndex(stream, data.paragraph);
		data.index = 0;
	}

	public BreakRecord breakRecord() {
		// A null typesetter means the paragraphs ran out, so null is returned and
		// FlowDocumentPaginator stops paginating. Otherwise the next page resumes at the current
		// paragraph and index, which after an overflow is the line that did not fit.
		if (data.typesetter == null) {
			return null;
		}
		BreakRecord record = new BreakRecord();
		Break brk = new Break(data.paragraph, data.index);
		record.getBreaks().add(brk);
		return record;
	}
}
