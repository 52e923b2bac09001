package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;

/**
 * XMI peer of a presentation of the kind Image: written as a "ImagePresentation" element.
 */
public class ImagePeer extends LabelPresentationRules {

    public ImagePeer(IImagePresentation target) {
        super(target);
        elementName = "ImagePresentation";
    }
}
