package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Removes the lines of a Rose petal file that the parser does not read.
 */
public class PtlLineFilter {
}
