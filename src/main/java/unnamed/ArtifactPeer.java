package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;

/**
 * XMI peer of a presentation of the kind Artifact: written as a "ArtifactPresentation" element.
 */
public class ArtifactPeer extends LabelPresentationRules {

    public ArtifactPeer(IArtifactPresentation target) {
        super(target);
        elementName = "ArtifactPresentation";
    }
}
