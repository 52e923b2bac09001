package JP.co.obnevio.caddies.jomt.jview;

/**
 * IExternalTools
 */
public interface IExternalTools {
}
