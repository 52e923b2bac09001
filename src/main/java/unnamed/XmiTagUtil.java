package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Tag helpers of the XMI converters: finding the start and end tags and the references of a
 * line, and converting the tags of XMI 1.0 ("Foundation.Core.Class",
 * "Foundation.Core.ModelElement.name") into the UML tags of XMI 1.1 ("UML:Class",
 * "UML:ModelElement.name"). Tags of other tools' extensions cannot be converted: their element is
 * skipped.
 */
public final class XmiTagUtil {

    /** Returned by {@link #convertStartTag(String, String, Writer)} for an element to skip. */
    public static final String SKIP = "NEED_TO_SKIP_TO_THE_END";

    /** Ids of the document to the converted names of their elements. */
    private static Map idMap;

    private XmiTagUtil() {
    }

    public static void setIdMap(Map map) {
        idMap = map;
    }

    /** Forgets the ids of the last document. */
    public static void clear() {
        idMap = null;
    }

    /** The name of the first start tag of the line (not an end tag), or null. */
    public static String getStartTag(String line) {
        int i = line.indexOf('<');
        while (i >= 0) {
            if (i + 1 < line.length() && line.charAt(i + 1) != '/' && line.charAt(i + 1) != '!'
                    && line.charAt(i + 1) != '?') {
                int end = i + 1;
                while (end < line.length() && !Character.isWhitespace(line.charAt(end))
                        && line.charAt(end) != '>' && line.charAt(end) != '/') {
                    end++;
                }
                return line.substring(i + 1, end);
            }
            i = line.indexOf('<', i + 1);
        }
        return null;
    }

    /** The name of the end tag of the line, or null. */
    public static String getEndTag(String line) {
        int i = line.indexOf("</");
        if (i < 0) {
            return null;
        }
        int end = line.indexOf('>', i);
        return end < 0 ? null : line.substring(i + 2, end).trim();
    }

    /** Whether the line holds a whole element with content ("&lt;a&gt;x&lt;/a&gt;"). */
    public static boolean isSingleLine(String line) {
        String start = getStartTag(line);
        return start != null && start.equals(getEndTag(line));
    }

    /** Whether the line holds an empty element ("&lt;a .../&gt;"). */
    public static boolean isEmptyElement(String line) {
        return line.trim().endsWith("/>") && getStartTag(line) != null;
    }

    /** The index of the reference attribute in the line, or -1. */
    public static int indexOfIdRef(String line) {
        return line.indexOf("xmi.idref=\"");
    }

    /** The id of the reference attribute at the index, or null. */
    public static String extractId(String line, int index) {
        int start = index + "xmi.idref=\"".length();
        int end = line.indexOf('"', start);
        return end < 0 ? null : line.substring(start, end);
    }

    /**
     * The converted name of a tag: XMI and UML tags are kept, XMI 1.0 tags lose their package
     * path ("UML:" + the class and, for a property, its name), other prefixed tags are null.
     */
    static String convertTagName(String tag) {
        if (tag.startsWith("XMI") || tag.startsWith("UML:")) {
            return tag;
        }
        if (tag.indexOf(':') >= 0) {
            return null;
        }
        String[] parts = tag.split("\\.");
        if (parts.length == 1) {
            return tag;
        }
        String last = parts[parts.length - 1];
        if (Character.isLowerCase(last.charAt(0)) && parts.length >= 2) {
            return "UML:" + parts[parts.length - 2] + "." + last;
        }
        return "UML:" + last;
    }

    /**
     * Converts the start tag of the line; {@link #SKIP} when its element cannot be converted. A
     * reference to an element of the document gets the converted name of that element.
     */
    public static String convertStartTag(String line, String tag, Writer writer) throws IOException {
        String converted = convertTagName(tag);
        if (converted == null) {
            return SKIP;
        }
        int ref = indexOfIdRef(line);
        if (ref >= 0 && idMap != null) {
            String target = (String) idMap.get(extractId(line, ref));
            if (target != null && line.trim().endsWith("/>")) {
                converted = target;
            }
        }
        return replaceFirst(line, "<" + tag, "<" + converted);
    }

    /** Converts the end tag of the line. */
    public static String convertEndTag(String line, String tag) {
        String converted = convertTagName(tag);
        if (converted == null) {
            return line;
        }
        return replaceFirst(line, "</" + tag, "</" + converted);
    }

    private static String replaceFirst(String line, String old, String replacement) {
        int i = line.indexOf(old);
        return i < 0 ? line : line.substring(0, i) + replacement + line.substring(i + old.length());
    }
}
