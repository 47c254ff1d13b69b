package com.veltadex.document.engine;

import com.veltadex.document.engine.layout.flow.LayoutManager;
import com.veltadex.document.engine.layout.flow.Template;

/**
 * A document whose streams flow into pages made by its layout manager and template.
 */
public class FlowDocument extends Document {
    private LayoutManager layoutManager;
    private Template template;

    public FlowDocument(LayoutManager layoutManager, Template template) {
        this.layoutManager = layoutManager;
        this.template = template;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public Template getTemplate() {
        return template;
    }
}
