/*
 * Turns a StyledParagraphSource into RTF paragraph bytes with heading-level styling and an
 * optional bookmark. The constructor lets RtfParagraph build the chunks, adjusts the first
 * element's font, and copies the layout values, converting points to twips. write() then emits a
 * formatting reset, the level style, layout control words and each chunk, and ends with an
 * optional paragraph mark and a newline.
 */
package unnamed;

import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.rtf.RtfBasicElement;
import com.lowagie.text.rtf.document.RtfDocument;
import com.lowagie.text.rtf.style.RtfFont;
import com.lowagie.text.rtf.text.RtfParagraph;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtfStyledParagraph extends RtfParagraph {

    /**
     * -1 matches no case in write(), so no alignment word is written unless the source supplies a
     * known value.
     */
    private int alignment = -1;

    private int indentLeft = 0;
    private int indentRight = 0;

    private boolean keepTogether = false;
    private boolean keepTogetherWithNext = false;

    private int spacingBefore = 0;
    private int spacingAfter = 0;

    /**
     * 0 selects the title style in getLevelStyle, 1 to 9 select the heading styles, and any other
     * value selects normal text.
     */
    private int levelIndex = 0;

    private boolean showParagraphMark = true;
    /**
     * While null, write() emits no bookmark groups.
     */
    private String bookmarkName;

    static {
        // Assigns the blank finals declared below; Java permits a plain assignment to them before
        // their declaration.
        BOOKMARK_START_BYTES = "\\*\\bkmkstart".getBytes(); //$NON-NLS-1$
        BOOKMARK_END_BYTES = "\\*\\bkmkend".getBytes();     //$NON-NLS-1$
        PLAIN_CONTROL_BYTES = "\\plain".getBytes();         //$NON-NLS-1$
        SPACE_BEFORE_BYTES = "\\sb".getBytes();             //$NON-NLS-1$
        SPACE_AFTER_BYTES = "\\sa".getBytes();              //$NON-NLS-1$
    }

    private static final byte BOOKMARK_START_BYTES[];
    private static final byte BOOKMARK_END_BYTES[];

    public static final byte PLAIN_CONTROL_BYTES[];

    private static final byte SPACE_BEFORE_BYTES[];
    private static final byte SPACE_AFTER_BYTES[];

    private static final Logger LOGGER =
            LoggerFactory.getLogger(RtfStyledParagraph.class);

    public RtfStyledParagraph(RtfDocument document, StyledParagraphSource paragraph) {
        super(document, paragraph);

        // re-apply style
        RtfFont font = new RtfFont(null, paragraph.font());
        // The source must hold at least one element, because get(0) is read unconditionally; only
        // that first element gets the font adjustment, and later chunks keep their own fonts.
        Element element = (Element) paragraph.get(0);

        if (element instanceof Chunk) {
            // The paragraph font and the chunk's font are merged through RtfFont.difference, and
            // the result replaces the chunk's font.
            Font fontDiff = font.difference(((Chunk)element).font());
            ((Chunk)element).setFont(fontDiff);
        }

        bookmarkName = paragraph.bookmarkName();
        showParagraphMark = paragraph.showParagraphMark();
        levelIndex = paragraph.levelIndex();
        alignment = paragraph.alignment();
        // points to twips
        indentLeft = (int) (paragraph.indentationLeft() * 20.0);
        indentRight = (int) (paragraph.indentationRight() * 20.0);

        keepTogether = paragraph.getKeepTogether();

        // This uses the same ×20 conversion as the indents, truncated by the cast: 12pt gives 240
        // twips, and 10.33pt gives 206 (206.6 cut).
        spacingBefore = (int) (paragraph.spacingBefore() * 20.0);
        spacingAfter = (int) (paragraph.spacingAfter() * 20.0);
    }

    @Override
    public byte[] write() {
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        try {
            // Paragraph defaults and \plain come first, so paragraph and character formatting from
            // earlier text does not carry into this paragraph.
            result.write(PARAGRAPH_DEFAULTS);
            result.write(PLAIN_CONTROL_BYTES);
            // The level style follows the reset, so the alignment, indent and spacing words
            // written after it override the values inside the style string.
            result.write(getLevelStyle());

            if (keepTogether) {
                result.write(KEEP_TOGETHER);
            }
            if (keepTogetherWithNext) {
                result.write(KEEP_TOGETHER_WITH_NEXT);
            }
            if (inTable) {
                result.write(IN_TABLE);
            }

            // Justified and justified-all both map to the one justify word; the initial -1 or any
            // other value writes nothing.
            switch (alignment) {
                case Rectangle.ALIGN_CENTER:
                    result.write(ALIGN_CENTER);
                    break;
                case Rectangle.ALIGN_LEFT:
                    result.write(ALIGN_LEFT);
                    break;
                case Rectangle.ALIGN_RIGHT:
                    result.write(ALIGN_RIGHT);
                    break;
                case Rectangle.ALIGN_JUSTIFIED:
                case Paragraph.ALIGN_JUSTIFIED_ALL:
                    result.write(ALIGN_JUSTIFY);
                    break;
                default:
                    break;
            } // end of switch ()

            // Indents are written even when zero, but spacing and line leading are written only
            // when positive. For levels 0 to 9, a zero spacing leaves the \sb240 and \sa60 from
            // the level style in effect.
            result.write(INDENT_LEFT);
            result.write(intToByteArray(indentLeft));
            result.write(INDENT_RIGHT);
            result.write(intToByteArray(indentRight));

            if (spacingBefore > 0) {
                result.write(SPACE_BEFORE_BYTES);
                result.write(intToByteArray(spacingBefore));
            }

            if (spacingAfter > 0) {
                result.write(SPACE_AFTER_BYTES);
                result.write(intToByteArray(spacingAfter));
            }

            if (lineLeading > 0) {
                result.write(LINE_SPACING);
                result.write(intToByteArray(lineLeading));
            }

            // One pass per chunk. When a bookmark name is set, the start and end groups come
            // before every chunk, so a paragraph with three chunks carries three identical
            // bookmark pairs.
            for (int i = 0; i < chunks.size(); i++) {

                if (bookmarkName != null) {
                    // Start and end are adjacent, so each pair marks a point in front of the chunk
                    // rather than enclosing text.
                    result.write(OPEN_GROUP);
                    result.write(BOOKMARK_START_BYTES);
                    result.write(DELIMITER);
                    // bookmark id is same as its name
                    result.write(bookmarkName.getBytes());
                    result.write(CLOSE_GROUP);

                    result.write(OPEN_GROUP);
                    result.write(BOOKMARK_END_BYTES);
                    result.write(DELIMITER);
                    // bookmark id is same as its name
                    result.write(bookmarkName.getBytes());
                    result.write(CLOSE_GROUP);
                }

                RtfBasicElement chunk = (RtfBasicElement) chunks.get(i);
                result.write(chunk.write());
            }

            // No paragraph mark is written inside a table, or when showParagraphMark is false; the
            // trailing newline is always added.
            if (!inTable && showParagraphMark) {
                result.write(PARAGRAPH);
            }
            result.write('\n');

        } catch (IOException e) {
            // On IOException the error is logged and the bytes collected so far are still
            // returned.
            LOGGER.error("error has occurred.", e);
        } // end of try-catch

        return result.toByteArray();
    }

    /**
     * Each case begins with the \s number that RtfStylesheet declares for that level: \s2 for the
     * title, \s3 to \s11 for levels 1 to 9, and \s1 for everything else.
     */
    private byte[] getLevelStyle() {

        switch (levelIndex) {

            case 0: // title style
                return  ("\\s2\\ql \\li0\\ri0\\sb240\\sa60\\nowidctlpar\\aspalpha\\aspnum" //$NON-NLS-1$
                                + "\\faauto\\rin0\\lin0\\itap0 \\ab \\outlinelevel0 \\lang1033" //$NON-NLS-1$
                                + "\\langfe1041\\kerning2\\loch\\f1\\hich\\dbch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            case 1: // Level H1
                return ("\\s3\\ql \\li0\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin0\\itap0 \\fcs1 \\ab\\alang44101 \\fcs0" //$NON-NLS-1$
                                + " \\cf9\\lang1033\\langfe1041\\kerning28\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            // From level 2 on, the left indent grows by 100 twips per level, from \li100 here to
            // \li800 at level 9.
            case 2:
                return ("\\s4\\ql \\li100\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin100\\itap0\\culi100 \\fcs1 \\ab\\alang44101 \\fcs0" //$NON-NLS-1$
                                + " \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            case 3:
                return ("\\s5\\ql \\li200\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin200\\itap0\\culi200" //$NON-NLS-1$
                                + " \\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            case 4:
                return ("\\s6\\ql \\li300\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin300\\itap0\\culi300 \\fcs1 \\ab\\alang44101 \\fcs0" //$NON-NLS-1$
                                + " \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            case 5:
                return ("\\s7\\ql \\li400\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin400\\itap0\\culi400" //$NON-NLS-1$
                                + "\\fcs1 \\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            case 6:
                return ("\\s8\\ql \\li500\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin500\\itap0\\culi500" //$NON-NLS-1$
                                + " \\fcs1 \\alang44101 \\fcs0\\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            case 7:
                return ("\\s9\\ql \\li600\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin600\\itap0\\culi600" //$NON-NLS-1$
                                + " \\fcs1 \\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            case 8:
                return ("\\s10\\ql \\li700\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin700\\itap0\\culi700" //$NON-NLS-1$
                                + " \\fcs1 \\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            case 9:
                return ("\\s11\\ql \\li800\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin800\\itap0\\culi800" //$NON-NLS-1$
                                + " \\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();

            // Negative levels and levels above 9 land here as normal text.
            default: // normal text style

                return ("\\s1 \\ql \\ri0\\widctlpar\\faauto\\adjustright\\rin0\\lin0\\itap0 \\fcs1 \\afs20\\alang44101 \\fcs0" //$NON-NLS-1$
                                + " \\fs20\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();
        } // end of switch ()
    }
}
