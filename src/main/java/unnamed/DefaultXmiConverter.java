/*
 * Streams an XMI document line by line from reader to writer after a pre-pass over preReader.
 * namespaceState records whether the root XMI element and its UML namespace attribute have been
 * met, so the attribute is rewritten once. Every later line goes through readElement before it is
 * written.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

/**
 * Converts an XMI document of this program (from the clipboard or an older version) into the
 * current one: comments are dropped, the UML namespace declaration is rewritten and elements are
 * joined onto one line each; the content is kept.
 */
public class DefaultXmiConverter extends AbstractXmiConverter {

    @Override
    public void convert(BufferedReader preReader, BufferedReader reader, Writer writer) throws IOException {
        // The pre-pass runs before the main stream is read, and lineCount is then reset so it
        // counts only lines of reader.
        preRead(preReader);
        lineCount = 0;
        String line = nextLine(reader);
        // Empty input is reported through handleEmptyInput, and nothing is written or flushed.
        if (line == null) {
            handleEmptyInput();
            return;
        }
        lineCount++;
        // The first line is checked for the root outside the loop and otherwise written unchanged,
        // even when it opens a comment.
        if (line.startsWith("<XMI")) {
            namespaceState = 2;
            int index = line.indexOf("xmlns:UML=");
            if (index >= 0) {
                line = convertNamespaceLine(line, index);
                namespaceState = 3;
            }
        }
        writer.write(line + "\n");
        while ((line = nextLine(reader)) != null) {
            lineCount++;
            if (line.startsWith("<!--")) {
                continue;
            }
            // State 2 means the root was seen but not its UML namespace attribute, so later lines
            // of the root's attributes are searched until it turns up and the state becomes 3.
            if (namespaceState == 2) {
                int index = line.indexOf("xmlns:UML=");
                if (index >= 0) {
                    line = convertNamespaceLine(line, index);
                    namespaceState = 3;
                } else if (line.startsWith("<XMI")) {
                    namespaceState = 2;
                }
            } else if (namespaceState == 0 && line.startsWith("<XMI")) {
                namespaceState = 2;
                int index = line.indexOf("xmlns:UML=");
                if (index >= 0) {
                    line = convertNamespaceLine(line, index);
                    namespaceState = 3;
                }
            }
            // readElement may consume further lines of reader; a null result writes nothing.
            line = readElement(reader, line);
            if (line != null) {
                writer.write(line + "\n");
            }
        }
        writer.flush();
        // idTagMap is emptied so a later conversion starts without this document's ids.
        idTagMap.clear();
    }

    @Override
    public String skipToEndTag(String tag, BufferedReader reader) throws IOException {
        String line;
        while ((line = nextLine(reader)) != null) {
            lineCount++;
            // Lines up to and including the matching end tag are dropped; the line after it is
            // returned, or null when input ends first.
            if (tag.equals(XmiTagUtil.getEndTag(line))) {
                return nextLine(reader);
            }
        }
        return null;
    }
}
