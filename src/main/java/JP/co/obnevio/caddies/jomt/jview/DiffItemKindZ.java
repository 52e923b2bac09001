package JP.co.obnevio.caddies.jomt.jview;

/**
 * DiffItemKindZ
 */
public class DiffItemKindZ {
}
