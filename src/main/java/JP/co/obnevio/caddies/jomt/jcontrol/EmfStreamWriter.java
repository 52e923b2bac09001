package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Writes diagram drawings as EMF (enhanced metafile) data.
 */
public class EmfStreamWriter {
}
