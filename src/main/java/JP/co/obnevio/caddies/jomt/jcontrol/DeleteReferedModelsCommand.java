/*
 * Removes referenced projects from the current project. For each referenced file it deletes the
 * elements imported from that file and drops the file's bookkeeping tagged values from the project
 * model. allReferedFilesExist confirms that every path the command holds is one of the project's
 * registered references. deleteReferedModelsFrom maps the file's entity ids to live elements,
 * skips built-in ER data types, and deletes the rest with a nested delete command. It then removes
 * the file's entry and advances the progress value. removeReferedProjectEntry renumbers the
 * remaining entries so their indices stay contiguous from zero.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DeleteReferedModelsCommand extends UpdateReferedModelsCommand {

    /**
     * Each held path is made absolute and looked up among all registered absolute paths, and the
     * first miss returns false; an empty path array returns true.
     */
    @Override
    protected boolean allReferedFilesExist() {
        String[] allReferedPaths = ReferModelUtil.getAllReferedAbsoluteFilePaths();
        for (int i=0; i<this.referedFilePaths.length; i++) {
            String abPath = ReferModelUtil.convertRelativeToAbsolute(this.referedFilePaths[i]);
            if (!Arrays.asList(allReferedPaths).contains(abPath)) {
                if (!AppContext.isBatchMode()) {
                }
                return false;
            }
        }
        return true;
    }

    /**
     * step is added to the progress value once this file is handled, whether or not any element
     * was deleted.
     */
    @Override
    protected void deleteReferedModelsFrom(JomtEntityStore entityStore, String filePath, int step) throws ClassNotFoundException, IOException, CancelException, NonCompatibleException {

        PropertyCallback propertyCallback = ResourceManager.getInstance();

        progress.setMessage(propertyCallback.getString("ui.progress.start_to_delete.label") + filePath + "\"\n");
        Collection refFileEntityIDs = getReferedEntityIds(filePath);

        Set deletedElements = this.getElementsToDelete(refFileEntityIDs);

        // With nothing left to delete the nested command is skipped, but the entry below is still
        // removed and progress still advances.
        if (!deletedElements.isEmpty()) {
            DeleteFromModelCommand command = JomtUtilities.getDeleteFromModelCommand();
            command.setElements(deletedElements);
            // The read-only check is turned off so that the imported elements can be deleted, and
            // the command's own transaction is turned off so that it does not begin one of its
            // own.
            command.setReadOnlyCheck(false);
            command.setUseTransaction(false);
            callCommand(command);
        }

        // This override ignores the timestamp argument, so an empty string is passed.
        this.removeReferedProjectEntry(filePath,"");
        progress.setValue(progress.getValue()+step);
    }

    /**
     * Example: with entries 0, 1 and 2 and the file at index 1, the .1 tags are removed, entry 0
     * keeps index 0, index 1 has no path tag and is skipped, entry 2 is renamed to 1, and the
     * count becomes num-1.
     */
    @Override
    protected void removeReferedProjectEntry(String filePath, String timeStampStr) {

    	UModel root = ModelAccess.getProjectModel();
    	SimpleModelElement model = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(root);
    	int index = ReferModelUtil.getReferedFilePathIndex(filePath);

    	model.removeTaggedValue("jude.ref_prj.path."+index);
    	model.removeTaggedValue("jude.ref_prj.timestamp."+index);
    	model.removeTaggedValue("jude.ref_prj.models."+index);

    	// renumber the remaining entries
    	int num = ReferModelUtil.getReferFileNumber();
        int normalIndex = 0;
        UTaggedValue tag;
    	for (int i=0; i<num; i++) {
    		tag = SimpleModelElement.getTaggedValue(root,"jude.ref_prj.path."+i);
    		// normalIndex advances only for entries that still have a path tag; the timestamp and
    		// models tags follow their path tag's new index and are renamed only when present.
    		if (tag!=null) {
				tag.setTag(new UName("jude.ref_prj.path." + normalIndex));

				tag = SimpleModelElement.getTaggedValue(root,"jude.ref_prj.timestamp." + i);
				if (tag != null) {
					tag.setTag(new UName("jude.ref_prj.timestamp." + normalIndex));
				}

				tag = SimpleModelElement.getTaggedValue(root,"jude.ref_prj.models." + i);
				if (tag != null) {
					tag.setTag(new UName("jude.ref_prj.models." + normalIndex));
				}
				normalIndex++;
    		}
    	}

    	// When the last entry goes, the count tag is removed rather than set to 0.
    	if (num == 1) {
    		model.removeTaggedValue("jude.ref_prj.num");
    	}else {
    		model.setTaggedValue("jude.ref_prj.num",String.valueOf(num-1));
    	}
    }

    /**
     * Builds an id map of the whole current project once per call. Ids that are missing, or that
     * map to something other than a UModelElement, are skipped, and the HashSet drops duplicates.
     */
    private Set getElementsToDelete(Collection deletedElementIDs) {

        Map idMap = ModelAccess.createIdMap(ProjectHolder.getCurrentProject().doc.getRoot());
        Set resultSet = new HashSet();
        for (Iterator i = deletedElementIDs.iterator(); i.hasNext();) {
            Object id = i.next();
            Object resultObj = idMap.get(id);
            if (!(resultObj instanceof UModelElement)) {
                continue;
            }
            UModelElement resultElement = (UModelElement) resultObj;
            if (this.isDeletable(resultElement)) {
                resultSet.add(resultObj);
            }
        }

        return resultSet;
    }

    /**
     * Returns false only for an ER data-type classifier whose name is a built-in data type name;
     * any non-classifier, and any other classifier, is deletable.
     */
    protected boolean isDeletable(UModelElement element) {

        if (!(element instanceof UClassifier)) {
            return true;
        }
        if (!(ClassifierTypes.isERDataType((UClassifier) element))) {
            return true;
        }

        boolean isBuiltInDataType = ERUtilities.isBuiltInDataType(((UClassifier) element).getNameString());

        return !isBuiltInDataType;
    }
}
