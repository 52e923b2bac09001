/*
 * Deletes hyperlinks from an observable model object inside one entity-store transaction. Callers
 * set the observable, the hyperlink indices and a position through the setters, then call execute.
 * Execute does nothing when the observable is unset or the index array is null or empty. The
 * removal itself is delegated to deleteHyperlinks, which subclasses override to choose their own
 * target and position.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import unnamed.AbstractCommand;

public class DeleteHyperlinkCommand extends AbstractCommand {
    private IExObservable observable;
    private int[] hyperlinkIndices;
    private int position;

	public DeleteHyperlinkCommand() {
	}
	
    @Override
	public void execute() {
        try {
            EntityStore store = ProjectHolder.getCurrentProject().doc;
            if (observable == null) {
                return;
            }
            if (hyperlinkIndices != null && hyperlinkIndices.length > 0) {
                try {
                    store.beginTransaction();
                    deleteHyperlinks();
                    store.endTransaction();
                } catch (BadTransactionException e) {
                    MessageDialogs.showError(e);
                    store.abortTransaction();
                } catch (Exception e) {
                    store.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
	}

    /**
     * Passes the stored observable, indices and position unchanged to the utility; the two
     * subclasses replace this with their own lookup.
     */
    protected void deleteHyperlinks(){
        HyperlinkUtil.removeHyperlinks(observable, hyperlinkIndices,position);
    }

    public void setObservable(IExObservable observable) {
        this.observable = observable;
    }

	public void setHyperlinkIndices(int[] hyperlinkIndices) {
        this.hyperlinkIndices = hyperlinkIndices;
    }

    public void setPosition(int position) {
        this.position = position;
    }
	
}
