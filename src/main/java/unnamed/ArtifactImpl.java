/*
 * Exposes an artifact as an IArtifact, with all behavior inherited from ClassifierWrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;

import com.fenralia.jude.api.inf.model.IArtifact;

public class ArtifactImpl extends ClassifierWrapper implements IArtifact {
    public ArtifactImpl(UArtifact uArtifact) {
        super(uArtifact);
    }
}
