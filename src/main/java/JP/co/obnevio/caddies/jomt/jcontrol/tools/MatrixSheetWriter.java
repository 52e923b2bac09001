package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Writes a matrix diagram to a sheet of an Excel workbook.
 */
public class MatrixSheetWriter {
}
