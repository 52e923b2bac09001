/*
 * Creates a new dependency in the target store between the two given client elements, then carries
 * over the source dependency's name and details. Any null argument returns null and creates
 * nothing.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

public class DependencyCopier {

	/**
	 * Copys the depencency.
	 * @param newStore
	 * @param source
	 * @param oldClient
	 * @param newClient
	 */
	public UDependency copyDependency(
		EntityStore newStore,
		UDependency source,
		UModelElement oldClient,
		UModelElement newClient) {

		if(newStore == null) {
			return null;
		}
		if(source == null) {
			return null;
		}
		if(oldClient == null) {
			return null;
		}
		if(newClient == null) {
			return null;
		}

		var dependency = new SimpleDependency(newStore).createDependency(oldClient, newClient);
		var name = dependencyName(source);
		dependency.setNameString(name);
		JP.co.obnevio.caddies.jomt.jcontrol.CloneMappings.copyDetails(dependency, source);
		return dependency;
	}

	private String dependencyName(UModelElement model) {
		return identityName(model.getNamespace(), model.getNameString());
	}

	/**
	 * The namespace is ignored and the name is returned unchanged, so the copy keeps the source's
	 * exact name.
	 */
	private String identityName(UNamespace namespace, String name) {
		return name;
	}
}
