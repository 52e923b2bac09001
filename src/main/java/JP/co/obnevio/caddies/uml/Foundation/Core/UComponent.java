package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UComponent.
 */
public interface UComponent extends UClassifier {
}
