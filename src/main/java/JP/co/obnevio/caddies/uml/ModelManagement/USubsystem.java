package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * USubsystem.
 */
public interface USubsystem extends UPackage, UClassifier {
}
