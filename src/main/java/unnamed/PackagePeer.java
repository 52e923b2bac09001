package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;

/**
 * XMI peer of a presentation of the kind Package: written as a "PackagePresentation" element.
 */
public class PackagePeer extends LabelPresentationRules {

    public PackagePeer(IPackagePresentation target) {
        super(target);
        elementName = "PackagePresentation";
    }
}
