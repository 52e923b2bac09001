package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UNode.
 */
public interface UNode extends UClassifier {
}
