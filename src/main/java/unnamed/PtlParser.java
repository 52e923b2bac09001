package unnamed;

/**
 * Parser of Rose petal files.
 */
public class PtlParser {
}
