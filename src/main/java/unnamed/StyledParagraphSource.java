package unnamed;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

/**
 * A paragraph of the RTF document with its outline level: 0 is the title, 1 to 9 are the
 * heading levels and any other value is body text (the styles of {@link RtfStylesheet}). It may
 * carry a bookmark (written at the paragraph by {@link RtfStyledParagraph}); it ends with a
 * paragraph mark.
 */
public class StyledParagraphSource extends Paragraph {

    /** The level of body text. */
    public static final int BODY = -1;

    private final int levelIndex;

    private String bookmarkName;

    private final boolean showParagraphMark = true;

    /** A paragraph of the text at the level, in the font size of that level. */
    public StyledParagraphSource(String text, int levelIndex) {
        super(createChunk(text, levelIndex));
        this.levelIndex = levelIndex;
    }

    /** The first element of the paragraph is always a chunk of the level's font (RtfStyledParagraph adjusts it). */
    private static Chunk createChunk(String text, int levelIndex) {
        String content = text == null || text.length() == 0 ? " " : text;
        int style = levelIndex >= 0 && levelIndex <= 2 ? Font.BOLD : Font.NORMAL;
        return new Chunk(content, new Font(Font.TIMES_ROMAN, RtfStylesheet.fontSizeForLevel(levelIndex), style));
    }

    /** The outline level (0 title, 1..9 headings, other values body text). */
    public int levelIndex() {
        return levelIndex;
    }

    /** The bookmark written at the paragraph, or null. */
    public String bookmarkName() {
        return bookmarkName;
    }

    public void setBookmarkName(String bookmarkName) {
        this.bookmarkName = bookmarkName;
    }

    /** Whether the paragraph ends with a paragraph mark. */
    public boolean showParagraphMark() {
        return showParagraphMark;
    }
}
