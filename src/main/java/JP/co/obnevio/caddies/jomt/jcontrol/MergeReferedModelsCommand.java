package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;

import java.io.IOException;

import javax.swing.SwingUtilities;


/**
 * Merges referenced models into the project: the referenced files (all of them when none are
 * given) are read again, their models become the project's own, editable models and the
 * references are removed; then the project views are built anew.
 */
public class MergeReferedModelsCommand extends UpdateReferedModelsCommand {

    public MergeReferedModelsCommand() {
        super();
        readOnlyMode = false;
    }

    @Override
    public void execute() {
        if (referedFilePaths.length == 0) {
            setReferedFilePaths(ReferModelUtil.getAllReferedFilePaths());
        }
        super.execute();
        if (isSucceeded()) {
            SwingUtilities.invokeLater(new CreateViewSeqRunnable(this));
        }
    }

    /** Every file is merged, changed or not. */
    @Override
    protected boolean isForced() {
        return true;
    }

    /** After the merge, the file is no longer referenced. */
    @Override
    protected void importReferedModelsFrom(JomtEntityStore entityStore, String path)
            throws IOException, ClassNotFoundException {
        super.importReferedModelsFrom(entityStore, path);
        removeReferedProjectEntry(path, "");
    }
}
