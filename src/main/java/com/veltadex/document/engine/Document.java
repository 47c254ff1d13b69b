package com.veltadex.document.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the document kinds: named text streams plus page margins. Streams keep the order in
 * which they were added, so getStreamByIndex(0) is the first stream added.
 */
public abstract class Document {
    /**
     * Set by the loader from the file name; the engine does not read it.
     */
    public int ID;

    public float marginLeft;
    public float marginRight;
    public float marginTop;
    public float marginBottom;

    private Map<String, Stream> streams = new HashMap<String, Stream>();
    private List<Stream> streamList = new ArrayList<Stream>();

    /**
     * Adding a name again replaces that stream in place. The stream takes the name as its ID.
     */
    public void addStream(String name, Stream stream) {
        stream.streamID = name;
        Stream old = streams.put(name, stream);
        if (old != null) {
            streamList.set(streamList.indexOf(old), stream);
        } else {
            streamList.add(stream);
        }
    }

    /**
     * Returns null for a name that was never added.
     */
    public Stream getStreamByName(String name) {
        return streams.get(name);
    }

    /**
     * Returns null for an index out of range.
     */
    public Stream getStreamByIndex(int index) {
        if (index < 0 || index >= streamList.size()) {
            return null;
        }
        return streamList.get(index);
    }

    public int streamCount() {
        return streamList.size();
    }
}
