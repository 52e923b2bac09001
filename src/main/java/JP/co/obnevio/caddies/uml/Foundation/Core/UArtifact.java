package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UArtifact.
 */
public interface UArtifact extends UClassifier {
}
