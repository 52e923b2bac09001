/*
 * Refreshes the models a project reads from other projects, and reports the outcome through flags
 * rather than exceptions. If the old single reference tag is present it delegates the whole job to
 * UpdateOldReferedModelCommand. Otherwise it picks the referred paths whose files exist and whose
 * stored timestamp differs from the file's, or every existing path when force is set. It then runs
 * UpdateReferedModelsCommand on them. upToDate, hasError and succeeded hold the result, and errors
 * go to ReadOnlyUpdateLogWriter. hasReadOnly and hasWritable read the recorded model ids and do
 * not depend on execute having run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.api.ReadOnlyUpdateLogWriter;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

public class UpdateReadOnlyCommand
    extends AbstractCommand {

    /**
     * Starts true; cleared when a referred file is missing or the nested update reports the
     * project is not up to date.
     */
    protected boolean upToDate = true;
    protected boolean hasError = false;
    private boolean readOnly;
    private boolean force;
    /**
     * Stays false when no path needs updating, so "nothing to do" is not reported as success.
     */
    private boolean succeeded;

    public boolean getUpToDate() {
        return upToDate;
    }

    public boolean getHasError() {
        return hasError;
    }

    @Override
    public void execute() {

        try {
            // On the old-format path force and needConfirm are not used; every reference is
            // converted and refreshed.
            if (hasReferenceModels()) {
                // old-format references are converted by a separate command
                UpdateOldReferedModelCommand com = new UpdateOldReferedModelCommand();
                com.setReadOnlyMode(readOnly);
                if(AppContext.isHeadless()) {
                    com.execute();
                }
                else {
                    callCommand(com);
                }
                Throwable t = com.getException();
                if (t == null) {
                    succeeded = true;
                } else {
                    hasError = true;
                    ReadOnlyUpdateLogWriter.showException(t);
                }
            } else {

                UpdateReferedModelsCommand com = new UpdateReferedModelsCommand();
                String[] targets = getUpdatedReferencePaths(force, readOnly);
                // An empty target list means no nested command runs, and only missing files can
                // change upToDate.
                if (targets.length != 0) {
                    com.setReferedFilePaths(targets);
                    com.setReadOnlyMode(readOnly);
                    com.setNeedConfirm(needConfirm);
                    if(AppContext.isHeadless()) {
                        com.execute();
                    }
                    else {
                        callCommand(com);
                    }
                    upToDate = com.isUpToDate();
                    Throwable t = com.getException();
                    if (t == null) {
                        succeeded = true;
                    } else {
                        hasError = true;
                        ReadOnlyUpdateLogWriter.showException(t);
                    }
                }
            }
        } catch (Throwable e) {
            hasError = true;
            ReadOnlyUpdateLogWriter.showException(e);
        }
    }

    /**
     * @return true if the project still has the old-format reference tag
     */
    private boolean hasReferenceModels() {
        return SimpleModelElement.getTaggedValue(ModelAccess.getProjectModel(), "jude.referenceModels") != null;
    }

    /**
     * Collects the referred projects that need updating; missing files are logged and skipped.
     * @param force update every existing reference regardless of its timestamp
     * @param readOnlyMode passed on to the timestamp lookup
     * @return paths to update
     */
    private String[] getUpdatedReferencePaths(boolean force, boolean readOnlyMode) {

        String[] referedFilePaths = ReferModelUtil.getAllReferedFilePaths();
        List updatedList = new ArrayList();

        for (int i = 0; i < referedFilePaths.length; i++) {
            // A missing file is logged with the owning project's name, marks the project as not up
            // to date, and is left out of the targets.
            if (!ReferModelUtil.checkAbsolutePath(referedFilePaths[i]).exists()) {
                String owner = AppContext.ProjectHolder.getCurrentProject().doc.getProjectName();
                upToDate = false;
                ReadOnlyUpdateLogWriter.showInfoString(owner + " refered project " + referedFilePaths[i] + " not found.");
                continue;
            }
            // With force set the timestamp comparison is skipped entirely.
            if (!force) {
                long newTime = ReferModelUtil.getProjectTimeStampValue(
                    referedFilePaths[i],
                    readOnlyMode);
                // The stored timestamp is looked up by the reference's position i, so tag
                // numbering follows the order of getAllReferedFilePaths.
                long oldTime = getReferenceTimestamp(i);

                // For example, no stored tag gives 0, so a reference whose file timestamp is
                // nonzero is included, while equal values are skipped.
                if (newTime == oldTime) continue;
            }
            updatedList.add(referedFilePaths[i]);
        }
        // toArray with a zero-length String array returns a new String array of the list's size.
        String[] ret = new String[0];
        ret = (String[]) updatedList.toArray(ret);
        return ret;
    }

    /**
     * @param index position of the reference
     * @return stored timestamp of the reference, or 0 if none is stored
     */
    private long getReferenceTimestamp(int index) {
        UTaggedValue stamp = SimpleModelElement.getTaggedValue(ModelAccess.getProjectModel(), "jude.ref_prj.timestamp." + index);
        // A missing tag or tag value counts as timestamp 0; a non-numeric body makes
        // Long.parseLong throw NumberFormatException, which execute logs as an error.
        if (stamp == null || stamp.getValue() == null) return 0;
        return Long.parseLong(stamp.getValue().getBody());
    }

    public boolean getSucceeded() {
        return succeeded;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setReadOnly(boolean ro) {
        readOnly = ro;
    }

    /** Whether the user is asked before the referred projects are read again. */
    private boolean needConfirm;

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    /**
     * @return true if a model read from a referred project is read-only
     */
    public boolean hasReadOnly() {
        return hasReferedModel(true);
    }

    /**
     * @return true if a model read from a referred project is writable
     */
    public boolean hasWritable() {
        return hasReferedModel(false);
    }

    /**
     * Looks at the top models recorded for each referred project (jude.ref_prj.models.i).
     */
    private boolean hasReferedModel(boolean readOnlyState) {
        // Tag numbers run from 0 to one below getReferFileNumber.
        int num = ReferModelUtil.getReferFileNumber();
        for (int i = 0; i < num; i++) {
            UTaggedValue tag = SimpleModelElement.getTaggedValue(ModelAccess.getProjectModel(), ReferModelUtil.MODELS_TAG + i);
            if (tag == null || tag.getValue() == null || tag.getValue().getBody() == null) {
                continue;
            }
            // The tag body is a comma-separated id list; "id1, id2" yields "id1" and "id2" after
            // trimming.
            String[] ids = tag.getValue().getBody().split(",");
            for (int j = 0; j < ids.length; j++) {
                Object model = ModelAccess.findById(ids[j].trim());
                // Ids that find no element or find a non-UElement are ignored, since instanceof is
                // false for null.
                if (model instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UElement
                        && ((JP.co.obnevio.caddies.uml.Foundation.Core.UElement) model).isReadOnly() == readOnlyState) {
                    // Returns at the first matching model without checking the rest.
                    return true;
                }
            }
        }
        return false;
    }
}
