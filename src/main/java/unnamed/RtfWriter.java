package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.lowagie.text.rtf.document.RtfDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes an RTF document: the project (the packages queued by the export dialog, or the whole
 * project model) as an outline of its elements, or a mind map as the outline of its topics.
 * Paragraphs use the title, heading and body styles of {@link RtfStylesheet} (through
 * {@link RtfStyledParagraph}); the stylesheet is put into the document header after the color
 * table. Progress is reported to the output; a command output that was cancelled stops the
 * writing with a {@link CancelException}.
 */
public class RtfWriter {

    /** The deepest heading level; deeper outlines keep this level. */
    private static final int MAX_HEADING_LEVEL = 9;

    private final File file;

    private final OutputStream stream;

    private PrintStream output;

    private RtfDocument document;

    private final Set written = new HashSet();

    /** A writer of the file; the file is opened (and created or emptied) here. */
    public RtfWriter(File file) throws FileNotFoundException {
        this.file = file;
        this.stream = new FileOutputStream(file);
    }

    /** Where progress messages are printed (the command's output). */
    public void setOutput(PrintStream output) {
        this.output = output;
    }

    /**
     * Writes the project: the project's name as the title, then a chapter per package queued by
     * the export (or one for the project model when none is queued). Ends the export's state.
     */
    public void writeProject() throws IOException {
        try {
            begin();
            Project project = AppContext.ProjectHolder.getCurrentProject();
            UModel root = project == null ? null : ModelAccess.getProjectModel(project.doc);
            String title = root == null ? file.getName() : root.getNameString();
            addParagraph(title, 0, null);
            List pending = ExportUtil.getPending();
            if (pending.isEmpty() && root != null) {
                PackageWriterFactory.create(root, this).write();
            }
            for (int i = 0; i < pending.size(); i++) {
                ((PackageWriter) pending.get(i)).writeTo(this);
            }
            end();
        } finally {
            ExportUtil.resetState();
            stream.close();
        }
    }

    /**
     * Writes the mind map: the root topic as the title and every topic below it as a heading one
     * level deeper than its parent, with the topic's notes as body text.
     */
    public void writeMindMap(UMindMapDiagram diagram) throws IOException {
        try {
            begin();
            report(diagram.getNameString());
            IMMTopicPresentation root = findRootTopic(diagram);
            if (root == null) {
                addParagraph(diagram.getNameString(), 0, null);
            } else {
                writeTopic(root, 0);
            }
            // the floating topics (with their subtopics) follow the map's root, as its main topics
            List presentations = diagram.getPresentations();
            for (int i = 0; i < presentations.size(); i++) {
                Object p = presentations.get(i);
                if (p instanceof IMMTopicPresentation && ((IMMTopicPresentation) p).isFloatingTopic()) {
                    writeTopic((IMMTopicPresentation) p, 1);
                }
            }
            end();
        } finally {
            ExportUtil.resetState();
            stream.close();
        }
    }

    private static IMMTopicPresentation findRootTopic(UMindMapDiagram diagram) {
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Object p = presentations.get(i);
            if (p instanceof IMMTopicPresentation && ((IMMTopicPresentation) p).isRoot()) {
                return (IMMTopicPresentation) p;
            }
        }
        return null;
    }

    private void writeTopic(IMMTopicPresentation topic, int level) {
        checkCanceled();
        addParagraph(topic.getText(), level, null);
        UModelElement model = topic.getModel();
        if (model != null) {
            String notes = model.getDefinitionString();
            if (notes != null && notes.trim().length() > 0) {
                addBodyText(notes);
            }
        }
        List children = topic.getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                writeTopic((IMMTopicPresentation) children.get(i), level + 1);
            }
        }
    }

    // ------------------------------------------------------------------ paragraphs

    /**
     * Adds a paragraph: level 0 is the title, 1 and deeper are headings (deeper than 9 stays at
     * 9), a negative level is body text; the bookmark may be null.
     */
    public void addParagraph(String text, int level, String bookmarkName) {
        int levelIndex = level < 0 ? StyledParagraphSource.BODY : Math.min(level, MAX_HEADING_LEVEL);
        StyledParagraphSource paragraph = new StyledParagraphSource(text, levelIndex);
        if (bookmarkName != null) {
            paragraph.setBookmarkName(bookmarkName);
        }
        document.add(new RtfStyledParagraph(document, paragraph));
    }

    /** Adds body text, a paragraph per line of the text. */
    public void addBodyText(String text) {
        String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            addParagraph(lines[i], StyledParagraphSource.BODY, null);
        }
    }

    /** Records the element as written; false when it was written before (it is not repeated). */
    boolean markWritten(UModelElement element) {
        return written.add(element);
    }

    /** Prints a progress line. */
    void report(String message) {
        if (output != null && message != null) {
            output.println(message);
        }
    }

    /**
     * Stops the writing when the command whose output this writer prints to was cancelled.
     *
     * @throws CancelException when cancelled
     */
    void checkCanceled() {
        if (output instanceof AbstractCommand.CommandOutput
                && ((AbstractCommand.CommandOutput) output).isCanceled()) {
            throw new CancelException();
        }
    }

    // ------------------------------------------------------------------ the document

    private void begin() {
        document = new RtfDocument();
        written.clear();
    }

    /** Writes the document, with the stylesheet after the color table of its header. */
    private void end() throws IOException {
        byte[] body = document.writeDocument();
        byte[] stylesheet = new RtfStylesheet(document).writeStylesheet();
        int at = findStylesheetPosition(body);
        stream.write(body, 0, at);
        stream.write(stylesheet);
        stream.write(body, at, body.length - at);
        stream.flush();
        report(file.getPath());
    }

    /**
     * The position after the color table group of the header (after the font table when there is
     * no color table, else after the "{\rtf1" opening).
     */
    private static int findStylesheetPosition(byte[] rtf) {
        String text = new String(rtf, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("{\\colortbl");
        if (start < 0) {
            start = text.indexOf("{\\fonttbl");
        }
        if (start < 0) {
            int open = text.indexOf("\\rtf1");
            return open < 0 ? 0 : open + "\\rtf1".length();
        }
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            }
        }
        return text.length();
    }
}
