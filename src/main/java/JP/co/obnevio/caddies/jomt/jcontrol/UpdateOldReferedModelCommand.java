package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateOldReferedModelCommand
     extends AbstractCommand {

    /**
     * Holds the failure of this run; once updateReferedModels runs it is replaced by the nested
     * command's exception, which may be null.
     */
    protected Throwable exception;
    private boolean readOnlyMode;

    public Throwable getException() {
        return exception;
    }

    @Override
    public void execute() {

        // Without the old-format tag there is nothing to convert and nothing is changed.
        if (!hasReferenceModels()) {
          return;
        }
        
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            store.beginTransaction();
            removeReferenceModelsTag();
            String[] illegals = getMissingReferedFilePaths();
            clearReferenceModelTags(illegals);
            store.endTransaction();

            /* missing references are deleted outside the transaction */
            deleteReferedModels(illegals);
            // Reached only if the transaction and the deletions completed without throwing.
            updateReferedModels();

        } catch (Exception e) {
            exception = e;
            MessageDialogs.showError(e);
            store.abortTransaction();
        }
    }

    private void updateReferedModels() {
        UpdateReferedModelsCommand com = new UpdateReferedModelsCommand();
        com.setReferedFilePaths(ReferModelUtil.getAllReferedFilePaths());
        com.setReadOnlyMode(readOnlyMode);
        // Headless runs execute the nested command directly; otherwise it goes through the
        // inherited callCommand.
        if(AppContext.isHeadless()) {
            com.execute();
        }
        else {
            callCommand(com);
        }
        exception = com.getException();
    }

    private void removeReferenceModelsTag() {
        SimpleModelElement reffererElem = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel());
        // After this removal, hasReferenceModels returns false for the project.
        reffererElem.removeTaggedValue("jude.referenceModels");
    }

    /**
     * Blanks one numbered reference tag per missing reference.
     */
    private void clearReferenceModelTags(String[] referenceModels) {
        SimpleModelElement reffererElem = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel());

        // Each missing reference blanks the tag at its own position in the full list.
        int[] indexes = getReferedModelIndexes();
        for (int i = 0; i < indexes.length; i++) {
            // For example, with referred paths [a, b, c] and only b missing, the index is 1 and
            // the tag "jude.referenceModels.1" is set to an empty string.
            reffererElem.setTaggedValue("jude.referenceModels." + indexes[i], "");
        }
    }

    private void deleteReferedModels(String[] missingRefs) {
        // Skips creating the delete command when every referred file exists.
        if (missingRefs.length == 0) return;

        DeleteReferedModelsCommand delComm = new DeleteReferedModelsCommand();
        delComm.setReferedFilePaths(missingRefs);
        delComm.execute();
    }

    /**
     * @return positions of the missing references among all referred file paths
     */
    private int[] getReferedModelIndexes() {
        // With all paths [a, b, c] and missing [b], the result is [1]; its length equals the
        // number of missing paths.
        List referenceModels = Arrays.asList(getMissingReferedFilePaths());
        int[] ret = new int[referenceModels.size()];
        int cnt = 0;

        String[] filePaths = ReferModelUtil.getAllReferedFilePaths();
        for (int i = 0; i < filePaths.length; i++) {
            if (referenceModels.contains(filePaths[i])) {
                ret[cnt++] = i;
            }
        }
        return ret;
    }

    /**
     * @return true if the project still has the old-format reference tag
     */
    private boolean hasReferenceModels() {
        return SimpleModelElement.getTaggedValue(ModelAccess.getProjectModel(), "jude.referenceModels") != null;
    }

    /**
     * @return referred file paths whose files do not exist
     */
    private String[] getMissingReferedFilePaths() {
        List missingReferedPaths = new ArrayList();
        String[] allRequirementFilePaths = ReferModelUtil.getAllReferedFilePaths();
        for (int i = 0; i < allRequirementFilePaths.length; i++) {
            // A path counts as missing when its resolved absolute location does not exist.
            if (!ReferModelUtil.checkAbsolutePath(allRequirementFilePaths[i]).exists()) {
                missingReferedPaths.add(allRequirementFilePaths[i]);
            }
        }

        String[] ret = new String[missingReferedPaths.size()];
        return (String[]) missingReferedPaths.toArray(ret);
    }
    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }
}
