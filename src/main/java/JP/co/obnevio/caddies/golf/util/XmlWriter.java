package JP.co.obnevio.caddies.golf.util;

/**
 * Writes XML elements, attributes and text with indentation to a writer.
 */
public class XmlWriter {
}
