/*
 * Callback that receives a loaded Document together with an int id.
 */
package com.belnotia.mobile.data;

import com.veltadex.document.engine.Document;

public interface SeferLoadedListener {
    void seferLoaded(Document document, int id);
}
