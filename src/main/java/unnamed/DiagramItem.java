package unnamed;

/**
 * Something that can be put on a diagram canvas: the figures ({@link ElementView}).
 */
public interface DiagramItem {
}
