package unnamed;

/**
 * Helpers of the document export.
 */
public final class ExportUtil {
}
