package unnamed;

/**
 * Writes an RTF document.
 */
public class RtfWriter {
}
