package JP.co.obnevio.caddies.jomt.jview;

/**
 * UseCasePrintView
 */
public class UseCasePrintView {
}
