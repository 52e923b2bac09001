/*
 * Copies one classifier into a target store under a given owner namespace and gives the copy a
 * free name. copyClassifier clones the source, copies its details, attaches the clone to the owner
 * through a SimpleClass wrapper and copies the ownership visibility. It then builds the name: a
 * trailing "_<digits>" suffix is dropped and the lowest "_i" that GsnModelNamer reports as unique
 * in the owner namespace is appended. Any null argument returns null without creating anything.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;

import com.fenralia.astah.extension.gsn.model.GsnModelNamer;

import lombok.SneakyThrows;

/**
 * Copies a UClassifier.
 *
 */
public class ClassifierCopier {

	/**
	 * Makes copy of {@code UModelElement}. Does not make copy of relations.
	 */
	@SneakyThrows
	public UModelElement copyClassifier(EntityStore newStore,
									   UNamespace owner,
									   UModelElement src) {

		if(newStore == null) {
			return null;
		}
		if(owner == null) {
			return null;
		}
		if(src == null) {
			return null;
		}

		// The source must actually be a UClassifier for this cast to succeed; @SneakyThrows lets
		// any checked exception from clone propagate without a throws clause.
		var ret = (UClassifier)src.clone();
		JP.co.obnevio.caddies.jomt.jcontrol.CloneMappings.copyDetails(ret, src);
		var dst = new SimpleClass(newStore, ret);
		dst.setNamespace(owner, ret);
		ret.getNamespaceOwnership().setVisibility(src.getNamespaceOwnership().getVisibility());
		// Naming must follow setNamespace, because uniqueNameFor checks uniqueness in the clone's
		// namespace, which is now the owner.
		var newName = uniqueNameFor(ret);
		dst.setName(newName);
		return ret;
	}

	private String uniqueNameFor(UModelElement node) {
		var namespace = node.getNamespace();
		var base = stripSuffix(node);
		return findUniqueName(namespace, base);
	}

	private String stripSuffix(UModelElement node) {
		var nodeName = node.getNameString();
		// Only a numeric suffix after the last '_' is removed, so "a_b_3" becomes base "a_b" and the
		// result is "a_b_0" or higher.
		var suffixIndex = nodeName.lastIndexOf("_");
		// A trailing '_' or a non-digit suffix keeps the whole name, so "a_x" becomes base "a_x"
		// and the result is "a_x_0" or higher.
		if(suffixIndex == -1 || !nodeName.substring(suffixIndex + 1).matches("\\d+")) {
			return nodeName;
		}
		return nodeName.substring(0, suffixIndex);
	}

	private String findUniqueName(UNamespace namespace, String base) {
		// The count starts at 0 and has no upper bound, so it stops at the first free name: with
		// "goal_0" taken, "goal_1" is returned.
		for(int i = 0; ; ++i) {
			var newName = base + "_" + String.valueOf(i);
			if (GsnModelNamer.isUniqueClassifierName(namespace, newName)) {
				return newName;
			}
		}
	}
}
