/*
 * Produces the RTF stylesheet group. writeStylesheet opens a group with the \stylesheet keyword,
 * writeStyles wraps each entry from buildStyleEntries in its own group followed by a newline, and
 * then the outer group is closed. The entries are paragraph styles \s1 Normal, \s2 Title and \s3
 * to \s11 for headings 1 to 9, followed by one character style. Their numbers match those
 * RtfStyledParagraph writes for each level. fontSizeForLevel is a separate static lookup of point
 * sizes by level.
 */
package unnamed;

import com.lowagie.text.rtf.RtfElement;
import com.lowagie.text.rtf.document.RtfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

public class RtfStylesheet extends RtfElement {

    static {
        STYLESHEET_KEYWORD = "\\stylesheet".getBytes(); //$NON-NLS-1$
    }

    /**
     * This is a blank final assigned by the static block above, which Java allows because that
     * block only assigns it and never reads it.
     */
    private static final byte STYLESHEET_KEYWORD[];

    private static final Logger LOGGER =
            LoggerFactory.getLogger(RtfStylesheet.class);

    public RtfStylesheet(RtfDocument document) {
        super(document);
    }

    /**
     * A byte array is always returned; if an IOException occurs, the error is logged and the bytes
     * written so far are returned, so the group may be left unclosed.
     */
    public byte[] writeStylesheet() {

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            // The opening brace and keyword must come before the entries and the closing brace
            // after them, or the entries fall outside the stylesheet group.
            result.write(OPEN_GROUP);
            result.write(STYLESHEET_KEYWORD);

            writeStyles(result);

            result.write(CLOSE_GROUP);
            result.write('\n');
        } catch (IOException e) {
            LOGGER.error("error has occurred.", e);
        } // end of try-catch

        return result.toByteArray();
    }

    private void writeStyles(ByteArrayOutputStream result) throws IOException {

        // Entries are rebuilt on every call, so a change to the level-name setting shows up on the
        // next call.
        List styleEntries = buildStyleEntries();

        // Each entry is written as "{entry}" plus a newline, and the twelve entries built below
        // give twelve such groups.
        for (int i = 0; i < styleEntries.size(); i++) {
            result.write(OPEN_GROUP);
            result.write((byte[]) styleEntries.get(i));
            result.write(CLOSE_GROUP);
            result.write('\n');
        }
    }

    private List buildStyleEntries() {
        // Entries are written in the order they are added; the raw list holds one byte array per
        // style.
        List buffer = new ArrayList();

        buffer.add(
            ("\\s1 \\ql \\ri0\\widctlpar\\faauto\\adjustright\\rin0\\lin0\\itap0" //$NON-NLS-1$
                            + " \\fcs1 \\afs20\\alang44101 \\fcs0 \\fs20\\lang1033\\langfe1041" //$NON-NLS-1$
                            + "\\loch\\cgrid\\langnp1033\\langfenp1041 \\ Normal;")
                            .getBytes());

        buffer.add(
            ("\\s2\\ql \\li0\\ri0\\sb240\\sa60\\nowidctlpar\\aspalpha\\aspnum" //$NON-NLS-1$
                            + "\\faauto\\rin0\\lin0\\itap0 \\ab \\outlinelevel0" //$NON-NLS-1$
                            + " \\lang1033\\langfe1041\\kerning2\\loch\\f1\\hich\\dbch" //$NON-NLS-1$
                            + "\\cgrid\\langnp1033\\langfenp1041 \\ Title;")
                            .getBytes());

        // The name suffix depends on levelName: with the setting off the entry ends in "\ heading
        // 1;", and with it on it ends in "\level1 heading 1;".
        buffer.add(
            ("\\s3\\ql \\li0\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright" //$NON-NLS-1$
                            + "\\rin0\\lin0\\itap0 \\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033" //$NON-NLS-1$
                            + "\\langfe1041\\kerning28\\loch\\cgrid\\langnp1033\\langfenp1041 \\" //$NON-NLS-1$
                            + levelName(1) + " heading 1;")
                            .getBytes());

        buffer.add(
            ("\\s4\\ql \\li100\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright" //$NON-NLS-1$
                            + "\\rin0\\lin100\\itap0\\culi100 \\fcs1 \\ab\\alang44101 \\fcs0" //$NON-NLS-1$
                            + " \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041 \\" //$NON-NLS-1$
                            + levelName(2) + " heading 2;")
                            .getBytes());

        buffer.add(
            ("\\s5\\ql \\li200\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright" //$NON-NLS-1$
                            + "\\rin0\\lin200\\itap0\\culi200 \\fcs1 \\ab\\alang44101 \\fcs0" //$NON-NLS-1$
                            + " \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041 \\" //$NON-NLS-1$
                            + levelName(3) + " heading 3;")
                            .getBytes());

        buffer.add(
            ("\\s6\\ql \\li300\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright" //$NON-NLS-1$
                            + "\\rin0\\lin300\\itap0\\culi300 \\fcs1 \\ab\\alang44101 \\fcs0" //$NON-NLS-1$
                            + " \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041 \\" //$NON-NLS-1$
                            + levelName(4) + " heading 4;")
                            .getBytes());

        buffer.add(
            ("\\s7\\ql \\li400\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright" //$NON-NLS-1$
                            + "\\rin0\\lin400\\itap0\\culi400\\fcs1 \\alang44101 \\fcs0" //$NON-NLS-1$
                            + " \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041 \\" //$NON-NLS-1$
                            + levelName(5) + " heading 5;")
                            .getBytes());

        buffer.add(
            ("\\s8\\ql \\li500\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright" //$NON-NLS-1$
                            + "\\rin0\\lin500\\itap0\\culi500 \\fcs1 \\alang44101 \\fcs0" //$NON-NLS-1$
                            + "\\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041 \\" //$NON-NLS-1$
                            + levelName(6) + " heading 6;")
                            .getBytes());

        buffer.add(
            ("\\s9\\ql \\li600\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright" //$NON-NLS-1$
                            + "\\rin0\\lin600\\itap0\\culi600 \\fcs1 \\alang44101 \\fcs0" //$NON-NLS-1$
                            + " \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041 \\" //$NON-NLS-1$
                            + levelName(7) + " heading 7;")
                            .getBytes());

        buffer.add(
            ("\\s10\\ql \\li700\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright" //$NON-NLS-1$
                            + "\\rin0\\lin700\\itap0\\culi700 \\fcs1 \\alang44101 \\fcs0" //$NON-NLS-1$
                            + " \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041 \\" //$NON-NLS-1$
                            + levelName(8) + " heading 8;")
                            .getBytes());

        buffer.add(
            ("\\s11\\ql \\li800\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright" //$NON-NLS-1$
                            + "\\rin0\\lin800\\itap0\\culi800 \\fcs1 \\ab\\alang44101 \\fcs0" //$NON-NLS-1$
                            + " \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041 \\" //$NON-NLS-1$
                            + levelName(9) + " heading 9;")
                            .getBytes());

        // This character style is added last and, unlike the entries above it, is not tied to a
        // paragraph level.
        buffer.add(
            ("\\*\\cs16\\additive \\ul\\cf2\\styrsid8851448 Hyperlink;").getBytes()); //$NON-NLS-1$

        return buffer;
    }

    private String levelName(int levelIndex) {
        // The setting is read on every call, which is nine times per stylesheet build.
        boolean useNewFormat = AppContext.ConfigSettings.getBoolean("ui.export_rtf.group.format.new_format");
        // Only levels 1 to 9 get a name: levelName(3) with the setting on gives "level3", while
        // levelName(0) or levelName(10) gives "" whatever the setting.
        return useNewFormat && levelIndex >= 1 && levelIndex <= 9
                ? "level" + String.valueOf(levelIndex) //$NON-NLS-1$
                : "";
    }

    /**
     * Level 0 gives 20, levels 1 and 2 give 14, and every other value, negative ones included,
     * falls through to 10.5.
     */
    public static float fontSizeForLevel(int levelIndex) {
        float fontSize;
        switch (levelIndex) {
            case 0:
                fontSize = 20F;
                break;

            case 1:
            case 2:
                fontSize = 14F;
                break;

            default:
                fontSize = 10.5F;
        } // end of switch ()

        return fontSize;
    }
}
