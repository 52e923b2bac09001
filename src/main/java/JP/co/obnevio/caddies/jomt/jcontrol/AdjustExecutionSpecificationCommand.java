/*
 * Moves and resizes activation boxes on the current diagram so that each starts no lower than its
 * topmost incoming message and reaches its resize limit. The argument "all" takes every model on
 * the diagram, and any other argument takes the selection. execute keeps only normal activation
 * presentations, orders them with chain targets before and chain sources after each activation,
 * then adjusts each in that order inside one transaction of the project store. Transaction errors
 * are shown and rolled back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdjustExecutionSpecificationCommand extends AbstractCommand {

    /**
     * Set by setArgumentString; true only for exactly "all", so a null or other argument means
     * selection mode.
     */
    private boolean allMode = false;

    @Override
    public void setArgumentString(String arg0) {
        if ("all".equals(arg0)) {
            allMode = true;
        } else {
            allMode = false;
        }
    }

    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            DiagramView diagramView = AppContext.application.getDiagramView();
            Object[] activations = null;
            if (allMode) {
                // ダイアグラム上の全ての要素
                activations = diagramView.getAllModels();
            } else {
                // 選択項目
                activations = diagramView.getSelectedModels();
            }
            if (activations == null || activations.length == 0) {
                return;
            }

            List savableActivations = collectActivations(activations);

            if (savableActivations.isEmpty()) {
                // 該当する活性化がない
                return;
            }

            // Expansion can list an activation more than once when it is a chain neighbour of
            // several activations, so it is then adjusted more than once in the loop.
            List activationsAfterExpanding = expandChains(savableActivations);

            try {
                doc.beginTransaction();

                // Within each group the chain targets are handled before the activation, and its
                // sources after it.
                for (Iterator iter = activationsAfterExpanding.iterator(); iter.hasNext();) {
                    IActivationPresentation tgtAp = (IActivationPresentation) iter.next();
                    adjustActivation(tgtAp);
                }

                doc.endTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }

    }

    /**
     * Every item is cast to PresentationHolder, so any other object throws ClassCastException,
     * which execute's outer handler shows; the kept activations stay in input order.
     */
    private List collectActivations(Object[] activations) {
        List savable = new ArrayList();
        for (int i = 0; i < activations.length; i++) {
            PresentationHolder ph = (PresentationHolder) activations[i];
            IUPresentation presentation = ph.getPresentation();
            if (!((presentation instanceof IActivationPresentation) &&
                    ((IActivationPresentation) presentation).isNormalActivationPresentation())) {
                // 活性化ではない、または通常の活性化ではない対象は除く
                continue;
            }

            savable.add(presentation);
        }

        return savable;
    }

    /**
     * 連鎖している活性化を、連鎖先・対象・連鎖元の順に並べる。
     * @param savable 再配置対象の活性化
     * @return 連鎖している活性化の全体
     */
    private List expandChains(List savable) {
        List activationsAfterExpanding = new ArrayList();
        for (int i = 0; i < savable.size(); i++) {
            IActivationPresentation ap = (IActivationPresentation) savable.get(i);

            // An activation already placed as another's chain target or source is skipped, so its
            // own chain is not expanded again.
            if (activationsAfterExpanding.contains(ap)) {
                continue;
            }

            List toAp = ap.getChainTargetAps();
            List fromAp = ap.getChainSourceAps();

            // 再配置対象の活性化のみ残す
            toAp.retainAll(savable);
            fromAp.retainAll(savable);

            activationsAfterExpanding.addAll(toAp);
            activationsAfterExpanding.add(ap);
            activationsAfterExpanding.addAll(fromAp);
        }

        return activationsAfterExpanding;
    }

    private void adjustActivation(IActivationPresentation tgt) {

        // Starts from the resize minimum and lowers it to the topmost incoming message's y when
        // that is smaller; e.g. minimum 120 with a message at 100 gives 100, with a message at 150
        // it stays 120.
        double preferredMinY = tgt.getResizeMinY();
        IMessagePresentation topestMessage = tgt.getTopestInMessage();

        if ((topestMessage != null) && !topestMessage.isSelfMsgPresentation()) {

            // A branch message's y comes from its second outer point, any other message's y from
            // its first point.
            double minY = topestMessage.isBranchMessage()
                ? topestMessage.getOuterPoints()[1].y
                : topestMessage.getAllPoints()[0].y;

            preferredMinY = preferredMinY < minY ? preferredMinY : minY;
        }

        // Activations that are targets of a create message, or whose topmost incoming message is a
        // self message, keep their position; only their height is changed.
        if (!tgt.isTargetApOfCreateMsg() &&
            !((topestMessage != null) && topestMessage.isSelfMsgPresentation())) {
            Pnt2d tgtLocation = tgt.getLocation();
            tgt.setLocation(new Pnt2d(tgtLocation.x, preferredMinY));
        }

        // Height spans from getMinY to the resize maximum; e.g. 100 and 340 give 240.
        tgt.setHeight(tgt.getResizeMaxY() - tgt.getMinY());
        tgt.resize();
    }

}
