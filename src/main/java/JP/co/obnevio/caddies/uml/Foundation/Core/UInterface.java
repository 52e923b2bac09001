package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UInterface.
 */
public interface UInterface extends UClassifier {
}
