/*
 * Adds no state; every UFeature member comes from UModelElementImp.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UFeature.
 */
public class UFeatureImp extends UModelElementImp implements UFeature {

    private static final long serialVersionUID = 1L;

}
