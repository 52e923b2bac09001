/*
 * Picks default-size keys for presentations, extending DefaultSize so SysML block definition,
 * internal block and parametric diagrams and SysML classifier kinds get their own keys. The
 * diagram tests compare the diagram's type string exactly against fixed names, and the two key
 * setters write the inherited sizeKey field based on those tests and on SysMLUtil checks of the
 * presentation's model.
 */
package com.fenralia.astah.extension.sysml.util;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.model.IParametricDgmValuePropertyPresentation;

public class SysmlDefaultSizeUtilities extends DefaultSize {

    /**
     * 
     * コンストラクタ
     * @param p IUPresentation
     */
    public SysmlDefaultSizeUtilities(IUPresentation p) {
        super(p);
    }

    @Override
    protected boolean isClassifierDiagram(IUPresentation presentation) {
        // Returns true only when the diagram type string exactly equals one of the ten listed
        // names; any other spelling or case, e.g. "Class diagram", returns false.
        if (!presentation.getDiagram().getDiagramType().equals(
                "Class Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "UseCase Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "Component Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "Deployment Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "CompositeStructure Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "Requirement Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "ER Diagram")
                // SysML Start
                && !presentation.getDiagram().getDiagramType().equals(
                        "BlockDefinition Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "InternalBlock Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "Parametric Diagram")) {
            // SysML End
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean isStructureDiagram(IUPresentation presentation) {
        // Four diagram types count as structure diagrams, using the same exact string match.
        if (!presentation.getDiagram().getDiagramType().equals(
                "CompositeStructure Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "Component Diagram")
                // SysML Start
                && !presentation.getDiagram().getDiagramType().equals(
                        "InternalBlock Diagram")
                && !presentation.getDiagram().getDiagramType().equals(
                        "Parametric Diagram")) {
            // SysML End
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void setPartSizeKey(IUPresentation presentation) {
        // Outside structure diagrams sizeKey is left as it was, not reset.
        if (isStructureDiagram(presentation)) {
            // Constraint property is tested first, so a model that both this and the value
            // property test accept gets the constraint property key.
            if (SysMLUtil.isConstraintProperty(presentation.getModel())) {
                sizeKey = "default_size.constraint_property";
            } else if (// Constraint Property以外の時
            SysMLUtil.isValueProperty(presentation.getModel())
                    || presentation instanceof IParametricDgmValuePropertyPresentation) {
                sizeKey = "default_size.value_property";
            } else {
                sizeKey = "default_size.part";
            }
        }
    }

    @Override
    protected void setClassifierSizeKey(IUPresentation presentation) {
        IClassifierPresentation classifierPresentation = ((IClassifierPresentation) presentation);

        // Class type 1 selects the structured class key before any other test; every other value
        // goes through the classifier checks.
        if (1 == classifierPresentation.getClassType()) {
            sizeKey = "default_size.structured_class";
        // SysML Start
        } else {
            // The presentation's model is cast to UClassifier here, so this path expects a
            // classifier model.
            UClassifier classifier = (UClassifier) classifierPresentation
                    .getModel();
            // SysML kinds are tested before interface, entity, boundary, control and actor, and
            // the first match sets the key; a classifier matching none gets default_size.class.
            if (SysMLUtil.isBlock(classifier)) {
                sizeKey = "default_size.block";
            } else if (SysMLUtil.isInterfaceBlock(classifier)) {
                sizeKey = "default_size.interfaceblock";
            } else if (SysMLUtil.isConstraintBlock(classifier)) {
                sizeKey = "default_size.constraintblock";
            } else if (SysMLUtil.isValueType(classifier)) {
                sizeKey = "default_size.valuetype";
            } else if (SysMLUtil.isUnit(classifier)) {
                sizeKey = "default_size.unit";
            } else if (SysMLUtil.isQuantityKind(classifier)) {
                sizeKey = "default_size.quantitykind";
            } else if (isInterface(classifier)) {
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
        // SysML End
    }

}
