package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;

/**
 * Presentation-side helpers for attributes and operations that move between classifiers.
 */
public class FeatureUtil {

    private FeatureUtil() {
    }

    /**
     * Prepares the move of a feature to another classifier; called while the feature still has
     * its old owner. The presentations of the old owner forget that they hid the feature (the
     * hidden features are kept by id), so the feature is not hidden there should it come back.
     * Colours of the feature's row are left to the caller.
     */
    public static void prepareNamespaceChange(UFeature feature, UClassifier target) {
        UNamespace owner = feature.getNamespace();
        if (owner == null || owner == target) {
            return;
        }
        Object[] presentations = owner.getPresentations().toArray();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IClassifierPresentation) {
                ((IClassifierPresentation) presentations[i]).setFeatureVisibility(feature, true);
            }
        }
    }
}
