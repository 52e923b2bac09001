package JP.co.obnevio.caddies.jomt.jview;

/**
 * ExcelTableDialog
 */
public class ExcelTableDialog extends ModelElementTableDialog {
}
