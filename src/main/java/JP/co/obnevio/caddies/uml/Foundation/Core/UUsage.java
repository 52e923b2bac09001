package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UUsage.
 */
public interface UUsage extends UDependency {
}
