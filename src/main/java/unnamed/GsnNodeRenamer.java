/*
 * Renumbers the GSN nodes on a diagram in two walks from the root presentations. The first walk
 * gives each reachable node a '#'-prefixed temporary label. The context is then reset and current
 * full names are registered again, and a second walk gives the final labels. A label is a resource
 * string for the node kind plus a per-kind counter starting at 1, followed by any text after the
 * old name's first space. One NamingContext holds the renamed nodes, the counters and the
 * registered full names across both walks.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renames the GSN nodes.
 *
 */
public class GsnNodeRenamer {

	//*** Static ***

	private static final Logger log = LoggerFactory.getLogger(GsnNodeRenamer.class);

	/**
	 * Static, so every renamer instance shares one root finder.
	 */
	private static final GsnRootFinder helper = new GsnRootFinder();


	/**
	 * Renames all GSN model names of the specified diagram.
	 * @param diagram
	 *     The diagram to rename names.
	 * @throws IllegalArgumentException
	 *          {@code diagram} is {@code null}.
	 *          The {@code diagram} is not GSN diagram.
	 */
	public void renameDiagramNodes(UDiagram diagram) {

		if(diagram == null) {
			throw new IllegalArgumentException("diagram is null.");
		}

		var diagramType = diagram.getDiagramType();
		// Only this exact type string is accepted; any other type throws before any renaming.
		if(!diagramType.equals("Gsn Diagram")) {
			var msg = String.format("diagram type is not GSN. type:%s", diagramType);
			throw new IllegalArgumentException(msg);
		}

		var nodes = GsnPresentations.getGsnNodePresentations(diagram);
		if(nodes.isEmpty()) {
			log.trace("Nodes are empty on the diagram. '{}'", diagram.getName());
			return;
		}

		renameAll(createContext(nodes), helper.getRootPresentations(diagram));
	}

	private void renameAll(NamingContext context, List rootNodes) {

		// Renames using temporary name to avoid name conflict.
		for (var it = rootNodes.iterator(); it.hasNext();) {
			var root = (IJomtPresentation)it.next();
			// The root is renamed here because renameRecursive renames only the children of the
			// node it is given.
			renameNode(context, NamingMode.TEMP, root);
			renameRecursive(context, NamingMode.TEMP, root, new HashSet());
		}
		// Recollects all names.
		context.reset();
		// After the temporary walk the store holds the '#' names, so final names are checked
		// against them instead of the old names. reset also empties namedNodes, so every node can
		// be renamed again.
		registerExistingNames(context);
		for (var it = rootNodes.iterator(); it.hasNext();) {
			var root = (IJomtPresentation)it.next();
			renameNode(context, NamingMode.NORMAL, root);
			renameRecursive(context, NamingMode.NORMAL, root, new HashSet());
		}
	}

	private void renameRecursive(
		NamingContext context,
		NamingMode mode,
		IJomtPresentation parent,
		Set visited) {

		// visited stops recursion through supported-by cycles. In-context children are renamed but
		// never descended into.
		visited.add(parent);
		for (var it1 = GsnPresentations.getInContextPresentations(parent).iterator(); it1.hasNext();) {
			var child = (IJomtPresentation)it1.next();
			renameNode(context, mode, child);
		}
		var children = GsnPresentations.getSupportedByPresentations(parent);
		for (var it2 = children.iterator(); it2.hasNext();) {
			var child = (IJomtPresentation)it2.next();
			renameNode(context, mode, child);
		}
		// All children of one parent are labelled before any subtree is entered, so siblings get
		// consecutive counters before their descendants are numbered.
		for (var it2 = children.iterator(); it2.hasNext();) {
			var child = (IJomtPresentation)it2.next();
			if(visited.contains(child)) {
				// A visited supported-by child is skipped, and later siblings are still
				// recursed into.
				continue;
			}
			renameRecursive(context, mode, child, visited);
		}
	}

	private void renameNode(NamingContext context, NamingMode mode, IJomtPresentation node) {

		var named = context.namedNodes;
		// A node reached through several parents keeps the label it got first within the current
		// walk.
		if(named.contains(node) == true) {
			return;
		}

		var name = uniqueName(context, mode, node);
		var model = node.getModel();
		if(log.isTraceEnabled()) {
			var oldname = model.getNameString();
			log.trace("{} --> {}", oldname, name);
		}
		new SimpleModelElement(entityStore(), model).setName(name);
		named.add(node);
	}

	private String uniqueName(NamingContext context, NamingMode mode, IJomtPresentation node) {

		// Each retry calls baseName again, which advances the kind's counter, so a taken "goal3"
		// uses up 3 and "goal4" is tried next.
		var name = baseName(context, mode, node);
		while(isNameTaken(context, node, name) == true) {
			log.trace("Skipped [{}] to avoid conflict", name);
			name = baseName(context, mode, node);
		}
		return name;
	}

	private boolean isNameTaken(NamingContext context, IJomtPresentation node, String name) {
		Map nodeNames = context.existingNames;
		var fname = name;
		var model = node.getModel();
		// Names are compared as "::"-joined full names. In namespace "P", "goal1" is checked as
		// "P::goal1"; if the namespace's full name is empty, the bare name is checked.
		var nspace = model.getNamespace().getFullName("::");
		if(nspace.length() > 0) {
			fname = nspace + "::" + name;
		}
		var existing = nodeNames.get(fname);
		if(existing != null) {
			return true;
		}
		return false;
	}

	private String baseName(NamingContext context, NamingMode mode, IJomtPresentation node) {

		var name = "";
		var model = node.getModel();
		if(GsnProfile.isGoal(model)) {
			name = nextLabel(context, "goal");
		}
		else if(GsnProfile.isStrategy(model)) {
			name = nextLabel(context, "strategy");
		}
		else if(GsnProfile.isSolution(model)) {
			name = nextLabel(context, "solution");
		}
		else if(GsnProfile.isModule(model)) {
			name = nextLabel(context, "module");
		}
		else if(GsnProfile.isContext(model)) {
			name = nextLabel(context, "context");
		}
		else if(GsnProfile.isAssumption(model)) {
			name = nextLabel(context, "assumption");
		}
		else if(GsnProfile.isJustification(model)) {
			name = nextLabel(context, "justification");
		}
		else {
			// A node of none of these kinds throws before any counter changes.
			var msg = String.format("Specified model is not GSN model '%s'", model.getNameString());
			throw new IllegalArgumentException(msg);
		}
		// The suffix survives both walks: "G1 Safety" becomes "#<label>1 Safety", and that
		// temporary name again yields the suffix "Safety" for the final name.
		var suffix = extractSuffix(model);
		if(suffix != null) {
			name += (" " + suffix);
		}
		return mode.decorate(name);
	}

	private String extractSuffix(UModelElement model) {
		var ret = (String)null;
		var name = model.getNameString();
		var idx = name.indexOf(" ");
		// If there is no space, or the space is the last character, this returns null. For "a b c"
		// it returns "b c", taken from the first space.
		if(0 <= idx && idx + " ".length() < name.length()) {
			ret = name.substring(idx + " ".length());
		}
		return ret;
	}

	private String nextLabel(NamingContext context, String type) {
		// The counter must already be present; reset seeds all seven kinds at 1. The current value
		// is used and the stored value is incremented, so the first goal gets 1.
		var counter = (Integer)context.labelCounters.get(type);
		context.labelCounters.put(type, counter.intValue() + 1);
		var key = String.format("gsn.%s.label", type);
		var label = JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString(key);
		return label + counter;
	}

	/**
	 * Creates context of GSN node naming.
	 * @param nodePresentations
	 *            The GSN node presentations.
	 */
	private NamingContext createContext(
		List nodePresentations) {

		var inited = new NamingContext();
		// Registers all existing classifier and package names.
		registerExistingNames(inited);
		// Backups original names.
		recordOriginalNames(inited, nodePresentations);
		return inited;
	}

	private void registerExistingNames(NamingContext context) {

		Map nodeNames = context.existingNames;
		// Scans every entity in the current project's store, registering only classifiers and
		// packages, keyed by full name.
		var iterator = entityStore().entities();
		while(iterator.hasNext()) {
			var metaentity = iterator.next();
			if(!(metaentity instanceof UClassifier) &&
			   !(metaentity instanceof UPackage)) {
				continue;
			}
			var model = (UModelElement) metaentity;
			nodeNames.put(model.getFullName("::"), model);
		}
	}

	private JomtEntityStore entityStore() {
		return JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().doc;
	}

	private void recordOriginalNames(NamingContext context, List list) {

		// reset does not clear this map, so the recorded names stay in it through both walks.
		Map nodeNames = context.nodeNames;
		for (var it = list.iterator(); it.hasNext();) {
			var node = (IJomtPresentation)it.next();
			var currentName = node.getModel().getNameString();
			nodeNames.put(node, currentName);
		}
	}

}
