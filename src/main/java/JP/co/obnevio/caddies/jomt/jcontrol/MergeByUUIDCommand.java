/*
 * Merges a model by UUID through the import-by-UUID flow, using a MergeOptions importer created in
 * the constructor. The collection and flag setters cast the importer to MergeOptions, so they work
 * only while it stays that type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MergeByUUIDCommand extends ImportModelByUUIDCommand {

	public void setCollection(Collection collection) {

		((MergeOptions) importer).setCollection(collection);
	}

	public MergeByUUIDCommand() {
		importer = new MergeOptions();
	}

	public void setFlag(boolean flag) {
		((MergeOptions) importer).setFlag(flag);
	}

	@Override
	protected void processChangeScope(HashMap isOpened, HashMap dependentView,
			HashMap checkedPackages, HashMap duplicatedUUIDs,
			UElement changeScopeContainer, UElement changeScopeParent) {

		// Change-scope handling goes to mergeChangeScope; dependentView and duplicatedUUIDs are
		// not passed on.
		mergeChangeScope(isOpened, checkedPackages, changeScopeParent,
				changeScopeContainer);
	}

	@Override
	protected void applyUmlStatus(HashMap isOpened, HashMap dependentView, List currentUmlStatus, List applyStatusUml) {

        importer.applyStatus(isOpened
                , currentUmlStatus, applyStatusUml);

    }
}
