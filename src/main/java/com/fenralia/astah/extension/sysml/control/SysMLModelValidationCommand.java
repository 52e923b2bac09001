/*
 * Adds SysML well-formedness checks on top of the base model validation. validateElement runs the
 * base checks and then routes each element by kind to a classifier, attribute, association end,
 * port, connector or diagram check. Each rule reports through SimpleUml.errorMsg against the
 * offending element and validation carries on, so one element can collect several messages.
 * Classifier checks also walk the classifier's owned elements and validate any diagrams found
 * there.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;
import com.fenralia.jude.api.inf.model.IRequirementTable;

import java.util.Iterator;
import java.util.List;

public class SysMLModelValidationCommand extends ModelValidationCommand {
	@Override
	protected void validateElement(UElement element) {
		// The base validation runs first for every element, and the SysML checks below only add
		// messages. Only the first matching instanceof branch runs.
		super.validateElement(element);
		if (element instanceof UClassifier) {
			validateClassifier((UClassifier) element);
		} else if (element instanceof UAttribute) {
			validateAttribute((UAttribute) element);
		} else if (element instanceof UAssociationEnd) {
			validateAssociationEnd((UAssociationEnd) element);
		} else if (element instanceof UPort) {
			validatePort((UPort) element);
		} else if (element instanceof UConnector) {
			validateConnector((UConnector) element);
		} else if (element instanceof UDiagram) {
			validateDiagram((UDiagram) element);
		}
	}

	private void validateClassifier(UClassifier classifier) {
		// Branch order decides the rules: an InterfaceBlock is checked as one even if it also
		// counts as a ConstraintBlock, and the plain Block rules apply only to the rest.
		if (SysMLUtil.isBlock(classifier) || SysMLUtil.isInterfaceBlock(classifier)
		        || SysMLUtil.isConstraintBlock(classifier)) {
			// Interface and constraint blocks are checked here alongside plain blocks.
			if (SysMLUtil.isInterfaceBlock(classifier)) {
				// Only flow properties are allowed; each other attribute adds its own message, so
				// two plain attributes give two identical errors.
				List attributes = classifier.getStructuralFeatures();
				for (Iterator attrIt = attributes.iterator(); attrIt.hasNext();) {
					Object ob = attrIt.next();
					if (!SysMLUtil.isFlowProperty(ob)) {
						SimpleUml.errorMsg(classifier, "InterfaceBlock should not have normal attributes");
					}
				}
			} else if (SysMLUtil.isConstraintBlock(classifier)) {
				// Constraint parameters and parametric-diagram value properties are the only
				// attributes accepted on a ConstraintBlock.
				List attributes = classifier.getStructuralFeatures();
				for (Iterator attrIt = attributes.iterator(); attrIt.hasNext();) {
					Object ob = attrIt.next();
					if (!SysMLUtil.isConstraintParameter(ob)
					        && !SysMLUtil.isParametricDgmValueProperty(ob)) {
						SimpleUml.errorMsg(classifier, "ConstraintBlock should not have normal attributes");
					}
				}
			} else {
				// A plain Block accepts value, flow and parametric-diagram value properties;
				// anything else is reported.
				List attributes = classifier.getStructuralFeatures();
				for (Iterator attrIt = attributes.iterator(); attrIt.hasNext();) {
					Object ob = attrIt.next();
					if (!SysMLUtil.isValueProperty(ob)
					        && !SysMLUtil.isFlowProperty(ob)
					        && !SysMLUtil.isParametricDgmValueProperty(ob)) {
						SimpleUml.errorMsg(classifier, "block should not have normal attributes");
					}
				}

			}
		} else if (SysMLUtil.isValueType(classifier)) {
			List attributes = classifier.getStructuralFeatures();
			for (Iterator attrIt = attributes.iterator(); attrIt.hasNext();) {
				Object ob = attrIt.next();
				if (SysMLUtil.isValueProperty(ob)
				        || SysMLUtil.isFlowProperty(ob)
				        || SysMLUtil.isConstraintParameter(ob)) {
					SimpleUml.errorMsg(classifier, "ValueType should not have normal attributes");
				}
			}
		} else if (SysMLUtil.isUnit(classifier)) {
			// A Unit may hold only quantity-kind attributes.
			List attributes = classifier.getStructuralFeatures();
			for (Iterator attrIt = attributes.iterator(); attrIt.hasNext();) {
				Object ob = attrIt.next();
				if (!SysMLUtil.isQuantityKindAttribute(ob)) {
					SimpleUml.errorMsg(classifier, "Unit should not have normal attributes");
				}
			}
		} else if (SysMLUtil.isQuantityKind(classifier)) {
			List attributes = classifier.getStructuralFeatures();
			// Any structural feature at all is an error, and the message is reported once however
			// many features there are.
			if (!attributes.isEmpty())
				SimpleUml.errorMsg(classifier, "QuantityKind should have no structure features");
		}

		// Runs for every classifier, whichever branch above matched; a ConstraintBlock, Unit or
		// QuantityKind with one or more operations gets a single message.
		List operations = classifier.getBehavioralFeatures();
		if (!operations.isEmpty()) {
			if (SysMLUtil.isConstraintBlock(classifier) || SysMLUtil.isUnit(classifier)
			        || SysMLUtil.isQuantityKind(classifier)) {
				SimpleUml.errorMsg(classifier, "ConstraintBlock/Unit/QuantityKind should have no behavior features");
			}
		}

		// Diagrams owned by the classifier are validated here as part of it; other owned elements
		// are ignored by this loop.
		Iterator it = classifier.getAllOwnedElements().iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof UDiagram) {
				validateDiagram((UDiagram) obj);
			}
		}
	}

	private void validateDiagram(UDiagram diagram) {
		// The owner is the parent reported by the diagram's SimpleDiagram wrapper.
		SimpleDiagram sim = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
		UModelElement owner = sim.getParent();
		// Any diagram kind is accepted under a Block, so none of the checks below apply to
		// block-owned diagrams.
		if (SysMLUtil.isBlock(owner)) {
			return;
		}

		if (SysMLUtil.isInternalBlockDiagram(diagram)) {
			// Reached only when the owner is not a Block, so an internal block diagram passes only
			// under an InterfaceBlock.
			if (!SysMLUtil.isInterfaceBlock(owner)) {
				SimpleUml.errorMsg(owner, "Internal Block Diagram should be under Block/InterfaceBlock");
			}
		} else if (SysMLUtil.isParametricDiagram(diagram)) {
			// Likewise, a parametric diagram not under a Block must sit under a ConstraintBlock.
			if (!SysMLUtil.isConstraintBlock(owner)) {
				SimpleUml.errorMsg(owner, "Parametic Diagram should be under Block/ConstraintBlock");
			}
		} else {

			// Every other diagram kind is accepted under a package. Under any other owner, a block
			// definition diagram is always reported, and a requirement diagram or table passes
			// only under a Requirement classifier; other kinds pass silently.
			if (owner instanceof UPackage) {
				return;
			} else if (SysMLUtil.isBlockDefinitionDiagram(diagram)) {
				SimpleUml.errorMsg(owner, "BlockDefinition Diagram should be under Block/Package");
			} else if (diagram instanceof IRequirementDiagram || diagram instanceof IRequirementTable) {
				if (!(owner instanceof UClassifier) || !ClassifierTypes.isRequirement((UClassifier) owner)) {
					SimpleUml.errorMsg(owner,
					        "RequirementDiagram/RequirementTable should be under Block/Package/Requirement");
				}
			}
		}

	}

	private void validateAttribute(UAttribute attribute) {
		// Only the first matching property kind is checked, in the order flow, value, constraint
		// parameter, value-type property, parametric-diagram value.
		if (SysMLUtil.isFlowProperty(attribute)) {
			// A flow property typed by neither a ValueType nor a Block, or owned by neither a
			// Block nor an InterfaceBlock, gets one message per broken rule.
			if (!SysMLUtil.isValueType(attribute.getType()) && (!SysMLUtil.isBlock(attribute.getType()))) {
				SimpleUml.errorMsg(attribute, "FlowProperty's type should be ValueType/Block");
			}
			if (!SysMLUtil.isBlock(attribute.getOwner()) && !SysMLUtil.isInterfaceBlock(attribute.getOwner())) {
				SimpleUml.errorMsg(attribute, "FlowProperty's owner should be Block/InterfaceBlock");
			}
		} else if (SysMLUtil.isValueProperty(attribute)) {
			if (!SysMLUtil.isValueType(attribute.getType())) {
				SimpleUml.errorMsg(attribute, "ValueProperty's type should be ValueType/Block");
			}
			if (!SysMLUtil.isBlock(attribute.getOwner())) {
				SimpleUml.errorMsg(attribute, "ValueProperty's owner should be Block");
			}
		} else if (SysMLUtil.isConstraintParameter(attribute)) {
			if (!SysMLUtil.isValueType(attribute.getType())) {
				SimpleUml.errorMsg(attribute, "Constraint Parameter's type should be ValueType");
			}
		} else if (SysMLUtil.isValueTypeProperty(attribute)) {
			if (!SysMLUtil.isValueType(attribute.getType())) {
				SimpleUml.errorMsg(attribute, "ValueType's Property's type should be ValueType");
			}
		} else if (SysMLUtil.isParametricDgmValueProperty(attribute)) {
			// Exactly one presentation is required; none or two both report the same message.
			List presentations = attribute.getPresentations();
			if (presentations.size() != 1) {
				SimpleUml.errorMsg(attribute, "parametic dgm value should have just one presentation");
			}
			// The hierarchy list is read as a path. Example: for [e1, e2, vp], e1 and e2 must be
			// association ends, the end opposite e1 must be typed by this attribute's owner, and
			// vp must be a value property with the same type as this attribute. An empty list
			// skips these checks, and a one-entry list checks only that entry as the last.
			List hierarchyList = SysMLUtil.getParametricDgmValuePropertyHierarchyList(attribute);
			if (!hierarchyList.isEmpty()) {
				if (!SysMLUtil.isValueProperty(hierarchyList.get(hierarchyList.size() - 1))) {
					SimpleUml.errorMsg(attribute, "last of hierarchy list should be ValueProperty");
				} else if (attribute.getType() != ((UProperty) hierarchyList.get(hierarchyList.size() - 1)).getType()) {
					SimpleUml.errorMsg(attribute, "type should be as same as ValueProperty supplier's type");
				}

				// Each entry before the last that is not an association end adds its own message;
				// the owner check applies only to index 0 and only when that entry is an
				// association end.
				for (int i = 0; i < hierarchyList.size() - 1; i++) {
					if (!(hierarchyList.get(i) instanceof UAssociationEnd)) {
						SimpleUml.errorMsg(attribute, "front of hierarchy list should be AssociationEnd");
					} else {
						if (i == 0) {
							if (SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) hierarchyList.get(i)).getType() != attribute.getOwner()) {
								SimpleUml.errorMsg(attribute,
								        "first of AssociationEnd's type should be as same as ParameticDgmValueProperty's owner");
							}
						}
					}
				}
			}

		}
	}

	private void validatePort(UPort port) {
		// Non-SysML ports are not checked. For SysML ports the kind, stereotype and type checks
		// all run, so one port can get up to three messages.
		if (SysMLUtil.isSysMLPort(port)) {
			if (!SysMLUtil.isProxyPort(port) && !SysMLUtil.isFullPort(port) && !SysMLUtil.isUnspecifiedPort(port)) {
				SimpleUml.errorMsg(port, "sysml port should be unspecified/full/proxy");
			}
			checkPortStereotype(port);
			checkPortType(port);
		}
	}

	private void checkPortStereotype(UPort port) {
		String stereotype = port.getStereotypeString();
		// The unspecified name is compared ignoring case (ports are made with <<Unspecified>>), the
		// others case-sensitively; only the first matching port kind is checked.
		if (SysMLUtil.isUnspecifiedPort(port) && !"Unspecified".equalsIgnoreCase(stereotype)) {
			SimpleUml.errorMsg(port, "unspecified port should have stereotype <<unspecified>>");
		} else if (SysMLUtil.isProxyPort(port) && !"proxy".equals(stereotype)) {
			SimpleUml.errorMsg(port, "proxy port should have stereotype <<proxy>>");
		} else if (SysMLUtil.isFullPort(port) && !"full".equals(stereotype)) {
			SimpleUml.errorMsg(port, "full port should have stereotype <<full>>");
		}
	}

	private void checkPortType(UPort port) {
		// An untyped port passes. A proxy port's type must be an InterfaceBlock and a full or
		// unspecified port's type must be a Block; a port that also counts as proxy gets only the
		// proxy rule.
		UClassifier type = port.getType();
		if (type != null) {
			if (SysMLUtil.isProxyPort(port) && !SysMLUtil.isInterfaceBlock(type)) {
				SimpleUml.errorMsg(port, "proxy port's type should be InterfaceBlock");
			} else if ((SysMLUtil.isFullPort(port) || SysMLUtil.isUnspecifiedPort(port)) && !SysMLUtil.isBlock(type)) {
				SimpleUml.errorMsg(port, "full/unspecified port's type should be Block");
			}
		}
	}

	private void validateConnector(UConnector connector) {
		// Each conveyed item is cast to UClassifier, so a non-classifier item raises
		// ClassCastException; each conveyed classifier that is neither a Block nor a ValueType
		// adds its own message.
		List conveyeds = SysMLUtil.getItemFlowConveys(connector);
		for (Iterator it = conveyeds.iterator(); it.hasNext();) {
			UClassifier classifier = (UClassifier) it.next();
			if (!SysMLUtil.isBlock(classifier) && !SysMLUtil.isValueType(classifier)) {
				SimpleUml.errorMsg(connector, "convey should be Block/ValueType");
			}
		}
	}

	private void validateAssociationEnd(UAssociationEnd end) {
		// For a constraint property end, its own type must be a ConstraintBlock and the opposite
		// end's type a Block or ConstraintBlock; the opposite end is dereferenced directly, so it
		// must exist.
		if (SysMLUtil.isConstraintProperty(end)) {
			if (!SysMLUtil.isConstraintBlock(end.getType())) {
				SimpleUml.errorMsg(end, "end type is not ConstraintBlock");
			}
			UAssociationEnd theOppositeEnd = SimpleAssociationEnd.getOppositeAssociationEnd(end);
			if (!SysMLUtil.isBlock(theOppositeEnd.getType()) && !SysMLUtil.isConstraintBlock(theOppositeEnd.getType())) {
				SimpleUml.errorMsg(end, "oppositeEnd type is not Block/ConstraintBlock");
			}
		}
	}
}
