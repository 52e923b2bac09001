package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Finds and attaches containers of pasted presentations.
 */
public class ContainerUtil {
}
