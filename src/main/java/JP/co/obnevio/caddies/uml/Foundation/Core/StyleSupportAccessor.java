package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * StyleSupportAccessor.
 */
public class StyleSupportAccessor {
}
