package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Writes matrix diagrams to an Excel workbook.
 */
public class MatrixWorkbookWriter {
}
