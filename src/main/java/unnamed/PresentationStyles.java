/*
 * Translates between diagram presentations and string-keyed style settings. getPresentationName
 * picks a display type name, either through a per-diagram naming helper or, for diagrams it does
 * not recognise, through getConnectorOrPartName and then getShapeName. collectStyleMap reads a
 * presentation into a copy of its own stored style map plus derived entries, writing label
 * positions as prefix.point.x and prefix.point.y keys. setStyleValue parses such key and value
 * strings back, validates them, and applies them through setters or through edit commands, each
 * created with its own transaction switched off. The remaining static predicates test a model
 * element for a tagged value whose body is "true".
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.AddMMIconCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModIconCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenCloseMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.RemoveMMIconCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeObjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetColorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineArrowCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineColorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineShapeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMBoundaryStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMEdgeStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMLineWidthCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMTopicStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetRectTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SharedStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationNameDirectionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ParameterPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ReturnTypePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.NamespacePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.OperationStereotypePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.OperationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.MiniIconUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IBlockDefinitionDiagram;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.ICommunicationDiagram;
import com.fenralia.jude.api.inf.model.IComponentDiagram;
import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;
import com.fenralia.jude.api.inf.model.IDataFlowDiagram;
import com.fenralia.jude.api.inf.model.IDeploymentDiagram;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IERDiagram;
import com.fenralia.jude.api.inf.model.IInternalBlockDiagram;
import com.fenralia.jude.api.inf.model.IMatrixDiagram;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.IParametricDiagram;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.model.IUseCaseDiagram;
import com.fenralia.jude.api.inf.presentation.PresentationPropertyUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds only static methods and no fields, so it keeps no state of its own; everything read or
 * changed lives in the presentations, models and commands passed through it.
 */
public class PresentationStyles {
    /**
     * Chooses a name first by presentation kind and then by diagram kind. The instanceof chain
     * stops at the first interface the diagram implements, so for a diagram object implementing
     * two of these interfaces the earlier branch's helper decides.
     */
    public static String getPresentationName(IDiagram diagram, IUPresentation presentation) {
        // Tested before the diagram, so a containment presentation is named Containment on every
        // diagram kind, including a diagram that matches no branch below.
        if (presentation instanceof IContainmentPresentation) {
            return "Containment";
        } else if (diagram instanceof IClassDiagram) {
            // Class, use case, composite structure, ER, component, deployment and ExtendedDiagram
            // diagrams all share this helper; every other listed kind has a naming class of its
            // own.
            return GenericDiagramNames.getTypeName(presentation);
        } else if (diagram instanceof IUseCaseDiagram) {
            return GenericDiagramNames.getTypeName(presentation);
        } else if (diagram instanceof IActivityDiagram) {
            return ActivityNames.getTypeName(presentation);
        } else if (diagram instanceof IStateMachineDiagram) {
            return StateMachineNames.getTypeName(presentation);
        } else if (diagram instanceof ICommunicationDiagram) {
            return CommunicationNames.getTypeName(presentation);
        } else if (diagram instanceof ISequenceDiagram) {
            return SequenceNames.getTypeName(presentation);
        } else if (diagram instanceof ICompositeStructureDiagram) {
            return GenericDiagramNames.getTypeName(presentation);
        } else if (diagram instanceof IDataFlowDiagram) {
            return DataFlowNames.getTypeName(presentation);
        } else if (diagram instanceof IERDiagram) {
            return GenericDiagramNames.getTypeName(presentation);
        } else if (diagram instanceof IMindMapDiagram) {
            return MindMapNames.getTypeName(presentation);
        } else if (diagram instanceof IMatrixDiagram) {
            return MatrixNames.getTypeName(presentation);
        } else if (diagram instanceof IRequirementDiagram) {
            return RequirementNames.getTypeName(presentation);
        } else if (diagram instanceof IComponentDiagram) {
            return GenericDiagramNames.getTypeName(presentation);
        } else if (diagram instanceof IDeploymentDiagram) {
            return GenericDiagramNames.getTypeName(presentation);
        } else if (diagram instanceof IBlockDefinitionDiagram) {
            return BlockDefinitionNames.getTypeName(presentation);
        } else if (diagram instanceof IInternalBlockDiagram) {
            return InternalBlockNames.getTypeName(presentation);
        } else if (diagram instanceof IParametricDiagram) {
            return ParametricNames.getTypeName(presentation);
        } else if (diagram instanceof ExtendedDiagram) {
            return GenericDiagramNames.getTypeName(presentation);
        } else {
            // Reached for a null diagram, since instanceof is false for null, and for any diagram
            // type none of the branches above names.
            return PresentationStyles.getConnectorOrPartName(presentation);
        }
    }

    /**
     * Names structure elements and defers everything else to getShapeName. The order matters only
     * for an object implementing more than one of these interfaces: a presentation that is both a
     * connector and a part is reported as Connector.
     */
    public static String getConnectorOrPartName(IUPresentation aPresentation) {
        if (aPresentation instanceof IConnectorPresentation) {
            return "Connector";
        }
        if (aPresentation instanceof IPartPresentation) {
            return "Part";
        }
        if (aPresentation instanceof IPortPresentation) {
            return "Port";
        }
        if (aPresentation instanceof IFramePresentation) {
            return "Frame";
        }
        // No structure type matched; the shape check may still return the empty string.
        return PresentationStyles.getShapeName(aPresentation);
    }

    /**
     * Names notes, text, drawn shapes and lines. Returns the empty string, never null, when the
     * presentation is none of these, so callers can compare the result without a null check.
     */
    public static String getShapeName(IUPresentation aPresentation) {
        if (aPresentation instanceof INotePresentation) {
            return "Note";
        }
        if (aPresentation instanceof INoteAnchorPresentation) {
            return "NoteAnchor";
        }
        // Text is tested before the rectangle branch, so a text presentation that is also a
        // rectangle is reported as Text.
        if (aPresentation instanceof ITextPresentation) {
            return "Text";
        }
        // Labels are excluded so that a label which also implements the rectangle interface is not
        // reported as Rectangle or Oval.
        if (aPresentation instanceof IRectPresentation && !(aPresentation instanceof ILabelPresentation)) {
            String rectType = ContainmentUtil.getRectType(aPresentation);
            // "oval".equals tolerates null: a null rect type, like any value other than "oval",
            // yields Rectangle.
            if ("oval".equals(rectType)) {
                return "Oval";
            }
            return "Rectangle";
        }
        if (aPresentation instanceof IImagePresentation) {
            return "Image";
        }
        if (aPresentation instanceof ILinePresentation) {
            // Poly-lines are a kind of line here, so they are tested inside the line branch; the
            // highlighter type gives Highlighter, and any other poly-line type, null included,
            // gives FreeHand.
            if (aPresentation instanceof IPolyLinePresentation) {
                if ("highlighter".equals(ContainmentUtil.getPolyLineType(aPresentation))) {
                    return "Highlighter";
                }
                return "FreeHand";
            }
            return "Line";
        }
        // Empty string, not null, for a presentation no branch recognises.
        return "";
    }

    /**
     * Parametric diagrams read styles through their own helper; every other diagram, and a null
     * one, uses the generic collector below.
     */
    public static HashMap getStyleMap(IDiagram diagram, IUPresentation presentation) {
        if (diagram instanceof IParametricDiagram) {
            return ParametricNames.getStyleMap(presentation);
        }
        return PresentationStyles.collectStyleMap(presentation);
    }

    /**
     * Builds a string-valued snapshot of a presentation's style. It starts from a copy of the
     * presentation's own stored map and then writes derived entries, one block per presentation
     * interface. The blocks are not exclusive: a presentation implementing several interfaces
     * passes through each matching block, and a later put replaces an earlier one under the same
     * key, as the rectangle block does with line.width, line.type and line.color for a
     * presentation that also matched the line block.
     */
    public static HashMap collectStyleMap(IUPresentation aPresentation) {
        // The stored map must be a HashMap or this cast throws ClassCastException; a null argument
        // fails here with NullPointerException before any type check below.
        HashMap styleMap = (HashMap) aPresentation.getStyleMap();
        if (styleMap != null) {
            // HashMap.clone gives a shallow copy, so the puts below never change the map the
            // presentation itself holds; a presentation with no stored map starts from an empty
            // one.
            styleMap = (HashMap) styleMap.clone();
        } else {
            styleMap = new HashMap();
        }
        // True for every non-null argument, given the parameter type, so these three entries are
        // written for all presentations; the fill-colour call also needs the object to be a
        // UPresentation, or the cast throws.
        if (aPresentation instanceof IUPresentation) {
            styleMap.put("stereotype_visibility", PresentationStyles.getStereotypeVisibilityString(aPresentation));
            styleMap.put("fill.color", String.valueOf(ContainmentUtil.getFillColor((UPresentation) aPresentation)));
            styleMap.put("font.color", String.valueOf(ContainmentUtil.getFontColor(aPresentation)));
        }
        if (aPresentation instanceof IJomtPresentation) {
            // Booleans and numbers are turned into text with String.valueOf, so a flag is stored
            // as "true" or "false", the only two strings the matching setStyleValue branches
            // accept.
            styleMap.put("constraint_visibility", String.valueOf(((IJomtPresentation) aPresentation).getConstraintVisibility()));
            // The numeric notation type is stored by name; notationTypeName produces the same
            // three names the notation_type branch of setStyleValue accepts.
            styleMap.put("notation_type", PresentationStyles.notationTypeName(((IJomtPresentation) aPresentation).getNotationType()));
        }
        if (aPresentation instanceof IBinaryRelationNameDirectionPresentation) {
            styleMap.put("name_direction_visibility", String.valueOf(((IBinaryRelationNameDirectionPresentation) aPresentation).getNameDirectionVisible()));
            styleMap.put("name_direction_reverse", String.valueOf(((IBinaryRelationNameDirectionPresentation) aPresentation).getNameDirectionReverse()));
        }
        // Line styling shared by connecting paths and free lines; the shape, colour, width, type
        // and arrow entries are read from ContainmentUtil one by one.
        if (aPresentation instanceof IPathPresentation || aPresentation instanceof ILinePresentation) {
            styleMap.put("line.shape", String.valueOf(ContainmentUtil.getLineShape(aPresentation)));
            styleMap.put("line.color", String.valueOf(ContainmentUtil.getLineColor(aPresentation)));
            styleMap.put("line.width", String.valueOf(ContainmentUtil.getLineWidth(aPresentation)));
            styleMap.put("line.type", String.valueOf(ContainmentUtil.getLineType(aPresentation)));
            styleMap.put("line.arrow.type", String.valueOf(ContainmentUtil.getLineArrowType(aPresentation)));
            UModelElement model = aPresentation.getModel();
            if (ClassifierTypes.isDataFlow(model)) {
                // For a data-flow model the arrow type comes from the model's tagged value
                // instead, replacing the value put a few lines above.
                styleMap.put("line.arrow.type", ClassifierTypes.getTaggedValue(model, "jude.dfd.arrow.type").getValue().getBody());
            }
            // Highlighter opacity is stored under the key "alpah"; anything reading this entry
            // must use that exact string.
            if (aPresentation instanceof IPolyLinePresentation
                    && "highlighter".equals(ContainmentUtil.getPolyLineType(aPresentation))) {
                styleMap.put("alpah", String.valueOf(ContainmentUtil.getAlpha(aPresentation)));
            } else if (aPresentation instanceof INoteAnchorPresentation) {
                // A note anchor records the id of the element it annotates; this branch is the
                // alternative to the highlighter branch, so at most one of the two entries is
                // written.
                styleMap.put("annotatedElement", ((INoteAnchorPresentation) aPresentation).getAnnotatedElement().getId());
            }
            // The shared flag is written only for generalization and containment lines, and only
            // inside the path or line block, so the presentation must be a path or line as well.
            if (aPresentation instanceof IGeneralizationPresentation) {
                if (((IGeneralizationPresentation) aPresentation).isShared()) {
                    styleMap.put("is_shared", "true");
                } else {
                    styleMap.put("is_shared", "false");
                }
            } else if (aPresentation instanceof IContainmentPresentation) {
                if (((IContainmentPresentation) aPresentation).isShared()) {
                    styleMap.put("is_shared", "true");
                } else {
                    styleMap.put("is_shared", "false");
                }
            }
        }
        // Labels expose their auto-resize and visibility flags as "true" or "false".
        if (aPresentation instanceof ILabelPresentation) {
            styleMap.put("auto_resize", PresentationStyles.getAutoResizeString(aPresentation));
            styleMap.put("visibility", PresentationStyles.getVisibilityString(aPresentation));
            // Alias entries are read for text presentations other than mind-map topics, the same
            // set setStyleValue writes aliases for.
            if (aPresentation instanceof ITextPresentation && !(aPresentation instanceof IMMTopicPresentation)) {
                styleMap.put("alias1", LabelAliasAccessor.getAlias1(aPresentation));
                styleMap.put("alias2", LabelAliasAccessor.getAlias2(aPresentation));
            }
        }
        if (aPresentation instanceof IStatePresentation) {
            styleMap.put("action_visibility", String.valueOf(((IStatePresentation) aPresentation).getAllActionVisibility()));
        }
        if (aPresentation instanceof IClassifierRolePresentation) {
            // Lifeline length is stored as the number's text; setStyleValue parses it back and
            // checks it against the role's minimum length.
            styleMap.put("lifeline_length", String.valueOf(((IClassifierRolePresentation) aPresentation).getLifelineLength()));
        }
        // Messages report five argument and return-value display flags plus the position of their
        // name label.
        if (aPresentation instanceof IMessagePresentation) {
            IMessagePresentation msg = (IMessagePresentation) aPresentation;
            styleMap.put("parameter_visibility", String.valueOf(msg.getParameterVisibility()));
            styleMap.put("parameter_type_visibility", String.valueOf(msg.getParameterTypeVisibility()));
            styleMap.put("operation.parameter.directionkind.visibility", String.valueOf(msg.getParameterDirectionKindVisibility()));
            styleMap.put("return_value_variable_visibility", String.valueOf(msg.getReturnValueVariableVisibility()));
            styleMap.put("return_value_visibility", String.valueOf(msg.getReturnValueVisibility()));
            // stripPointCoordinate turns "name.point.x" into the prefix "name", and
            // putLabelLocation appends ".point.x" and ".point.y" again, so the keys written are
            // name.point.x and name.point.y; nothing is written if the name label is hidden or has
            // empty text.
            PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate("name.point.x"), msg.getNamePresentation());
        }
        // Ports and parts share name_visibility and base_visibility with the path, object-class
        // and object blocks below; for a presentation matching several of them, the value from the
        // last matching block stays.
        if (aPresentation instanceof IPortPresentation) {
            styleMap.put("name_visibility", String.valueOf(((IPortPresentation) aPresentation).getNameVisibility()));
            // For ports, base_visibility carries the type visibility, matching the
            // setTypeVisibility call in setStyleValue.
            styleMap.put("base_visibility", String.valueOf(((IPortPresentation) aPresentation).getTypeVisibility()));
            styleMap.put("multiplicity_visibility", String.valueOf(((IPortPresentation) aPresentation).getMultiplicityVisibility()));
        }
        if (aPresentation instanceof IPartPresentation) {
            styleMap.put("name_visibility", String.valueOf(((IPartPresentation) aPresentation).getNameVisibility()));
            styleMap.put("base_visibility", String.valueOf(((IPartPresentation) aPresentation).getTypeVisibility()));
        }
        if (aPresentation instanceof IPathPresentation) {
            // Path name visibility is read from the path's name label rather than from a flag on
            // the path, and setStyleValue writes it back through the same label.
            styleMap.put("name_visibility", String.valueOf(((IPathPresentation) aPresentation).getNamePresentation().getVisibility()));
        }
        if (aPresentation instanceof IObjectClassPresentation) {
            IObjectClassPresentation objectClass = (IObjectClassPresentation) aPresentation;
            // Object-class presentations report name and classifier visibility plus three slot
            // flags; base_visibility here is the classifier visibility.
            styleMap.put("name_visibility", String.valueOf(objectClass.getNameVisibility()));
            styleMap.put("base_visibility", String.valueOf(objectClass.getClassifierVisibility()));
            styleMap.put("slot_visibility", String.valueOf(objectClass.getAllAttributeVisibility()));
            styleMap.put("slot_value_visibility", String.valueOf(objectClass.getValueVisibility()));
            styleMap.put("no_value_slot_visibility", String.valueOf(objectClass.getNoValueAttributeVisibility()));
        }
        if (aPresentation instanceof IObjectPresentation) {
            IObjectPresentation object = (IObjectPresentation) aPresentation;
            styleMap.put("name_visibility", String.valueOf(object.getNameVisibility()));
            styleMap.put("base_visibility", String.valueOf(object.getBaseVisibility()));
        }
        // Tested against UseCasePresentation, while setClassifierStyle writes name_in_oval back
        // through IUseCasePresentation.
        if (aPresentation instanceof UseCasePresentation) {
            styleMap.put("name_in_oval", PresentationStyles.getWithinOvalNameString(aPresentation));
        }
        // Object flow states report name and base visibility through the two small string helpers
        // further down.
        if (aPresentation instanceof IObjectFlowStatePresentation) {
            styleMap.put("name_visibility", PresentationStyles.getNameVisibilityString(aPresentation));
            styleMap.put("base_visibility", PresentationStyles.getBaseVisibilityString(aPresentation));
        }
        if (aPresentation instanceof IClassifierPresentation) {
            IClassifierPresentation classifier = (IClassifierPresentation) aPresentation;
            // Class type 0 is named normal_class and every other value structure_class;
            // setClassifierStyle maps these names back to 0 and 1.
            styleMap.put("class_figure", classifier.getClassType() == 0 ? "normal_class" : "structure_class");
            styleMap.put("attribute_compartment_visibility", String.valueOf(classifier.getAllAttributeVisibility()));
            styleMap.put("operation_compartment_visibility", String.valueOf(classifier.getAllOperationVisibility()));
            styleMap.put("visibilitye_kind_visibility", String.valueOf(classifier.getVisibilityKindVisibility()));
            List invisibleFeatures = classifier.getInvisibleFeatures();
            // A null feature list leaves invisible_features absent, or keeps a value already in
            // the copied map; an empty list gives the empty string.
            if (invisibleFeatures != null) {
                styleMap.put("invisible_features", PresentationStyles.joinWithSeparator(invisibleFeatures, ","));
            }
            // Each visibility-kind flag is written under the same key that setClassifierStyle
            // treats as the name of an attribute or operation filter.
            styleMap.put("publicattribute", String.valueOf(classifier.isPublicAttributeVisibility()));
            styleMap.put("protectedattribute", String.valueOf(classifier.isProtectedAttributeVisibility()));
            styleMap.put("packageattribute", String.valueOf(classifier.isPackageAttributeVisibility()));
            styleMap.put("privateattribute", String.valueOf(classifier.isPrivateAttributeVisibility()));
            styleMap.put("publicoperation", String.valueOf(classifier.isPublicOperationVisibility()));
            styleMap.put("protectedoperation", String.valueOf(classifier.isProtectedOperationVisibility()));
            styleMap.put("packageoperation", String.valueOf(classifier.isPackageOperationVisibility()));
            styleMap.put("privateoperation", String.valueOf(classifier.isPrivateOperationVisibility()));
            styleMap.put("attribute_type_visibility", String.valueOf(classifier.getAttributeTypeVisibility()));
            styleMap.put("attribute_initial_value_visibility", String.valueOf(classifier.getAttributeInitValueVisibility()));
            styleMap.put("attribute_stereotype_visibility", String.valueOf(classifier.getAttributeStereotypeVisibility()));
            styleMap.put("attribute_constraint_visibility", String.valueOf(classifier.getAttributeConstraintVisibility()));
            styleMap.put("templateparameter_multiline_visibility", String.valueOf(classifier.isTemplateParameterMultiline()));
            styleMap.put("template_bound_visibility", String.valueOf(classifier.isBoundClassTemplateParameterVisibility()));
            styleMap.put("template_formal_parameter_visibility", String.valueOf(classifier.isBoundClassTemplateParameterNameVisibility()));
        }
        // Requirements and test cases share detail_compartment_visibility; setClassifierStyle
        // routes it to whichever of the two the classifier is.
        if (aPresentation instanceof IRequirementPresentation) {
            IRequirementPresentation req = (IRequirementPresentation) aPresentation;
            styleMap.put("detail_compartment_visibility", String.valueOf(req.isRequirementTextIDBlockVisible()));
            styleMap.put("text_visibility", String.valueOf(req.isRequirementTextVisible()));
            styleMap.put("id_visibility", String.valueOf(req.isRequirementIdVisible()));
        }
        if (aPresentation instanceof ITestCasePresentation) {
            styleMap.put("detail_compartment_visibility", String.valueOf(((ITestCasePresentation) aPresentation).isTestcaseDetailBlockVisible()));
        }
        // Writes one guard label position per operand offset and one length per operand, so with n
        // offsets there are n guard entries and n + 1 lengths; the loop reads getOperandOffset at
        // indexes 0 through n.
        if (aPresentation instanceof ICombinedFragmentPresentation) {
            ICombinedFragmentPresentation cfp = (ICombinedFragmentPresentation) aPresentation;
            List operandOffsets = cfp.getOperandOffsets();
            for (int i = 0; i < operandOffsets.size(); ++i) {
                // Guard numbers in keys are 1-based, so the label at list position i goes under
                // the guard key the API builds for i + 1, with its point suffix removed before
                // putLabelLocation adds it back.
                PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate(PresentationPropertyUtil.createGuardXKey(i + 1)), cfp.getGuardPresentation(i));
                // Operand i + 1 spans from offset i to offset i + 1. With offsets 0, 40 and 100 at
                // indexes 0 to 2 (n = 2), operands 1 and 2 get lengths 40 and 60.
                styleMap.put(PresentationPropertyUtil.createOperandLengthKey(i + 1), String.valueOf(cfp.getOperandOffset(i + 1) - cfp.getOperandOffset(i)));
            }
            // The last operand runs from the last offset to the fragment's height; continuing the
            // example with height 150, operand 3 gets 150 - 100 = 50. With no offsets this is the
            // height minus offset 0.
            styleMap.put(PresentationPropertyUtil.createOperandLengthKey(operandOffsets.size() + 1), String.valueOf(cfp.getHeight() - cfp.getOperandOffset(operandOffsets.size())));
        }
        // Operation labels report return type, parameter, stereotype and constraint display flags
        // under operation_ keys, each read back by one matching branch in setStyleValue.
        if (aPresentation instanceof ReturnTypePresentation) {
            ReturnTypePresentation operation = (ReturnTypePresentation) aPresentation;
            styleMap.put("operation_return_type_visibility", String.valueOf(operation.getReturnTypeVisibility()));
        }
        if (aPresentation instanceof ParameterPresentation) {
            ParameterPresentation parameter = (ParameterPresentation) aPresentation;
            styleMap.put("operation_parameter_direction_kind_visibility", String.valueOf(parameter.getParameterDirectionKindVisibility()));
            styleMap.put("operation_parameter_type_visibility", String.valueOf(parameter.getParameterTypeVisibility()));
            styleMap.put("operation_parameter_visibility", String.valueOf(parameter.getParameterVisibility()));
        }
        if (aPresentation instanceof OperationStereotypePresentation) {
            OperationStereotypePresentation operation = (OperationStereotypePresentation) aPresentation;
            styleMap.put("operation_stereotype_visibility", String.valueOf(operation.getOperationStereotypeVisibility()));
        }
        if (aPresentation instanceof OperationConstraintPresentation) {
            OperationConstraintPresentation operation = (OperationConstraintPresentation) aPresentation;
            styleMap.put("operation_constraint_visibility", String.valueOf(operation.getOperationConstraintVisibility()));
        }
        // ER entities join invisible features with joinWithComma, which uses each element's
        // toString; for an entity that also matched the classifier block, this put replaces the
        // one written there.
        if (aPresentation instanceof IEREntityPresentation) {
            IEREntityPresentation er = (IEREntityPresentation) aPresentation;
            styleMap.put("invisible_features", PresentationStyles.joinWithComma(er.getInvisibleFeatures()));
            styleMap.put("type_and_length_visibility", String.valueOf(er.getTypeAndLengthVisibility()));
            styleMap.put("foreign_key_sign_visibility", String.valueOf(er.getForeignKeySignVisibility()));
            styleMap.put("alternate_key_sign_visibility", String.valueOf(er.getAlternateKeyVisibility()));
            styleMap.put("inversion_entry_sign_visibility", String.valueOf(er.getInversionEntryVisibility()));
            styleMap.put("null_option_visibility", String.valueOf(er.getNullOptionVisibility()));
        }
        // The three relationship branches are exclusive and tested in this order, so an ER
        // relationship never reaches the connector or association branches, and a connector never
        // reaches the association branch.
        if (aPresentation instanceof IERRelationshipPresentation) {
            IERRelationshipPresentation relation = (IERRelationshipPresentation) aPresentation;
            styleMap.put("verb_phrase_visibility", String.valueOf(relation.getRoleNameVisibility()));
            styleMap.put("cardinality_visibility", String.valueOf(relation.getMultiplicityVisibility()));
        } else if (aPresentation instanceof IConnectorPresentation) {
            // Connector multiplicity and role-name flags are read through the association
            // interface, so the cast needs the connector presentation to implement it; the keys
            // are multiplicity_visibility and roll_name_visibility, the names setStyleValue
            // accepts.
            styleMap.put("multiplicity_visibility", String.valueOf(((IAssociationPresentation) aPresentation).getMultiplicityVisibility()));
            styleMap.put("roll_name_visibility", String.valueOf(((IAssociationPresentation) aPresentation).getRoleNameVisibility()));
        } else if (aPresentation instanceof IAssociationPresentation) {
            // For a plain association every visible, non-empty label gets its position under a
            // fixed prefix: name, end_a.name, end_b.name, the two multiplicities, the constraints
            // and one per stereotype; findLabelPresentation resolves the same prefixes when they
            // are written back.
            IAssociationPresentation association = (IAssociationPresentation) aPresentation;
            PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate("name.point.x"), association.getNamePresentation());
            PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate("end_a.name.point.x"), association.getRoleAPresentation());
            PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate("end_b.name.point.x"), association.getRoleBPresentation());
            PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate("end_a.multiplicity.point.x"), association.getMultiplicityAPresentation());
            PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate("end_b.multiplicity.point.x"), association.getMultiplicityBPresentation());
            // The model must be a UAssociation with at least two connections, because
            // getConnection(0) and getConnection(1) are read unconditionally below.
            UAssociation uassoc = (UAssociation) association.getModel();
            // Only the first constraint's label position is written, and only when the association
            // has constraints at all.
            if (uassoc.getConstraints() != null && !uassoc.getConstraints().isEmpty()) {
                PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate("constraint.point.x"), association.getConstraintPresentation(0));
            }
            List stereotypes = uassoc.getStereotypes();
            if (stereotypes != null) {
                // Stereotype indexes start at 0 here, while guard and operand numbers above start
                // at 1.
                for (int i = 0; i < stereotypes.size(); ++i) {
                    PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate(PresentationPropertyUtil.createStereotypeXKey(i)), association.getStereotypePresentation(i));
                }
            }
            // End A is connection 0 and end B connection 1; only the first constraint label at
            // each end is recorded, and only when that end has constraints.
            UAssociationEnd end_a = uassoc.getConnection(0);
            if (end_a.getConstraints() != null && !end_a.getConstraints().isEmpty()) {
                PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate("end_a.constraint.point.x"), association.getRoleConstraintPresentation(0, 0));
            }
            UAssociationEnd end_b = uassoc.getConnection(1);
            if (end_b.getConstraints() != null && !end_b.getConstraints().isEmpty()) {
                PresentationStyles.putLabelLocation(styleMap, PresentationStyles.stripPointCoordinate("end_b.constraint.point.x"), association.getRoleConstraintPresentation(1, 0));
            }
        }
        // Path visibility 0, 1 and 2 become none, up_one_level and full under the key
        // namaspace_visibility; any other number writes nothing, leaving a copied value if there
        // was one.
        if (aPresentation instanceof NamespacePresentation) {
            NamespacePresentation namespace = (NamespacePresentation) aPresentation;
            if (namespace.getPathVisibility() == 0) {
                styleMap.put("namaspace_visibility", "none");
            } else if (namespace.getPathVisibility() == 1) {
                styleMap.put("namaspace_visibility", "up_one_level");
            } else if (namespace.getPathVisibility() == 2) {
                styleMap.put("namaspace_visibility", "full");
            }
        }
        // A composite state writes action_visibility too; if it also matched the state block
        // above, this value replaces that one.
        if (aPresentation instanceof ICompositeStatePresentation) {
            styleMap.put("action_visibility", String.valueOf(((ICompositeStatePresentation) aPresentation).getAllActionVisibility()));
        }
        // Font details are read for text presentations, but setStyleValue rejects every font key
        // except font.color, so these entries can be read here and not written back.
        if (aPresentation instanceof ITextPresentation) {
            JFont font = ContainmentUtil.getFont(aPresentation);
            styleMap.put("font.name", font.getFontName());
            styleMap.put("font.style", font.getFontStyle());
            styleMap.put("font.size", String.valueOf(font.getFontSize()));
            styleMap.put("font.struckthrough", String.valueOf(font.isStruckthrough()));
            styleMap.put("font.underlined", String.valueOf(font.isUnderlined()));
        }
        // Rectangle line settings are written after the line block, so for a presentation matching
        // both these are the values kept; line.type goes in as ContainmentUtil returns it, without
        // String.valueOf.
        if (aPresentation instanceof IRectPresentation) {
            styleMap.put("rect.type", ContainmentUtil.getRectType(aPresentation));
            styleMap.put("line.width", String.valueOf(ContainmentUtil.getLineWidth(aPresentation)));
            styleMap.put("line.type", ContainmentUtil.getLineType(aPresentation));
            styleMap.put("line.color", String.valueOf(ContainmentUtil.getLineColor(aPresentation)));
        }
        if (aPresentation instanceof IImagePresentation) {
            // The data is read through the ImagePresentation class, so the cast needs the object
            // to be one; setStyleValue refuses image.data, so this entry is read-only.
            styleMap.put("image.data", ((ImagePresentation) aPresentation).getImageData());
        }
        if (aPresentation instanceof IPackagePresentation) {
            styleMap.put("with_in_body_name", String.valueOf(((IPackagePresentation) aPresentation).isWithinBodyName()));
        }
        if (aPresentation instanceof ISubsystemPresentation) {
            styleMap.put("detail_visibility", String.valueOf(((ISubsystemPresentation) aPresentation).getDetailVisibility()));
        }
        // For mind-map topics a stored shape wins over the computed one: getShapeStyle is
        // consulted only when the copied map has no shape entry.
        if (aPresentation instanceof IMMTopicPresentation) {
            if (!styleMap.containsKey("shape")) {
                styleMap.put("shape", ContainmentUtil.getShapeStyle((UPresentation) aPresentation));
            }
            // Icons are comma-joined; the icons branch of setStyleValue splits on the same comma
            // to add them again.
            styleMap.put("icons", PresentationStyles.joinWithSeparator(((IMMTopicPresentation) aPresentation).getIcons(), ","));
            ImagePresentation imagePresentation = (ImagePresentation) ((IMMTopicPresentation) aPresentation).getImagePresentation();
            // Image entries are written only when the topic carries an image, matching the
            // image.width and image.height setters, which reject a topic without one.
            if (imagePresentation != null) {
                styleMap.put("image.data", imagePresentation.getImageData());
                styleMap.put("image.height", String.valueOf(((IMMTopicPresentation) aPresentation).getImageHeight()));
                styleMap.put("image.width", String.valueOf(((IMMTopicPresentation) aPresentation).getImageWidth()));
            }
        }
        if (MiniIconUtil.supportsMiniIcons(aPresentation)) {
            // Runs after the topic block, so for a presentation that supports mini icons this
            // replaces any icons value written above.
            styleMap.put("icons", PresentationStyles.joinWithSeparator(aPresentation.getMiniIcons(), ","));
        }
        // Edges and boundaries, like topics, keep a shape already present in the stored map.
        if (aPresentation instanceof IMMEdgePresentation && !styleMap.containsKey("shape")) {
            styleMap.put("shape", ContainmentUtil.getShapeStyle((UPresentation) aPresentation));
        }
        if (aPresentation instanceof IMMBoundaryPresentation && !styleMap.containsKey("shape")) {
            styleMap.put("shape", ContainmentUtil.getShapeStyle((UPresentation) aPresentation));
        }
        // Mind-map links get line.type and line.arrow.type only when missing, so values from the
        // stored map or from the line block above are kept.
        if (aPresentation instanceof IMMLinkPresentation) {
            if (!styleMap.containsKey("line.type")) {
                styleMap.put("line.type", ContainmentUtil.getLineType((UPresentation) aPresentation));
            }
            if (!styleMap.containsKey("line.arrow.type")) {
                styleMap.put("line.arrow.type", String.valueOf(ContainmentUtil.getLineArrowType((UPresentation) aPresentation)));
            }
        }
        if (aPresentation instanceof IMMTopicPresentation && !styleMap.containsKey("sub_topic_visibility")) {
            // Sub-topic visibility is the inverse of the folded flag, so a folded topic gives
            // "false"; a stored value takes precedence.
            styleMap.put("sub_topic_visibility", String.valueOf(!((IMMTopicPresentation) aPresentation).isFolded()));
        }
        // Generalization and containment groups are handled alike. Each entry is derived only when
        // absent from the copied map, so stored values win; a bundled direction other than 0 or 1
        // writes no direction.
        if (aPresentation instanceof IGeneralizationGroupPresentation) {
            IGeneralizationGroupPresentation pres = (IGeneralizationGroupPresentation) aPresentation;
            if (!styleMap.containsKey("direction")) {
                if (pres.getBundledDirection() == 0) {
                    styleMap.put("direction", "vertical");
                } else if (pres.getBundledDirection() == 1) {
                    styleMap.put("direction", "horizontal");
                }
            }
            // The bundled point is read only when neither coordinate is stored; if just one
            // coordinate is stored, the other stays absent. The source end follows the same rule.
            if (!styleMap.containsKey("bundled_point.x") && !styleMap.containsKey("bundled_point.y")) {
                Pnt2d point = pres.getBundledPoint();
                styleMap.put("bundled_point.x", String.valueOf(point.x));
                styleMap.put("bundled_point.y", String.valueOf(point.y));
            }
            if (!styleMap.containsKey("source_end.x") && !styleMap.containsKey("source_end.y")) {
                styleMap.put("source_end.x", String.valueOf(pres.getSourceEndX()));
                styleMap.put("source_end.y", String.valueOf(pres.getSourceEndY()));
            }
        } else if (aPresentation instanceof IContainmentGroupPresentation) {
            IContainmentGroupPresentation pres = (IContainmentGroupPresentation) aPresentation;
            if (!styleMap.containsKey("direction")) {
                if (pres.getBundledDirection() == 0) {
                    styleMap.put("direction", "vertical");
                } else if (pres.getBundledDirection() == 1) {
                    styleMap.put("direction", "horizontal");
                }
            }
            if (!styleMap.containsKey("bundled_point.x") && !styleMap.containsKey("bundled_point.y")) {
                Pnt2d point = pres.getBundledPoint();
                styleMap.put("bundled_point.x", String.valueOf(point.x));
                styleMap.put("bundled_point.y", String.valueOf(point.y));
            }
            if (!styleMap.containsKey("source_end.x") && !styleMap.containsKey("source_end.y")) {
                styleMap.put("source_end.x", String.valueOf(pres.getSourceEndX()));
                styleMap.put("source_end.y", String.valueOf(pres.getSourceEndY()));
            }
        }
        // Returns the copy; changing it does not affect the presentation unless entries are passed
        // back through setStyleValue.
        return styleMap;
    }

    /**
     * Joins string tokens with the separator between them and none at the end: ["a", "b", "c"]
     * with "," gives "a,b,c", one token gives that token, and a null or empty list gives the empty
     * string.
     */
    static String joinWithSeparator(List tokens, String separator) {
        StringBuilder builder = new StringBuilder();
        if (tokens == null) {
            return builder.toString();
        }
        Iterator itr = tokens.iterator();
        while (itr.hasNext()) {
            // Each element must be a String, or this cast throws ClassCastException.
            String token = (String) itr.next();
            builder.append(token);
            // After the last token the loop skips the separator, which keeps a trailing separator
            // off the result.
            if (!itr.hasNext()) continue;
            builder.append(separator);
        }
        return builder.toString();
    }

    // Removes the ".point.x" / ".point.y" part of a property key, leaving its label prefix.
    private static String stripPointCoordinate(String propertyKey) {
        // Traced: "end_a.name.point.x" ends in x, so the first ".point.x" found is removed, giving
        // "end_a.name". A key not ending in x is treated as a y key.
        return propertyKey.replaceFirst(".point." + (propertyKey.endsWith("x") ? "x" : "y"), "");
    }

    /**
     * Maps the stored notation number to the name the notation_type setter accepts: 2 is
     * customized, 1 is icon, and 0 or any other number is normal.
     */
    private static String notationTypeName(int notationType) {
        if (notationType == 2) {
            return "customized";
        }
        if (notationType == 1) {
            return "icon";
        }
        return "normal";
    }

    /**
     * Writes keyPrefix.point.x and keyPrefix.point.y from the label's moved location. A null
     * label, a hidden one, or one with empty text is skipped, so absent position keys mean there
     * was nothing visible to place.
     */
    private static void putLabelLocation(HashMap styleMap, String keyPrefix, ILabelPresentation label) {
        if (label == null || !label.getVisibility() || label.getLabel().equals("")) {
            return;
        }
        // The moved location is reported here, while setLabelCoordinate computes its shift from
        // getLocation plus the local movement.
        styleMap.put(keyPrefix + ".point.x", String.valueOf(label.getMovedLocation().x));
        styleMap.put(keyPrefix + ".point.y", String.valueOf(label.getMovedLocation().y));
    }

    /**
     * Comma join like joinWithSeparator, but it calls toString on each element, so non-string
     * elements are accepted; a null list gives the empty string.
     */
    private static String joinWithComma(List list) {
        if (list == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            builder.append(itr.next().toString());
            if (!itr.hasNext()) continue;
            builder.append(",");
        }
        return builder.toString();
    }

    /**
     * The small helpers below turn one flag into "true" or "false"; each casts to the type its
     * collectStyleMap caller has already tested.
     */
    private static String getStereotypeVisibilityString(IUPresentation node) {
        return String.valueOf(node.getStereotypeVisibility());
    }

    private static String getWithinOvalNameString(IUPresentation node) {
        return String.valueOf(((UseCasePresentation) node).isWithinOvalName());
    }

    private static String getNameVisibilityString(IUPresentation node) {
        return String.valueOf(((IObjectFlowStatePresentation) node).getNameVisibility());
    }

    private static String getBaseVisibilityString(IUPresentation node) {
        return String.valueOf(((IObjectFlowStatePresentation) node).getBaseVisibility());
    }

    private static String getAutoResizeString(IUPresentation node) {
        return String.valueOf(((ILabelPresentation) node).getAutoResize());
    }

    private static String getVisibilityString(IUPresentation node) {
        return String.valueOf(((ILabelPresentation) node).getVisibility());
    }

    /**
     * Entry point for writing one style entry. Parametric diagrams use their own helper, mirroring
     * getStyleMap, so entries read through one path are written back through the same path.
     */
    public static void setPresentationStyle(IDiagram diagram, IUPresentation presentation, String key, String value) throws InvalidEditingException {
        if (diagram instanceof IParametricDiagram) {
            ParametricNames.setStyleValue(presentation, key, value);
        } else {
            PresentationStyles.setStyleValue(presentation, key, value);
        }
    }

    /**
     * Applies one key and value to a presentation. The code is a colour fast path, a rejection
     * list, several independent if blocks and one long else-if chain on the key, so a key can be
     * handled by more than one block. A key no block recognises is ignored without an exception.
     * Most bad values raise InvalidEditingException with parameterError before the setter or
     * command of that branch runs.
     */
    public static void setStyleValue(IUPresentation node, String key, String value) throws InvalidEditingException {
        // Fill and line colours are handled first and return as soon as the command has run.
        if ("fill.color".equals(key) || "line.color".equals(key)) {
            // parseColor returns null for null, empty or undecodable text, which is rejected here
            // before the presentation type is checked.
            ColorValue color = PresentationStyles.parseColor(value);
            if (color == null) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            // Fill colour applies only to rectangles and cells; line colour is accepted for any
            // presentation at this point and left to the command.
            if ("fill.color".equals(key) && !(node instanceof IRectPresentation) && !(node instanceof ICellPresentation)) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            // SetLineColorCommand is assigned to a SetColorCommand variable, so it takes the same
            // setTargets and setColor calls; the ternary picks it for line.color.
            SetColorCommand cmd = "fill.color".equals(key) ? new SetColorCommand() : new SetLineColorCommand();
            // The command is told not to open its own transaction; the surrounding transaction is
            // the caller's responsibility, as for every command this method creates.
            cmd.setUseTransaction(false);
            cmd.setTargets(new IUPresentation[]{node});
            cmd.setColor(color);
            cmd.execute();
            return;
        }
        // Past the colour path, a null or empty key or value is rejected, as are image.data and
        // the font keys other than font.color, which collectStyleMap reports, and the two frame
        // keys. From here on key and value are non-null, so the equals calls below cannot throw
        // NullPointerException.
        if (key == null || key.equals("") || value == null || value.equals("") || key.equals("image.data") || key.equals("frame.model_element_type_visibility") || key.equals("frame.diagram_name_visibility") || key.equals("font.name") || key.equals("font.style") || key.equals("font.size") || key.equals("font.struckthrough") || key.equals("font.underlined")) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        // These four keys go through a SetStyleValueCommand subclass chosen by
        // createStyleValueCommand.
        if (Arrays.asList("line.width", "line.type", "line.arrow.type", "rect.type").contains(key)) {
            SetStyleValueCommand cmd = PresentationStyles.createStyleValueCommand(key);
            // The command checks both that the presentation supports the key and that the value is
            // valid; if any check fails the command is built but never executed. The node must be
            // a UPresentation for the casts.
            if (cmd == null || !cmd.isSupportedStyleKey2((UPresentation) node, key) || !cmd.isValidValue(value)) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            cmd.setUseTransaction(false);
            cmd.setStyles(new UPresentation[]{(UPresentation) node});
            cmd.setArgumentString(value);
            cmd.execute();
        } else if (key.equals("action_visibility") && node instanceof IStatePresentation) {
            // State action visibility is set here; the action_visibility branch further down then
            // lets an IStatePresentation pass without setting it again.
            if (value.equals("true") || value.equals("false")) {
                ((IStatePresentation) node).setAllActionVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        }
        // Path visibility names map back to the numbers collectStyleMap reads: none is 0,
        // up_one_level 1, full 2. Any other value is rejected only when the key is
        // namaspace_visibility.
        if (node instanceof NamespacePresentation) {
            NamespacePresentation namespace = (NamespacePresentation) node;
            if (key.equals("namaspace_visibility")) {
                if (value.equals("up_one_level")) {
                    namespace.setPathVisibility(1);
                } else if (value.equals("full")) {
                    namespace.setPathVisibility(2);
                } else if (value.equals("none")) {
                    namespace.setPathVisibility(0);
                } else {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
            }
        }
        // Each of the four operation-label blocks below accepts only "true" or "false" for its own
        // key and ignores every other key.
        if (node instanceof ReturnTypePresentation) {
            ReturnTypePresentation operation = (ReturnTypePresentation) node;
            if (key.equals("operation_return_type_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                operation.setReturnTypeVisibility(Boolean.valueOf(value));
            }
        }
        if (node instanceof ParameterPresentation) {
            ParameterPresentation parameter = (ParameterPresentation) node;
            if (key.equals("operation_parameter_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                parameter.setParameterVisibility(Boolean.valueOf(value));
            } else if (key.equals("operation_parameter_type_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                parameter.setParameterTypeVisibility(Boolean.valueOf(value));
            } else if (key.equals("operation_parameter_direction_kind_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                parameter.setParameterDirectionKindVisibility(Boolean.valueOf(value));
            }
        }
        if (node instanceof OperationStereotypePresentation) {
            OperationStereotypePresentation stereotype = (OperationStereotypePresentation) node;
            if (key.equals("operation_stereotype_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                stereotype.setOperationStereotypeVisibility(Boolean.valueOf(value));
            }
        }
        if (node instanceof OperationConstraintPresentation) {
            OperationConstraintPresentation constraint = (OperationConstraintPresentation) node;
            if (key.equals("operation_constraint_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                constraint.setOperationConstraintVisibility(Boolean.valueOf(value));
            }
        }
        // name_direction_visibility takes "true" or "false", while name_direction_reverse takes
        // the integer text "0" or "1", parsed with Integer.parseInt; collectStyleMap writes the
        // getter's value through String.valueOf.
        if (node instanceof IBinaryRelationNameDirectionPresentation) {
            if (key.equals("name_direction_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                ((IBinaryRelationNameDirectionPresentation) node).setNameDirectionVisible(Boolean.valueOf(value));
            } else if (key.equals("name_direction_reverse")) {
                if (value.equals(Integer.toString(0)) || value.equals(Integer.toString(1))) {
                    ((IBinaryRelationNameDirectionPresentation) node).setNameDirectionReverse(Integer.parseInt(value));
                } else {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
            }
        }
        // From here one else-if chain on the key handles flags that belong to several presentation
        // kinds. Each branch checks the boolean text before the type, so a bad value is reported
        // even for a presentation that could never take the key.
        if (key.equals("multiplicity_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            // Multiplicity visibility is written only for ports and connectors; every other
            // presentation is rejected.
            if (node instanceof IPortPresentation) {
                ((IPortPresentation) node).setMultiplicityVisibility(Boolean.valueOf(value));
            } else if (node instanceof IConnectorPresentation) {
                ((IConnectorPresentation) node).setMultiplicityVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("roll_name_visibility")) {
            // roll_name_visibility is accepted only for connectors, the one kind for which
            // collectStyleMap reports it.
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IConnectorPresentation) {
                ((IConnectorPresentation) node).setRoleNameVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("base_visibility")) {
            // base_visibility maps to a different setter per kind: type visibility for ports and
            // parts, base visibility for objects and object flow states, classifier visibility for
            // object-class presentations. The first matching type wins.
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IPortPresentation) {
                ((IPortPresentation) node).setTypeVisibility(Boolean.valueOf(value));
            } else if (node instanceof IPartPresentation) {
                ((IPartPresentation) node).setTypeVisibility(Boolean.valueOf(value));
            } else if (node instanceof IObjectPresentation) {
                ((IObjectPresentation) node).setBaseVisibility(Boolean.valueOf(value));
            } else if (node instanceof IObjectClassPresentation) {
                ((IObjectClassPresentation) node).setClassifierVisibility(Boolean.valueOf(value));
            } else if (node instanceof IObjectFlowStatePresentation) {
                ((IObjectFlowStatePresentation) node).setBaseVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("slot_visibility")) {
            // The three slot keys apply only to object-class presentations, mirroring the three
            // slot entries collectStyleMap writes for them.
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IObjectClassPresentation) {
                ((IObjectClassPresentation) node).setAllAttributeVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("slot_value_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IObjectClassPresentation) {
                ((IObjectClassPresentation) node).setValueVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("no_value_slot_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IObjectClassPresentation) {
                ((IObjectClassPresentation) node).setNoValueAttributeVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("action_visibility")) {
            // A composite state is set here; a plain state was already set near the top and passes
            // through without error; any other presentation is rejected.
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof ICompositeStatePresentation) {
                ((ICompositeStatePresentation) node).setAllActionVisibility(Boolean.valueOf(value));
            } else if (!(node instanceof IStatePresentation)) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("parameter_visibility")) {
            // The five message flags below each need an IMessagePresentation, the only kind
            // collectStyleMap reports them for.
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IMessagePresentation) {
                ((IMessagePresentation) node).setParameterVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("parameter_type_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IMessagePresentation) {
                ((IMessagePresentation) node).setParameterTypeVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("operation.parameter.directionkind.visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IMessagePresentation) {
                ((IMessagePresentation) node).setParameterDirectionKindVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("return_value_variable_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IMessagePresentation) {
                ((IMessagePresentation) node).setReturnValueVariableVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("return_value_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            if (node instanceof IMessagePresentation) {
                ((IMessagePresentation) node).setReturnValueVisibility(Boolean.valueOf(value));
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("shape")) {
            // A node that is none of the three mind-map types leaves the command null, which is
            // rejected below.
            SetMMStyleCommand cmd = PresentationStyles.createMMStyleCommand(node, value);
            // The command checks support and value for the node's mind-map kind before it runs; it
            // was built with its transaction already switched off in createMMStyleCommand.
            if (cmd == null || !cmd.isSupportedStyleKey2((UPresentation) node, key) || !cmd.isValidValue(value)) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            cmd.execute();
        } else if (key.equals("icons")) {
            // Icons are replaced, not merged: all existing icons are removed first, then each
            // comma-separated name in the value is added.
            if (!(node instanceof IMMTopicPresentation)) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            PresentationStyles.removeIcons((IMMTopicPresentation) node);
            PresentationStyles.addIcons((IMMTopicPresentation) node, value);
        } else if (key.equals("image.width")) {
            // Width changes keep the image's current height, passed unchanged to the resize; a
            // topic without an image is rejected before the value is parsed.
            if (!(node instanceof IMMTopicPresentation)) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            IImagePresentation image = ((IMMTopicPresentation) node).getImagePresentation();
            if (image == null) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            try {
                // Double.parseDouble also accepts forms such as "1e2" and "NaN"; only a
                // NumberFormatException is turned into parameterError.
                double width = Double.parseDouble(value);
                ResizeCommand cmd = new ResizeCommand();
                cmd.setUseTransaction(false);
                cmd.setPresentation(image);
                cmd.setNewSize(width, image.getHeight());
                cmd.execute();
            } catch (NumberFormatException e) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("image.height")) {
            // Mirror of image.width: height changes keep the image's current width.
            if (!(node instanceof IMMTopicPresentation)) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            IImagePresentation image = ((IMMTopicPresentation) node).getImagePresentation();
            if (image == null) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            try {
                double height = Double.parseDouble(value);
                ResizeCommand cmd = new ResizeCommand();
                cmd.setUseTransaction(false);
                cmd.setPresentation(image);
                cmd.setNewSize(image.getWidth(), height);
                cmd.execute();
            } catch (NumberFormatException e) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("stereotype_visibility")) {
            // stereotype_visibility is declared on IUPresentation itself, so any presentation
            // takes it and there is no type check.
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            node.setStereotypeVisibility(Boolean.valueOf(value));
        } else if (key.equals("fill.color")) {
            ColorValue color = PresentationStyles.parseColor(value);
            if (color == null) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            ContainmentUtil.setFillColor((UPresentation) node, color);
        } else if (key.equals("font.color")) {
            // Font colour goes through ContainmentUtil with the parsed colour; undecodable text is
            // rejected before anything is set.
            ColorValue color = PresentationStyles.parseColor(value);
            if (color == null) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            ContainmentUtil.setFontColor(node, color);
        } else if (key.equals("notation_type")) {
            // Only the three names notationTypeName produces are accepted, and the command
            // receives the name itself as its argument.
            if (value.equals("normal") || value.equals("icon") || value.equals("customized")) {
                ModIconCommand cmd = new ModIconCommand();
                cmd.setUseTransaction(false);
                cmd.setPresentations(new IUPresentation[]{node});
                cmd.setArgumentString(value);
                cmd.execute();
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        }
        // The rest of the method applies only to IJomtPresentation nodes; for any other node, keys
        // not handled above end here with no effect.
        if (node instanceof IJomtPresentation) {
            if (key.equals("constraint_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                ((IJomtPresentation) node).setConstraintVisibility(Boolean.valueOf(value));
            }
            // Inside this block, label presentations and the group and path kinds below are
            // alternatives: a node that is a label never reaches the group or path branches.
            if (node instanceof ILabelPresentation) {
                if (key.equals("auto_resize")) {
                    if (!value.equals("true") && !value.equals("false")) {
                        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                    }
                    ((ILabelPresentation) node).setAutoResize(Boolean.valueOf(value));
                } else if (key.equals("visibility")) {
                    if (!value.equals("true") && !value.equals("false")) {
                        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                    }
                    ((ILabelPresentation) node).setVisibility(Boolean.valueOf(value));
                    // Hiding or showing an interface classifier also gives the same visibility to
                    // each of its client dependencies that is a UsagePresentation; other client
                    // kinds are skipped.
                    if (node instanceof IClassifierPresentation
                            && PresentationCheck.isInterface(((IClassifierPresentation) node).getModel())) {
                        List clientDependencies = ((IClassifierPresentation) node).getClients();
                        for (int i = 0; i < clientDependencies.size(); ++i) {
                            Object client = clientDependencies.get(i);
                            if (!(client instanceof UsagePresentation)) continue;
                            ((UsagePresentation) client).setVisibility(Boolean.valueOf(value));
                        }
                    }
                }
                // Aliases are written only for text presentations that are not mind-map topics,
                // the same set collectStyleMap reads them from.
                if (node instanceof ITextPresentation && !(node instanceof IMMTopicPresentation)) {
                    if (key.equals("alias1")) {
                        // Failures from the alias accessor become InvalidEditingException:
                        // BadTransactionException as badTransaction, anything else as
                        // hasException. The narrower catch must stay first, or the general one
                        // would take it.
                        try {
                            if (key == null) {
                                LabelAliasAccessor.setAlias1(node, "");
                            } else {
                                LabelAliasAccessor.setAlias1(node, value);
                            }
                        } catch (BadTransactionException e) {
                            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
                        } catch (Exception e) {
                            throw new InvalidEditingException("hasException", "An exception has occurred.");
                        }
                    } else if (key.equals("alias2") && node instanceof ITextPresentation) {
                        try {
                            if (key == null) {
                                LabelAliasAccessor.setAlias2(node, "");
                            } else {
                                LabelAliasAccessor.setAlias2(node, value);
                            }
                        } catch (BadTransactionException e) {
                            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
                        } catch (Exception e) {
                            throw new InvalidEditingException("hasException", "An exception has occurred.");
                        }
                    }
                }
                // For classifiers, name_visibility is applied only when the model is an interface;
                // every key, including that one, then goes on to setClassifierStyle.
                if (node instanceof IClassifierPresentation) {
                    if (key.equals("name_visibility")
                            && PresentationCheck.isInterface(((IClassifierPresentation) node).getModel())) {
                        if (!value.equals("true") && !value.equals("false")) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        ((IClassifierPresentation) node).setInterfaceNameVisibility(Boolean.valueOf(value));
                    }
                    PresentationStyles.setClassifierStyle(key, value, (IClassifierPresentation) node);
                } else if (node instanceof IPackagePresentation) {
                    // Packages take with_in_body_name; subsystems additionally take
                    // detail_visibility, the two entries collectStyleMap writes for them.
                    if (key.equals("with_in_body_name")) {
                        if (!value.equals("true") && !value.equals("false")) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        ((IPackagePresentation) node).setWithinBodyName(Boolean.valueOf(value));
                    }
                    if (node instanceof ISubsystemPresentation
                            && key.equals("detail_visibility")) {
                        if (!value.equals("true") && !value.equals("false")) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        ((ISubsystemPresentation) node).setDetailVisibility(Boolean.valueOf(value));
                    }
                } else if (node instanceof IPartPresentation) {
                    // Parts, ports and objects each take name_visibility through their own setter;
                    // the branches are exclusive, so a node matching several uses the first.
                    if (key.equals("name_visibility")) {
                        if (!value.equals("true") && !value.equals("false")) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        ((IPartPresentation) node).setNameVisibility(Boolean.valueOf(value));
                    }
                } else if (node instanceof IPortPresentation) {
                    if (key.equals("name_visibility")) {
                        if (!value.equals("true") && !value.equals("false")) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        ((IPortPresentation) node).setNameVisibility(Boolean.valueOf(value));
                    }
                } else if (node instanceof IObjectPresentation) {
                    if (key.equals("name_visibility")) {
                        if (!value.equals("true") && !value.equals("false")) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        ((IObjectPresentation) node).setNameVisibility(Boolean.valueOf(value));
                    }
                    // Lifeline length must be numeric and at least the role's minimum; for a
                    // minimum of 20, a value of 10 is rejected before any resize.
                    if (node instanceof IClassifierRolePresentation && key.equals("lifeline_length")) {
                        IClassifierRolePresentation role = (IClassifierRolePresentation) node;
                        if (!PresentationStyles.isNumeric(value) || Double.parseDouble(value) < role.getLifelineMinLength()) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        PresentationStyles.setLifelineLength((IClassifierRolePresentation) node, Double.parseDouble(value));
                    }
                } else if (node instanceof ICombinedFragmentPresentation) {
                    ICombinedFragmentPresentation combinedFragment = (ICombinedFragmentPresentation) node;
                    // Guard keys have the form guard.N.point.x or guard.N.point.y with N starting
                    // at 1.
                    if (key.matches("guard.[1-9][0-9]*.point.[x,y]")) {
                        // The number sits between "guard." and the 8-character point suffix and is
                        // made 0-based: "guard.2.point.x" gives "2" and index 1, which must be
                        // below the number of guard labels.
                        int index = Integer.valueOf(key.substring("guard.".length(), key.length() - ".point.x".length())) - 1;
                        if (index < 0 || index >= combinedFragment.getAllGuardPresentations().size() || !PresentationStyles.isNumeric(value)) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        // The guard label at the 0-based index is shifted so that its location
                        // plus movement reaches the given coordinate.
                        PresentationStyles.setLabelCoordinate(combinedFragment.getGuardPresentation(index), key, Double.valueOf(value));
                    } else if (key.matches("operand.[1-9][0-9]*.length")) {
                        // Operand numbers stay 1-based: "operand.2.length" gives index 2. Valid
                        // indexes run from 1 to the number of operand offsets.
                        int index = Integer.valueOf(key.substring("operand.".length(), key.length() - ".length".length()));
                        if (index < 1 || index > combinedFragment.getOperandOffsets().size() || !PresentationStyles.isNumeric(value)) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        // The new border position is the previous border plus the requested
                        // length; operand 1 uses the length alone. With offsets 40 and 100 at
                        // indexes 1 and 2, setting operand 2 to 80 gives newY = 80 + 40 = 120, a
                        // downward shift of 20; setting operand 1 to 50 shifts it by 10.
                        double oldY = combinedFragment.getOperandOffset(index);
                        double newY = Double.valueOf(value);
                        if (index > 1) {
                            newY += combinedFragment.getOperandOffset(index - 1);
                        }
                        // Moves the operand border vertically so that the operand gets the requested length.
                        MoveCommand cmd = new MoveCommand();
                        cmd.setUseTransaction(false);
                        cmd.setDiagram(combinedFragment.getDiagram());
                        // Operand-shift mode is given the 1-based operand index and a purely
                        // vertical vector of newY - oldY, applied to the fragment on its own
                        // diagram.
                        cmd.setMode(cmd.MODE_OPERAND_SHIFT);
                        cmd.setOperandIndex(index);
                        cmd.setMoveVector(new Vec2d(0.0, newY - oldY));
                        cmd.setPresentations(new IUPresentation[]{combinedFragment});
                        cmd.execute();
                    } else if (key.matches("guard.[0-9]*.point.[x,y]") || key.matches("operand.[0-9]*.length")) {
                        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                    }
                } else if (node instanceof IMMTopicPresentation
                        && key.equals("sub_topic_visibility")) {
                    IMMTopicPresentation topicPresentation = (IMMTopicPresentation) node;
                    // The topic is toggled only when it is neither the root nor floating and the
                    // requested state differs from the current one: "true" on a folded topic opens
                    // it, "false" on an open one closes it. Every other case, including a value
                    // other than true or false, does nothing and raises no error.
                    if (!topicPresentation.isRoot() && !topicPresentation.isFloatingTopic()
                            && (value.equals("true") && topicPresentation.isFolded()
                            || value.equals("false") && !topicPresentation.isFolded())) {
                        OpenCloseMMTopicCommand cmd = new OpenCloseMMTopicCommand();
                        cmd.setTopicPresentation(topicPresentation);
                        // This command's switch is setNoTransaction(true); like the others, it
                        // opens no transaction of its own.
                        cmd.setNoTransaction(true);
                        cmd.execute();
                    }
                }
            } else if (node instanceof IGeneralizationGroupPresentation) {
                IGeneralizationGroupPresentation gg = (IGeneralizationGroupPresentation) node;
                // Direction must be vertical or horizontal. The command runs only when the value
                // differs from the current direction (0 vertical, 1 horizontal), for example
                // horizontal on a direction-0 group; a matching value does nothing.
                if (key.equals("direction")) {
                    if (!value.equals("vertical") && !value.equals("horizontal")) {
                        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                    }
                    String direction = value;
                    if (!value.equals("vertical") && gg.getBundledDirection() == 0
                            || !value.equals("horizontal") && gg.getBundledDirection() == 1) {
                        List elements = gg.getElements();
                        // The shared-style command receives the group's generalizations and the
                        // direction name as its argument.
                        SharedStyleCommand ssc = new SharedStyleCommand();
                        ssc.setDiagram(gg.getDiagram());
                        ssc.setSharedStyle(false);
                        ssc.setGeneralizations(elements);
                        ssc.setUseTransaction(false);
                        ssc.setArgumentString(direction);
                        ssc.execute();
                    }
                } else if (key.equals("bundled_point.x")) {
                    // Coordinates are parsed with no NumberFormatException catch, so non-numeric
                    // text escapes as that unchecked exception rather than
                    // InvalidEditingException. The point is rebuilt keeping the other coordinate,
                    // and only when the value changes.
                    Pnt2d bpt = gg.getBundledPoint();
                    double new_x = Double.parseDouble(value);
                    if (bpt.x != new_x) {
                        gg.setBundledPoint(new Pnt2d(new_x, bpt.y));
                    }
                } else if (key.equals("bundled_point.y")) {
                    Pnt2d bpt = gg.getBundledPoint();
                    double new_y = Double.parseDouble(value);
                    if (bpt.y != new_y) {
                        gg.setBundledPoint(new Pnt2d(bpt.x, new_y));
                    }
                } else if (key.equals("source_end.x")) {
                    // The source end is read as two numbers and written back as a pair; the other
                    // coordinate keeps its old value, and nothing is written when the new value
                    // equals the old.
                    double old_x = gg.getSourceEndX();
                    double old_y = gg.getSourceEndY();
                    double new_x = Double.parseDouble(value);
                    if (old_x != new_x) {
                        gg.setSourceEnd(new_x, old_y);
                    }
                } else if (key.equals("source_end.y")) {
                    double old_x = gg.getSourceEndX();
                    double old_y = gg.getSourceEndY();
                    double new_y = Double.parseDouble(value);
                    if (old_y != new_y) {
                        gg.setSourceEnd(old_x, new_y);
                    }
                }
            } else if (node instanceof IContainmentGroupPresentation) {
                // Containment groups follow the same rules as generalization groups but hand their
                // containment elements to the shared-style command.
                IContainmentGroupPresentation cg = (IContainmentGroupPresentation) node;
                if (key.equals("direction")) {
                    if (!value.equals("vertical") && !value.equals("horizontal")) {
                        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                    }
                    String direction = value;
                    if (!value.equals("vertical") && cg.getBundledDirection() == 0
                            || !value.equals("horizontal") && cg.getBundledDirection() == 1) {
                        List elements = cg.getElements();
                        SharedStyleCommand ssc = new SharedStyleCommand();
                        ssc.setDiagram(cg.getDiagram());
                        ssc.setSharedStyle(false);
                        ssc.setContainments(elements);
                        ssc.setUseTransaction(false);
                        ssc.setArgumentString(direction);
                        ssc.execute();
                    }
                } else if (key.equals("bundled_point.x")) {
                    Pnt2d bpt = cg.getBundledPoint();
                    double new_x = Double.parseDouble(value);
                    if (bpt.x != new_x) {
                        cg.setBundledPoint(new Pnt2d(new_x, bpt.y));
                    }
                } else if (key.equals("bundled_point.y")) {
                    Pnt2d bpt = cg.getBundledPoint();
                    double new_y = Double.parseDouble(value);
                    if (bpt.y != new_y) {
                        cg.setBundledPoint(new Pnt2d(bpt.x, new_y));
                    }
                } else if (key.equals("source_end.x")) {
                    double old_x = cg.getSourceEndX();
                    double old_y = cg.getSourceEndY();
                    double new_x = Double.parseDouble(value);
                    if (old_x != new_x) {
                        cg.setSourceEnd(new_x, old_y);
                    }
                } else if (key.equals("source_end.y")) {
                    double old_x = cg.getSourceEndX();
                    double old_y = cg.getSourceEndY();
                    double new_y = Double.parseDouble(value);
                    if (old_y != new_y) {
                        cg.setSourceEnd(old_x, new_y);
                    }
                }
            } else if (node instanceof IPathPresentation) {
                // For non-label paths: name visibility goes to the name label, line shape through
                // a validated command, line colour through ContainmentUtil, and visibility only to
                // dependencies; other paths ignore visibility.
                if (key.equals("name_visibility")) {
                    if (!value.equals("true") && !value.equals("false")) {
                        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                    }
                    ((IPathPresentation) node).getNamePresentation().setVisibility(Boolean.valueOf(value));
                } else if (key.equals("line.shape")) {
                    SetLineShapeCommand cmd = new SetLineShapeCommand();
                    // The command validates the shape value before any target is set on it.
                    if (!cmd.isValidValue(value)) {
                        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                    }
                    cmd.setUseTransaction(false);
                    cmd.setStyles(new UPresentation[]{(UPresentation) node});
                    cmd.setUseTransaction(false);
                    cmd.setArgumentString(value);
                    cmd.execute();
                } else if (key.equals("line.color")) {
                    ColorValue color = PresentationStyles.parseColor(value);
                    if (color == null) {
                        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                    }
                    ContainmentUtil.setLineColor(node, color);
                } else if (key.equals("visibility")) {
                    if (node instanceof IDependencyPresentation) {
                        if (!value.equals("true") && !value.equals("false")) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        ((IDependencyPresentation) node).setVisibility(Boolean.valueOf(value));
                    }
                }
                // ER relationships take the verb phrase and cardinality flags, mapped to the
                // role-name and multiplicity setters, the inverse of collectStyleMap.
                if (node instanceof IERRelationshipPresentation) {
                    IERRelationshipPresentation relation = (IERRelationshipPresentation) node;
                    if (key.equals("verb_phrase_visibility")) {
                        if (!value.equals("true") && !value.equals("false")) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        relation.setRoleNameVisibility(Boolean.valueOf(value));
                    } else if (key.equals("cardinality_visibility")) {
                        if (!value.equals("true") && !value.equals("false")) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        relation.setMultiplicityVisibility(Boolean.valueOf(value));
                    }
                } else if (!(node instanceof IConnectorPresentation)) {
                    if (node instanceof IAssociationPresentation) {
                        IAssociationPresentation association = (IAssociationPresentation) node;
                        try {
                            // The key selects a label by prefix; a null result or a key without a
                            // point suffix leaves the association unchanged without error. A
                            // non-numeric coordinate becomes parameterError.
                            ILabelPresentation label = PresentationStyles.findLabelPresentation(association, key);
                            if (key.endsWith(".point.x") || key.endsWith(".point.y")) {
                                double labelCoord = Double.parseDouble(value);
                                PresentationStyles.setLabelCoordinate(label, key, labelCoord);
                            }
                        } catch (NumberFormatException e) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                    } else if (node instanceof IMessagePresentation && key.matches("name.point.[x,y]")) {
                        if (!PresentationStyles.isNumeric(value)) {
                            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                        }
                        PresentationStyles.setLabelCoordinate(((IPathPresentation) node).getNamePresentation(), key, Double.parseDouble(value));
                    }
                }
            }
        }
    }

    /**
     * Sets the lifeline length through a resize command on the role with its transaction switched
     * off; the caller checks the value against the minimum first.
     */
    private static void setLifelineLength(IClassifierRolePresentation role, double lifelineLength) {
        ResizeObjectCommand cmd = new ResizeObjectCommand();
        cmd.setUseTransaction(false);
        cmd.setPresentation(role);
        cmd.setLifelineLength(lifelineLength);
        cmd.execute();
    }

    /**
     * True when Double.parseDouble accepts the text, which includes surrounding whitespace,
     * exponents, NaN and Infinity; null and empty text give false without parsing.
     */
    private static boolean isNumeric(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * One AddMMIconCommand per comma-separated name, each targeting a fresh one-element list
     * holding the topic: "a,b" runs two commands. String.split drops trailing empty pieces, so
     * "a,b," also runs two.
     */
    private static void addIcons(IMMTopicPresentation topic, String value) {
        String[] iconPathes = value.split(",");
        for (String iconPath : iconPathes) {
            AddMMIconCommand cmd = new AddMMIconCommand();
            ArrayList<IMMTopicPresentation> list = new ArrayList<IMMTopicPresentation>();
            list.add(topic);
            cmd.setPresentations(list);
            cmd.setIconName(iconPath);
            cmd.setUseTransaction(false);
            cmd.execute();
        }
    }

    private static void removeIcons(IMMTopicPresentation topic) {
        // Removes every icon from the topic using the document of the current project from
        // AppContext, so a current project is needed.
        RemoveMMIconCommand.removeAllIcons(topic, AppContext.ProjectHolder.getCurrentProject().doc);
    }

    /**
     * Resolves a label-position key to one of the association's labels. Each fixed prefix is
     * tested with a trailing dot, so "end_a.name.point.y" matches "end_a.name." and returns role
     * A's label, while "name." matches only keys beginning with name itself. Constraint keys give
     * null when that end or the association has no constraints, and an unknown key gives null.
     */
    private static ILabelPresentation findLabelPresentation(IAssociationPresentation association, String key) {
        if (key.startsWith(PresentationStyles.stripPointCoordinate("name.point.x") + ".")) {
            return association.getNamePresentation();
        }
        if (key.startsWith(PresentationStyles.stripPointCoordinate("end_a.name.point.x") + ".")) {
            return association.getRoleAPresentation();
        }
        if (key.startsWith(PresentationStyles.stripPointCoordinate("end_a.multiplicity.point.x") + ".")) {
            return association.getMultiplicityAPresentation();
        }
        if (key.startsWith(PresentationStyles.stripPointCoordinate("end_a.constraint.point.x") + ".")) {
            UAssociation uassoc = (UAssociation) association.getModel();
            List constraints = uassoc.getConnection(0).getConstraints();
            if (constraints == null || constraints.isEmpty()) {
                return null;
            }
            return association.getRoleConstraintPresentation(0, 0);
        }
        if (key.startsWith(PresentationStyles.stripPointCoordinate("end_b.name.point.x") + ".")) {
            return association.getRoleBPresentation();
        }
        if (key.startsWith(PresentationStyles.stripPointCoordinate("end_b.multiplicity.point.x") + ".")) {
            return association.getMultiplicityBPresentation();
        }
        if (key.startsWith(PresentationStyles.stripPointCoordinate("end_b.constraint.point.x") + ".")) {
            UAssociation uassoc = (UAssociation) association.getModel();
            List constraints = uassoc.getConnection(1).getConstraints();
            if (constraints == null || constraints.isEmpty()) {
                return null;
            }
            return association.getRoleConstraintPresentation(1, 0);
        }
        if (key.startsWith(PresentationStyles.stripPointCoordinate("constraint.point.x") + ".")) {
            UAssociation uassoc = (UAssociation) association.getModel();
            List constraints = uassoc.getConstraints();
            if (constraints == null || constraints.isEmpty()) {
                return null;
            }
            return association.getConstraintPresentation(0);
        }
        // Stereotype keys carry an index before the 8-character point suffix:
        // "stereotype.2.point.x" gives 2. A bad number, an out-of-range index or any exception
        // gives null.
        if (key.startsWith("stereotype.")) {
            try {
                int index = Integer.parseInt(key.substring("stereotype.".length(), key.length() - ".point.x".length()));
                UAssociation uassoc = (UAssociation) association.getModel();
                List stereotypes = uassoc.getStereotypes();
                if (stereotypes == null || index < 0 || index >= stereotypes.size()) {
                    return null;
                }
                return association.getStereotypePresentation(index);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Shifts a label so one coordinate reaches value. The shift is value minus the location minus
     * the current local movement, on the axis named by the key's last character: for location x
     * 100, movement x 20 and value 150 the shift is (30, 0). A null label is ignored.
     */
    private static void setLabelCoordinate(ILabelPresentation label, String key, double value) {
        if (label == null) {
            return;
        }
        Pnt2d location = label.getLocation();
        Vec2d m = label.getLocalMovement();
        Vec2d newm = new Vec2d();
        if (key.endsWith("x")) {
            newm.set(value - location.x - m.x, 0.0);
        } else if (key.endsWith("y")) {
            newm.set(0.0, value - location.y - m.y);
        }
        // The shift is added to the existing local movement, which is why the current movement is
        // subtracted above.
        label.shiftLocalMovement(newm);
    }

    /**
     * Picks the mind-map style command by node kind, topic first, then edge, then boundary, and
     * loads it with the target and value; the caller validates and executes it. Null means the
     * node is none of the three.
     */
    private static SetMMStyleCommand createMMStyleCommand(IUPresentation node, String value) {
        SetMMStyleCommand cmd = null;
        if (node instanceof IMMTopicPresentation) {
            cmd = new SetMMTopicStyleCommand();
        } else if (node instanceof IMMEdgePresentation) {
            cmd = new SetMMEdgeStyleCommand();
        } else if (node instanceof IMMBoundaryPresentation) {
            cmd = new SetMMBoundaryStyleCommand();
        }
        if (cmd == null) {
            return null;
        }
        cmd.setUseTransaction(false);
        cmd.setStyles(new UPresentation[]{(UPresentation) node});
        cmd.setArgumentString(value);
        return cmd;
    }

    /**
     * Maps each of the four command-backed keys to its command; setStyleValue reaches this only
     * with those keys, and any other key gets null.
     */
    private static SetStyleValueCommand createStyleValueCommand(String key) {
        if (key.equals("line.width")) {
            return new SetMMLineWidthCommand();
        }
        if (key.equals("line.type")) {
            return new SetLineTypeCommand();
        }
        if (key.equals("line.arrow.type")) {
            return new SetLineArrowCommand();
        }
        if (key.equals("rect.type")) {
            return new SetRectTypeCommand();
        }
        return null;
    }

    /**
     * Decodes colour text with Color.decode, which reads decimal, octal with a leading 0, or hex
     * with #, 0x or 0X: "#FF0000" becomes red. Null, empty or undecodable text returns null, which
     * every caller turns into parameterError.
     */
    private static ColorValue parseColor(String value) {
        try {
            if (value == null || value.equals("")) {
                return null;
            }
            return new AwtColorValue(Color.decode(value));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Handles classifier keys; setStyleValue calls it for every key on a classifier label, so keys
     * it does not know pass through silently. The first chain covers keys common to all
     * classifiers; the second adds use case, requirement, test case and ER entity keys.
     */
    private static void setClassifierStyle(String key, String value, IClassifierPresentation classifier) throws InvalidEditingException {
        // Names map back to the class types collectStyleMap reads: normal_class 0, structure_class
        // 1.
        if (key.equals("class_figure")) {
            if (value.equals("normal_class")) {
                classifier.setClassType(0);
            } else if (value.equals("structure_class")) {
                classifier.setClassType(1);
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("attribute_compartment_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setAllAttributeVisibility(Boolean.valueOf(value));
        } else if (key.equals("operation_compartment_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setAllOperationVisibility(Boolean.valueOf(value));
        } else if (key.equals("attribute_type_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setAttributeTypeVisibility(Boolean.valueOf(value));
        } else if (key.equals("visibilitye_kind_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setVisibilityKindVisibility(Boolean.valueOf(value));
        } else if (key.equals("invisible_features")) {
            // handled for ER entities below
        } else if (key.equals("publicattribute")) {
            // Visibility-kind keys act as filters: "true" adds the filter named after the key only
            // if that kind is not yet visible, "false" removes it only if it is, so repeating a
            // value changes nothing. Any other value is rejected.
            if (value.equals("true")) {
                if (!ContainmentUtil.isPublicAttributeVisible(classifier)) {
                    classifier.setAttributeVisibilityFilter("publicattribute");
                }
            } else if (value.equals("false")) {
                if (ContainmentUtil.isPublicAttributeVisible(classifier)) {
                    classifier.removeAttributeVisibilityFilter("publicattribute");
                }
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("protectedattribute")) {
            if (value.equals("true")) {
                if (!ContainmentUtil.isProtectedAttributeVisible(classifier)) {
                    classifier.setAttributeVisibilityFilter("protectedattribute");
                }
            } else if (value.equals("false")) {
                if (ContainmentUtil.isProtectedAttributeVisible(classifier)) {
                    classifier.removeAttributeVisibilityFilter("protectedattribute");
                }
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("packageattribute")) {
            if (value.equals("true")) {
                if (!ContainmentUtil.isPackageAttributeVisible(classifier)) {
                    classifier.setAttributeVisibilityFilter("packageattribute");
                }
            } else if (value.equals("false")) {
                if (ContainmentUtil.isPackageAttributeVisible(classifier)) {
                    classifier.removeAttributeVisibilityFilter("packageattribute");
                }
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("privateattribute")) {
            if (value.equals("true")) {
                if (!ContainmentUtil.isPrivateAttributeVisible(classifier)) {
                    classifier.setAttributeVisibilityFilter("privateattribute");
                }
            } else if (value.equals("false")) {
                if (ContainmentUtil.isPrivateAttributeVisible(classifier)) {
                    classifier.removeAttributeVisibilityFilter("privateattribute");
                }
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("publicoperation")) {
            // Operation filters work the same way as the attribute filters above, through the
            // operation filter setters.
            if (value.equals("true")) {
                if (!ContainmentUtil.isPublicOperationVisible(classifier)) {
                    classifier.setOperationVisibilityFilter("publicoperation");
                }
            } else if (value.equals("false")) {
                if (ContainmentUtil.isPublicOperationVisible(classifier)) {
                    classifier.removeOperationVisibilityFilter("publicoperation");
                }
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("protectedoperation")) {
            if (value.equals("true")) {
                if (!ContainmentUtil.isProtectedOperationVisible(classifier)) {
                    classifier.setOperationVisibilityFilter("protectedoperation");
                }
            } else if (value.equals("false")) {
                if (ContainmentUtil.isProtectedOperationVisible(classifier)) {
                    classifier.removeOperationVisibilityFilter("protectedoperation");
                }
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("packageoperation")) {
            if (value.equals("true")) {
                if (!ContainmentUtil.isPackageOperationVisible(classifier)) {
                    classifier.setOperationVisibilityFilter("packageoperation");
                }
            } else if (value.equals("false")) {
                if (ContainmentUtil.isPackageOperationVisible(classifier)) {
                    classifier.removeOperationVisibilityFilter("packageoperation");
                }
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("privateoperation")) {
            if (value.equals("true")) {
                if (!ContainmentUtil.isPrivateOperationVisible(classifier)) {
                    classifier.setOperationVisibilityFilter("privateoperation");
                }
            } else if (value.equals("false")) {
                if (ContainmentUtil.isPrivateOperationVisible(classifier)) {
                    classifier.removeOperationVisibilityFilter("privateoperation");
                }
            } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        } else if (key.equals("attribute_initial_value_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setAttributeInitValueVisibility(Boolean.valueOf(value));
        } else if (key.equals("attribute_stereotype_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setAttributeStereotypeVisibility(Boolean.valueOf(value));
        } else if (key.equals("attribute_constraint_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setAttributeConstraintVisibility(Boolean.valueOf(value));
        } else if (key.equals("templateparameter_multiline_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setTemplateParameterMultiline(Boolean.valueOf(value));
        } else if (key.equals("template_bound_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setBoundClassTemplateParameterVisibility(Boolean.valueOf(value));
        } else if (key.equals("template_formal_parameter_visibility")) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            classifier.setBoundClassTemplateParameterNameVisibility(Boolean.valueOf(value));
        }
        // The subtype branches are exclusive and tested in this order, so a classifier matching
        // more than one type only gets the first branch's keys.
        if (classifier instanceof IUseCasePresentation) {
            if (key.equals("name_in_oval")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                ((IUseCasePresentation) classifier).setWithinOvalName(Boolean.valueOf(value));
            }
        } else if (classifier instanceof IRequirementPresentation) {
            if (key.equals("detail_compartment_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                ((IRequirementPresentation) classifier).setRequirementTextIDBlockVisibility(Boolean.valueOf(value));
            } else if (key.equals("id_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                ((IRequirementPresentation) classifier).setRequirementIdVisibility(Boolean.valueOf(value));
            } else if (key.equals("text_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                ((IRequirementPresentation) classifier).setRequirementTextVisibility(Boolean.valueOf(value));
            }
        } else if (classifier instanceof ITestCasePresentation) {
            if (key.equals("detail_compartment_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                ((ITestCasePresentation) classifier).setTestcaseDetailBlockVisibility(Boolean.valueOf(value));
            }
        } else if (classifier instanceof IEREntityPresentation) {
            // For ER entities the ids of all structural features are collected first, so
            // invisible_features can be checked against them; the collection runs whatever the key
            // is.
            IEREntityPresentation presentation = (IEREntityPresentation) classifier;
            EREntity model = (EREntity) presentation.getModel();
            Set<String> featureIds = new HashSet<String>();
            for (UAttribute feature : (List<UAttribute>) model.getStructuralFeatures()) {
                featureIds.add(feature.getId());
            }
            if (key.equals("invisible_features")) {
                String[] featureNames;
                // Every comma-separated entry must be a feature id; one unknown entry, such as c
                // when the ids are a and b, rejects the whole value before setInvisibleFeatures
                // runs.
                for (String featureName : featureNames = value.split(",")) {
                    if (featureIds.contains(featureName)) continue;
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                // The whole split array is passed on as the list of invisible features.
                presentation.setInvisibleFeatures(Arrays.asList(featureNames));
            } else if (key.equals("type_and_length_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                presentation.setTypeAndLengthVisibility(Boolean.valueOf(value));
            } else if (key.equals("foreign_key_sign_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                presentation.setForeignKeySignVisibility(Boolean.valueOf(value));
            } else if (key.equals("alternate_key_sign_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                presentation.setAlternateKeyVisibility(Boolean.valueOf(value));
            } else if (key.equals("inversion_entry_sign_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                presentation.setInversionEntryVisibility(Boolean.valueOf(value));
            } else if (key.equals("null_option_visibility")) {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                presentation.setNullOptionVisibility(Boolean.valueOf(value));
            }
        }
    }

    /**
     * True only when the element has a tagged value for the tag whose body equals the argument
     * exactly, case included; a null element or a missing tagged value gives false.
     */
    private static boolean hasTaggedValue(UModelElement element, String tag, String argument) {
        if (element == null) {
            return false;
        }
        UTaggedValue tv = ClassifierTypes.getTaggedValue(element, tag);
        if (tv != null) {
            return tv.getValue().getBody().equals(argument);
        }
        return false;
    }

    /**
     * Each SysML check below asks for its tag with body "true"; any other body, such as "TRUE",
     * counts as false.
     */
    public static boolean isSysmlBlock(UClassifier classifier) {
        return PresentationStyles.hasTaggedValue(classifier, "jude.sysml.block", "true");
    }

    public static boolean isSysmlConstraintBlock(UClassifier classifier) {
        return PresentationStyles.hasTaggedValue(classifier, "jude.sysml.constraintblock", "true");
    }

    public static boolean isSysmlInterfaceBlock(UClassifier classifier) {
        return PresentationStyles.hasTaggedValue(classifier, "jude.sysml.interfaceblock", "true");
    }

    public static boolean isSysmlValueType(UClassifier classifier) {
        return PresentationStyles.hasTaggedValue(classifier, "jude.sysml.valuetype", "true");
    }

    public static boolean isSysmlUnit(UClassifier classifier) {
        return PresentationStyles.hasTaggedValue(classifier, "jude.sysml.unit", "true");
    }

    public static boolean isSysmlQuantityKind(UClassifier classifier) {
        return PresentationStyles.hasTaggedValue(classifier, "jude.sysml.quantitykind", "true");
    }

    /**
     * Connector checks use the same rule on the connector's own tagged values.
     */
    public static boolean isItemFlow(UConnector connector) {
        return PresentationStyles.hasTaggedValue(connector, "jude.sysml.itemflow", "true");
    }

    public static boolean isBindingConnector(UConnector connector) {
        return PresentationStyles.hasTaggedValue(connector, "jude.sysml.bindingconnector", "true");
    }

    /**
     * Only attributes can qualify; any other element, or null, gives false before the tag is read.
     */
    public static boolean isConstraintParameter(UModelElement element) {
        if (!(element instanceof UAttribute)) {
            return false;
        }
        return PresentationStyles.hasTaggedValue(element, "constraintParameter", "true");
    }

    /**
     * Same rule as isConstraintParameter, with the parametric value-property tag.
     */
    public static boolean isParametricValueProperty(UModelElement element) {
        if (!(element instanceof UAttribute)) {
            return false;
        }
        return PresentationStyles.hasTaggedValue(element, "jude.sysml.parametric_dgm_value_property", "true");
    }
}
