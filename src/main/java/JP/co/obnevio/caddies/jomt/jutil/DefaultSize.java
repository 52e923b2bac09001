package JP.co.obnevio.caddies.jomt.jutil;

import java.util.Iterator;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * The default size of a new presentation, taken from the settings: the presentation's kind (and
 * the diagram it is on) selects a size key such as "default_size.class"; the settings
 * key + ".use" tells whether the default size applies, key + ".width" and key + ".height" give it.
 * Subclasses add kinds by overriding the key selection.
 */
public class DefaultSize {

    /** The settings key of the presentation's kind, or null when the kind has no default size. */
    protected String sizeKey;

    public DefaultSize(IUPresentation presentation) {
        if (presentation == null || presentation.getDiagram() == null) {
            return;
        }
        if (presentation instanceof IPartPresentation) {
            setPartSizeKey(presentation);
        } else if (presentation instanceof IClassifierPresentation) {
            if (isClassifierDiagram(presentation)) {
                setClassifierSizeKey(presentation);
            }
        } else if (presentation instanceof IPackagePresentation) {
            setPackageSizeKey(presentation);
        } else if (presentation instanceof IUseCasePresentation) {
            sizeKey = "default_size.usecase";
        } else if (presentation instanceof INotePresentation) {
            sizeKey = "default_size.note";
        } else if (presentation instanceof IActionStatePresentation) {
            sizeKey = "default_size.action";
        } else if (presentation instanceof IStatePresentation) {
            sizeKey = "default_size.state";
        }
    }

    /** Whether the presentation takes its default size from the settings. */
    public boolean getDefaultUse() {
        return sizeKey != null && ConfigSettings.getBoolean(sizeKey + ".use");
    }

    public double getDefaultWidth() {
        return sizeKey == null ? 0 : ConfigSettings.getInt(sizeKey + ".width");
    }

    public double getDefaultHeight() {
        return sizeKey == null ? 0 : ConfigSettings.getInt(sizeKey + ".height");
    }

    /** Whether classifiers on the presentation's diagram take classifier sizes. */
    protected boolean isClassifierDiagram(IUPresentation presentation) {
        String type = presentation.getDiagram().getDiagramType();
        return "Class Diagram".equals(type) || "UseCase Diagram".equals(type) || "Component Diagram".equals(type)
                || "Deployment Diagram".equals(type) || "CompositeStructure Diagram".equals(type)
                || "Requirement Diagram".equals(type) || "ER Diagram".equals(type);
    }

    /** Whether the presentation's diagram shows parts. */
    protected boolean isStructureDiagram(IUPresentation presentation) {
        String type = presentation.getDiagram().getDiagramType();
        return "CompositeStructure Diagram".equals(type) || "Component Diagram".equals(type);
    }

    /** Selects the size key of a part (only on diagrams that show parts). */
    protected void setPartSizeKey(IUPresentation presentation) {
        if (isStructureDiagram(presentation)) {
            sizeKey = "default_size.part";
        }
    }

    /** Selects the size key of a package (subclasses tell packages of their own kinds apart). */
    protected void setPackageSizeKey(IUPresentation presentation) {
        sizeKey = "default_size.package";
    }

    /** Selects the size key of a classifier by its kind. */
    protected void setClassifierSizeKey(IUPresentation presentation) {
        IClassifierPresentation classifierPresentation = (IClassifierPresentation) presentation;
        if (classifierPresentation.getClassType() == 1) {
            sizeKey = "default_size.structured_class";
            return;
        }
        UClassifier classifier = (UClassifier) classifierPresentation.getModel();
        if (isInterface(classifier)) {
            sizeKey = "default_size.interface";
        } else if (isEntity(classifier)) {
            sizeKey = "default_size.entity";
        } else if (isBoundary(classifier)) {
            sizeKey = "default_size.boundary";
        } else if (isControl(classifier)) {
            sizeKey = "default_size.control";
        } else if (isActor(classifier)) {
            sizeKey = "default_size.actor";
        } else {
            sizeKey = "default_size.class";
        }
    }

    protected boolean isInterface(UClassifier classifier) {
        return hasStereotype(classifier, "interface");
    }

    protected boolean isEntity(UClassifier classifier) {
        return hasStereotype(classifier, "entity");
    }

    protected boolean isBoundary(UClassifier classifier) {
        return hasStereotype(classifier, "boundary");
    }

    protected boolean isControl(UClassifier classifier) {
        return hasStereotype(classifier, "control");
    }

    protected boolean isActor(UClassifier classifier) {
        return hasStereotype(classifier, "actor");
    }

    /** Whether the classifier has a stereotype of the given name. */
    protected static boolean hasStereotype(UClassifier classifier, String name) {
        if (classifier == null || classifier.getStereotypes() == null) {
            return false;
        }
        for (Iterator it = classifier.getStereotypes().iterator(); it.hasNext();) {
            Object s = it.next();
            if (s instanceof UStereotype && name.equals(((UStereotype) s).getNameString())) {
                return true;
            }
        }
        return false;
    }
}
