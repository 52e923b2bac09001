package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

/**
 * Converts an XMI document line by line into the XMI this program reads.
 */
public interface XmiConverter {

    /**
     * Converts the document.
     *
     * @param preReader a reader over the document, read first (ids and their element names)
     * @param reader a second reader over the same document, converted
     * @param writer receives the converted document
     */
    void convert(BufferedReader preReader, BufferedReader reader, Writer writer) throws IOException;
}
