package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UDataType.
 */
public interface UDataType extends UClassifier {
}
