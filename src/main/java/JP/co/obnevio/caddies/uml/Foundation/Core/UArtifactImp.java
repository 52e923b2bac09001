/*
 * A classifier implementation that adds no state or behaviour of its own.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UArtifact.
 */
public class UArtifactImp extends UClassifierImp implements UArtifact {

    private static final long serialVersionUID = 1L;

}
