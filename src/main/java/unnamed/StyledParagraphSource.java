package unnamed;

/**
 * A paragraph with a style.
 */
public interface StyledParagraphSource {
}
