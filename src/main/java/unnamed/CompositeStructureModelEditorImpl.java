/*
 * Creates connectors, usages and realizations in the composite structure model of the current
 * project from API-level parts, ports and classes. Each public method first validates its
 * arguments and throws InvalidEditingException with a parameterError or readOnly key on failure.
 * It then unwraps the API objects to their underlying UML elements. The UML element is built
 * either by a CreateConnectorCommand or by a SimpleUsage helper bound to the current project's
 * document, and the result goes back to an API element through ModelElementFactory. Usage and
 * realization creation share one validation path, which requires the class to carry the interface
 * stereotype.
 */
package unnamed;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateConnectorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import com.fenralia.jude.api.inf.editor.CompositeStructureModelEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IUsage;

import java.util.ArrayList;
import java.util.List;

public class CompositeStructureModelEditorImpl implements CompositeStructureModelEditor {

	/*
	 * (非 Javadoc)
	 *
	 * @see com.fenralia.jude.api.inf.editor.CompositeStructureModelEditor#createConnector(com.fenralia.jude.api.inf.model.IAttribute,
	 * com.fenralia.jude.api.inf.model.IPort, com.fenralia.jude.api.inf.model.IAttribute,
	 * com.fenralia.jude.api.inf.model.IPort)
	 */
	public IConnector createConnector(IAttribute part1, IPort port1, IAttribute part2, IPort port2)
			throws InvalidEditingException {
		// Each end must be a wrapped part whose UML element is an association end, and a given
		// port must belong to that part's type; see isConnectableEnd.
		if ((!isConnectableEnd(part1, port1)) || (!isConnectableEnd(part2, port2))) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		// Both ends on the same part are refused even when two different ports of it are given, so
		// a connector never joins a part to itself.
		if (part1 == part2) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		// Two distinct parts of the same type can name the same port object, and that is refused
		// here; a null port on either side skips this check.
		if ((port1 != null) && (port2 != null) && (port1 == port2)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		CreateConnectorCommand cmd = new CreateConnectorCommand();
		// Holds one entry per end, in order: the part's UML element when the end goes through a
		// port, or null when the part itself is the end. With part1 plus port1 and part2 without a
		// port, it is [part1 element, null].
		List macrolist = new ArrayList();
		UConnectableElement end1 = null;
		UConnectableElement end2 = null;

		// With a port the connector attaches to the port's UPort; without one it attaches to the
		// part's association end, whose type isConnectableEnd already checked, so the cast holds.
		if (port1 != null) {
			macrolist.add(((AttributeWrapper) part1).getUmlModelElement());
			end1 = ((PortImpl) port1).getUPort();
		} else {
			macrolist.add(null);
			end1 = (UAssociationEnd) ((AttributeWrapper) part1).getUmlModelElement();
		}
		if (port2 != null) {
			macrolist.add(((AttributeWrapper) part2).getUmlModelElement());
			end2 = ((PortImpl) port2).getUPort();
		} else {
			macrolist.add(null);
			end2 = (UAssociationEnd) ((AttributeWrapper) part2).getUmlModelElement();
		}

		if (macrolist.size() != 0) {
			cmd.setEnds(macrolist);
		}
		cmd.setEndElements(end1, end2);
		// The connector is created in the document of the current project, which is taken from
		// AppContext rather than from the given parts.
		UConnector uconnector = (UConnector) cmd.createElement(AppContext.ProjectHolder.getCurrentProject().doc);
		return (IConnector) ModelElementFactory.getInstance().toElement((UElement) uconnector);
	}

	/**
	 * Returns false for a null part, for a part not wrapped by AttributeWrapper, or for a part
	 * whose UML element is not an association end; a null port is allowed and means the part
	 * itself is the end.
	 */
	private boolean isConnectableEnd(IAttribute part, IPort port) {
		if (part == null) {
			return false;
		}
		if (!(part instanceof AttributeWrapper)) {
			return false;
		}
		if (!(((AttributeWrapper) part).getUmlModelElement() instanceof UAssociationEnd)) {
			return false;
		}
		if (part != null && port != null) {
			// port should be owned by the type of the part.
			if (!isPortOwnedByType(part, port)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares the port's owning element with the classifier behind the part's declared type, so a
	 * port owned by any other classifier fails the check.
	 */
	private boolean isPortOwnedByType(IAttribute part, IPort port) {
		UPort uport = ((PortImpl) port).getUPort();
		IClass iclass = part.getType();

		if (uport.getOwner().equals(((ClassifierWrapper) iclass).getUmlClassifier())) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.fenralia.jude.api.inf.editor.CompositeStructureModelEditor#createUsage(com.fenralia.jude.api.inf.model.IPort,
	 * com.fenralia.jude.api.inf.model.IClass, java.lang.String)
	 */
	public IUsage createUsage(IPort port, IClass iclass, String name) throws InvalidEditingException {
		// The name is normalized before the ends are validated; a null result leaves the created
		// usage unnamed.
		String normalizedName = NameValidator.normalizeName(name, 0);
		this.validateUsageEnds(port, iclass);

		JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		// setName takes no element argument and is called on this same helper, so it must follow
		// the createUsage call on it.
		SimpleUsage usageUtil = new SimpleUsage(store);
		// The usage runs from the port's UML element to the interface class's UML element.
		UUsage createdUsage = usageUtil.createUsage(((PortImpl) port).getUmlModelElement(),
				((ClassifierWrapper) iclass)
				.getUmlModelElement());

		if (normalizedName != null) {
			usageUtil.setName(normalizedName);
		}

		return (IUsage) ModelElementFactory.getInstance().toElement((UElement) createdUsage);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.fenralia.jude.api.inf.editor.CompositeStructureModelEditor#createRealization(com.fenralia.jude.api.inf.model.IPort,
	 * com.fenralia.jude.api.inf.model.IClass, java.lang.String)
	 */
	public IRealization createRealization(IPort port, IClass iclass, String name) throws InvalidEditingException {
		// Same steps as createUsage, but the helper builds a realization from the port to the
		// interface class; the result is typed as UUsage and returned cast to IRealization.
		String normalizedName = NameValidator.normalizeName(name, 0);
		this.validateUsageEnds(port, iclass);

		JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		SimpleUsage usageUtil = new SimpleUsage(store);
		UUsage createdRealization = usageUtil.createRealization(((PortImpl) port).getUmlModelElement(),
				((ClassifierWrapper) iclass)
				.getUmlModelElement());

		if (normalizedName != null) {
			usageUtil.setName(normalizedName);
		}

		return (IRealization) ModelElementFactory.getInstance().toElement((UElement) createdRealization);
	}

	/**
	 * true if any stereotype of the IClass is
	 * "interface".
	 *
	 * @param iclass
	 *            the IClass which is checked
	 * @return true if the IClass has the "interface" stereotype.
	 */
	private boolean isInterfaceClass(IClass iclass) {
		// With no stereotypes the loop never runs and the class does not count as an interface, so an
		// unstereotyped class is rejected.
		boolean result = false;
		String[] stereotypes = iclass.getStereotypes();
		for (String sterotype : stereotypes) {
			// Matching is exact and case-sensitive, so a stereotype spelled "Interface" does not
			// make the class an interface.
			if ("interface".equals(sterotype)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * arguments check.
	 *
	 * @param port
	 *            the IPort to check the line of a usage.
	 * @param iclass
	 *            the IClass to check the line of a usage.
	 *
	 * @throws InvalidEditingException
	 *             if the parameters is not valid.
	 */
	private void validateUsageEnds(IPort port, IClass iclass) throws InvalidEditingException {
		// Checks run in this order: null port, then null or non-interface class, then read-only. A
		// null argument therefore reports parameterError before any read-only test.
		if (port == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (iclass == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		} else if (!this.isInterfaceClass(iclass)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		// Both ends are checked, so a read-only interface class blocks the dependency even when
		// the port is editable.
		if (this.isElementReadOnly(iclass) || this.isElementReadOnly(port)) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
	}

	/**
	 * true if the target element is readOnly.
	 *
	 * @param element
	 *            the element which is checked
	 * @return true if the target element is readOnly.
	 */
	private boolean isElementReadOnly(IElement element) {
		if (element.isReadOnly()) {
			return true;
		}
		return false;
	}
}
