/*
 * Copies the selected presentations of the active diagram to the application clipboard. execute
 * finds the diagram and the selection, unless the presentations field was already set. When the
 * diagram carries a matching tagged value, it also adds the transitions around initial states,
 * final states and tagged simulation elements. It then calls copyPresentations and puts the
 * Transferable from createTransferable2 on the clipboard. selectPresentations trims the selection
 * with PresentationFilter and hasMixedSwimlanes, which drops ports, parts and connectors whose
 * owner is not selected. Failures, including OutOfMemoryError, are logged and replaced on the
 * clipboard by a localized failure message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ClipboardGuard;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AtlieTags;

/**
 * 図要素をクリップボードにコピーするコマンド。
 *
 */
public class CopyCommand extends CutCopyCommand {

    private static final Logger logger = LoggerFactory.getLogger(CopyCommand.class);

    //イメージモードフラグ(default=false)
    protected boolean imageMode = false;

    /**
     * コマンド引数を設定する。
     * "image"指定の場合のみイメージモードとする。
     * @param xmlArgStr コマンド引数文字列
     */
    @Override
    public void setArgumentString(String xmlArgStr) {

        // Matching ignores case. Null or any other argument resets the flag to false, so an
        // earlier "image" call never carries over; when true, createTransferable2 builds clipboard
        // data even with the copy_all setting off.
        if (xmlArgStr != null && xmlArgStr.equalsIgnoreCase("image")) {
            imageMode = true;
        } else {
            imageMode = false;
        }
    }

    /**
     * The presentations field is filled from the view's selection only while it is still null, so
     * a caller that set it beforehand copies that set instead. diagram keeps its previous value
     * when no view is active.
     */
    @Override
    public void execute() {

        ClipboardTarget cb = AppContext.clipboard;

        DiagramView activePart = AppContext.application
                .getActiveDiagramView();

        if (activePart != null) diagram = activePart.getDiagram();

        if (presentations == null) {
            if (activePart != null)
                presentations = activePart.getSelectedPresentations();
        }
        // Nothing happens without a clipboard or a non-empty selection; diagram itself may still
        // be null at this point.
        if ((cb == null) || (presentations == null) || (presentations.length == 0))
            return;

        // allSelectedAreMembers runs once for each tagged value whose "activity." resource string
        // exists, so each run widens the previous run's result. Example: selection [initial state
        // I]; the first run adds I's transition and its servers, and a second run also takes the
        // transitions of any initial or final state that the first run added.
        List taggedValues = JomtUtilities.getTaggedValues(diagram, "true");
        for (int i = 0; i < taggedValues.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) taggedValues.get(i);
            String tag = taggedValue.getTag().getName();
            String tagName = JomtUtilities.getResourceString("activity." + tag);
            if (tagName == null) continue;
            presentations = allSelectedAreMembers(presentations);

        }

        cb.setMode(0);

        // copyPresentations is called inside isNothingToCopy, so it runs before the Transferable
        // is built; a null result ends the command without touching the clipboard contents.
        if (isNothingToCopy(cb, diagram))
            return;

        try {
            // The copying flag is raised before the contents are built and cleared in finally, so
            // it is reset even when an Error or Exception escapes the build.
            ClipboardGuard.setCopying(true);
            Transferable transferables = createTransferable2();
            // createTransferable2 returns null when neither copy_all nor image mode is on; then
            // only copyPresentations has acted and setContents is skipped.
            if (transferables != null) {
                cb.setContents(transferables);
            }
        } catch (java.lang.OutOfMemoryError e) {
            logger.error("error has occurred.", e);
            copyLocalizedString(cb, "copy_failure.message");
            int choice = MessageDialogs.showOptionDialog("app", "out_of_memory.message");
            logger.error("OutOfMemoryError has occurred.", e);
            logger.info("choose value: {}", choice);
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
            copyLocalizedString(cb, "copy_failure.message");
        } finally {
            ClipboardGuard.setCopying(false);
        }
    }

    /**
     * Calls the createTransferable inherited here, or a subclass override of it, only when the
     * basic.transfer.copy_all setting or image mode is on; otherwise returns null. In
     * CopyWithEMFCommand this yields an EMF-only transferable.
     */
    private Transferable createTransferable2() {
        if (AppContext.ConfigSettings.getBoolean("basic.transfer.copy_all") || imageMode) {
            Transferable trans = createTransferable();
            return trans;
        }
        return null;
    }

    /**
     * Returns true only when copyPresentations returns null; otherwise the array it returns is not
     * used here.
     */
    protected boolean isNothingToCopy(ClipboardTarget cb, UDiagram diagram) {
        IUPresentation[] subSystemPresentations = copyPresentations(cb, diagram);
        if (subSystemPresentations == null) {
            return true;
        }
        return false;
    }

    /**
     * 選択要素を絞り込み、コピー対象から外す要素を取り除く。
     */
    @Override
    protected IUPresentation[] selectPresentations(
            IUPresentation[] presentations) {

        // hasMixedSwimlanes checks owners against this filtered array, so a part whose container
        // PresentationFilter removed is dropped as well.
        presentations = PresentationFilter.filter(presentations, true);
        return hasMixedSwimlanes(presentations);
    }

    /**
     * 開始状態・終了状態やシミュレーション要素が選択されている場合、
     * それにつながる遷移とその接続先を選択要素に加える。
     * @return 要素を加えたIUPresentation[]
     */
    protected IUPresentation[] allSelectedAreMembers(IUPresentation[] presentations) {
        // The original entries keep their order at the front. Collected transitions and servers
        // are appended after them, each added once and only if not already present, compared with
        // equals through List.contains.
        List selectedItems = new ArrayList();
        List transitionItems = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            selectedItems.add(presentation);

            // Five kinds trigger the widening: initial state presentations, final state
            // presentations, and any presentation whose model AtlieTags marks as simulative, an
            // activity instance or a process instance.
            if ((presentation instanceof IInitialStatePresentation)
                    || (presentation instanceof IFinalStatePresentation)
                    || AtlieTags.isSimulative(presentation.getModel())
                    || AtlieTags.isActivityInstance(presentation.getModel())
                    || AtlieTags.isProcessInstance(presentation.getModel())) {

                transitionItems.addAll(getTransitionsOf(presentation));
            }
        }
        Iterator it = transitionItems.iterator();
        while (it.hasNext()) {
            Object transitionItem = it.next();
            if (!selectedItems.contains(transitionItem)) {
                selectedItems.add(transitionItem);
            }
        }

        // The array's runtime type is UPresentation[], so every element, added servers included,
        // must be a UPresentation or toArray throws ArrayStoreException.
        return (IUPresentation[]) selectedItems.toArray(new UPresentation[selectedItems.size()]);
    }

    /**
     * Walks the presentation's clients. For each transition client it returns the transition
     * followed by all of that transition's servers, which may include the starting presentation
     * itself; allSelectedAreMembers discards the duplicates.
     */
    private List getTransitionsOf(IUPresentation presentation) {
        List transitions = new ArrayList();
        Iterator it = presentation.getClients().iterator();
        while (it.hasNext()) {
            IUPresentation client = (IUPresentation) it.next();
            if (!(client instanceof ITransitionPresentation)) {
                continue;
            }
            transitions.add(client);
            transitions.addAll(client.getServers());
        }
        return transitions;
    }

    /**
     * コピー対象から外す要素を取り除く。
     */
    private IUPresentation[] hasMixedSwimlanes(IUPresentation[] presentations) {

        // Entries are gathered in deleteList and removed with one removeAll at the end, so every
        // check sees the full input array rather than a shrinking one.
        List allList = new ArrayList();
        List deleteList = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            allList.add(presentation);

            // Action-state presentations take only this branch and never reach
            // isPartOutsideSelection. An action port or socket is kept as soon as one connected
            // element is of a kind listed in hasNoFinalOrInitialServers.
            if (presentation instanceof IActionStatePresentation) {
                if (AtlieTags.isActionPort(presentation.getModel())
                        || AtlieTags.isSocket(presentation.getModel())) {
                    if (hasNoFinalOrInitialServers(presentation)) {
                        deleteList.add(presentation);
                    }
                }
            } else if (AtlieTags.isJointTableComment(presentation)) {
                // Presentations that AtlieTags reports as joint table comments are dropped in
                // every case.
                deleteList.add(presentation);
            } else if (isPartOutsideSelection(presentation, presentations)) {
                deleteList.add(presentation);
            }
        }
        allList.removeAll(deleteList);
        return (IUPresentation[]) allList.toArray(new UPresentation[allList.size()]);
    }

    /**
     * Looks two steps out: at each client of the presentation, then at each server of that client.
     * Returns false at the first server that is simulative, a process or activity instance, has a
     * UFinalState model or is an initial state presentation. Returns true when there are no
     * clients or nothing matches. Example: a port linked by one connector to a final state returns
     * false, so the port is kept.
     */
    private boolean hasNoFinalOrInitialServers(IUPresentation presentation) {
        Iterator it = presentation.getClients().iterator();
        while (it.hasNext()) {
            IUPresentation client = (IUPresentation) it.next();
            List servers = client.getServers();
            Iterator it2 = servers.iterator();
            while (it2.hasNext()) {
                IUPresentation server = (IUPresentation) it2.next();
                if (AtlieTags.isSimulative(server.getModel())
                        || AtlieTags.isProcessInstance(server.getModel())
                        || AtlieTags.isActivityInstance(server.getModel())
                        || (server.getModel() instanceof UFinalState)
                        || (server instanceof IInitialStatePresentation)) {

                    return false;
                }
            }
        }
        return true;
    }

    private boolean isPartOutsideSelection(IUPresentation presentation,
            IUPresentation[] presentations) {
        // Membership uses equals on a fixed-size list view of the array; the array itself is not
        // changed.
        List list = Arrays.asList(presentations);
        // Every port must have at least one server, because getServer(0) is read for any
        // IPortPresentation.
        if (presentation instanceof IPortPresentation && !list.contains(presentation.getServer(0))) {
            return true; // a port goes only with the shape it sits on
        }
        // A part whose container is selected, like any presentation that is neither a port nor a
        // part, falls through to the recursive check of its servers.
        if (presentation instanceof IPartPresentation
                && (!list.contains(((IPartPresentation) presentation).getContainer()))) {
            return true;
        } else {
            // a port, parameter or connector whose part is left out is left out with it
            for (Object server : presentation.getServers()) {
                // The result spreads up the chain. Example: a connector whose servers are ports P1
                // and P2 is dropped when P1's server(0) is an unselected part, because P1 returns
                // true and so the connector does too.
                if (isPartOutsideSelection((IUPresentation) server, presentations)) {
                    return true;
                }
            }
            return false;
        }
    }

}
