package JP.co.obnevio.caddies.jomt.jview;

/**
 * CrudPrintCounter
 */
public class CrudPrintCounter {
}
