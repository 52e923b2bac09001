/*
 * Variant of CopyCommand's execute that builds richer clipboard formats (text, resource text, a
 * diagram image, an EMF stream and copy text), chosen by configuration, image mode and
 * isCopyRestricted. execute needs a diagram. It strips parts, ports, pins and entry/exit points
 * from the selection, drops orphan mind-map edges and boundaries, and widens the selection as
 * CopyCommand does. It then runs copyPresentations before choosing one of three Transferable
 * builders. Unlike CopyCommand.execute it never sets the ClipboardGuard copying flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ImageEmfTransferable;
import JP.co.obnevio.caddies.golf.util.MultiFormatTransferable;
import JP.co.obnevio.caddies.golf.util.TextTransferable;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ErrorMessageWriter;

public class CopyInProfessionalCommand extends CopyCommand {

    /**
     * One writer per command instance, used both for the EMF clipboard format and for the stream
     * that goes with failure messages.
     */
    private EmfStreamWriter streamWriter = new EmfStreamWriter();
    private static final Logger logger = LoggerFactory.getLogger(CopyInProfessionalCommand.class);

    @Override
    public void execute() {
        ClipboardTarget cb = AppContext.clipboard;
        DiagramView activePart = AppContext.application
                .getActiveDiagramView();

        if (activePart != null) {
            diagram = activePart.getDiagram();
        }

        if (presentations == null) {
            if (activePart != null) {
                presentations = activePart.getSelectedPresentations();
            }
        }

        // Unlike CopyCommand.execute, a null diagram also stops the command here.
        if ((diagram == null)
                || (cb == null)
                || (presentations == null)
                || (presentations.length == 0)) {
            return;
        }

        // CopyCommand's hasMixedSwimlanes is private, so the method called here is this class's
        // own; the inherited selectPresentations still calls the CopyCommand version.
        presentations = hasMixedSwimlanes(presentations);

        // removeOrphanMindMapLinks reads the presentations field, so it sees the array assigned on
        // the line above.
        if (diagram instanceof UMindMapDiagram) {
            if (presentations.length > 0) {
                presentations = removeOrphanMindMapLinks();
            }
        }

        // Both filters can empty the selection, for example when only ports were selected; then
        // nothing is copied.
        if (presentations.length == 0) {
            return;
        }

        List taggedValues = JomtUtilities.getTaggedValues(diagram, "true");
        for (int i = 0; i < taggedValues.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) taggedValues.get(i);
            String tag = taggedValue.getTag().getName();
            String tagName = JomtUtilities.getResourceString("activity." + tag);
            if (tagName == null) continue;
            presentations = allSelectedAreMembers(presentations);
        }

        cb.setMode(0);
        IUPresentation[] result = copyPresentations(cb, diagram);
        // A null result from copyPresentations ends the command before any Transferable is built.
        if (result == null) {
            return;
        }

        try {

            Transferable transferables = null;

            // copy_all on with image mode off gives this class's createTransferable2 (image, EMF
            // and possibly text). copy_all off with image mode off gives the text-only
            // createSimpleTransferable. Image mode on always uses the inherited
            // createTransferable, whatever copy_all says.
            if (AppContext.ConfigSettings.getBoolean("basic.transfer.copy_all")
                    && !imageMode) {
                transferables = createTransferable2();
            } else if (!imageMode) {
                transferables = createSimpleTransferable();
            } else {
                // A super call does not dispatch dynamically, so any createTransferable override
                // in a subclass of this class is skipped here.
                transferables = super.createTransferable();
            }
            if (transferables != null) {
                cb.setContents(transferables);
            }

        } catch (java.lang.OutOfMemoryError e) {
            logger.error("error has occurred.", e);

            // Failure handling goes through this class's copyLocalizedString, which builds another
            // EMF stream from the same presentations.
            copyLocalizedString(cb, "copy_failure.message");
            int choice = MessageDialogs.showOptionDialog("app", "out_of_memory.message");
            logger.error("OutOfMemoryError has occurred.", e);
            logger.info("choose value: {}", choice);
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
            copyLocalizedString(cb, "copy_failure.message");
        }
    }

    /**
     * Removes every part, port, pin, entry point and exit point presentation, whether or not its
     * owner is selected, and keeps the rest in order. Example: [class C, port P on C] becomes [C].
     */
    protected IUPresentation[] hasMixedSwimlanes(IUPresentation[] presentations) {

        List list = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if ((presentations[i] instanceof IPartPresentation)
                    || ((presentations[i] instanceof IPortPresentation)
                    || (presentations[i] instanceof IPinPresentation))
                    || (presentations[i] instanceof IEntryPointPresentation)
                    || (presentations[i] instanceof IExitPointPresentation)) {
                continue;
            }

            list.add(presentations[i]);

        }

        return PresentationUtil.toPresentationArray(list);

    }

    protected IUPresentation[] removeOrphanMindMapLinks() {

        // Works on a mutable copy so that removals do not disturb the loop over the presentations
        // field. Only edges and boundaries are removed and only topics are looked up, so the order
        // of removal does not change the result.
        List selectedList = new ArrayList(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            // An edge stays only if some selected topic returns it from getEdge.
            if (presentation instanceof IMMEdgePresentation) {
                if (!hasTopicForEdge(selectedList, (IMMEdgePresentation) presentation)) {
                    selectedList.remove(presentation);
                    continue;
                }
            }
            // A boundary stays only if its topic is in the selection.
            if (presentation instanceof IMMBoundaryPresentation) {
                IMMBoundaryPresentation boundary = (IMMBoundaryPresentation) presentation;
                if (!isTopicInList(selectedList, boundary)) {
                    selectedList.remove(presentation);
                }
            }

        }

        // Typed as UPresentation[], so every kept element must be a UPresentation.
        return (IUPresentation[]) selectedList.toArray(new UPresentation[]{});
    }

    private boolean isTopicInList(List list, IMMBoundaryPresentation presentation) {

        return list.contains(presentation.getTopic());
    }

    /**
     * Linear scan that compares each topic's edge with the link using equals; returns false when
     * the list holds no topics.
     */
    private boolean hasTopicForEdge(List list, IMMEdgePresentation link) {

        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) obj;
                if (link.equals(topic.getEdge())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected Transferable createTransferable2() {
        // This does not override CopyCommand's private method of the same name; only this class's
        // execute calls it. The image and the EMF stream are built in both branches.
        Image diagramImage = createDiagramImage(7);

        InputStream emf = null;
        emf = streamWriter.createStream(presentations);

        // With isCopyRestricted true the transferable carries five formats: text, image, EMF,
        // resource text and the buildCopyText output. Otherwise it carries only image and EMF.
        if (isCopyRestricted()) {
            String resource = helper.createResourceText(presentations);
            String xmiData = buildCopyText(presentations);
            String textData = helper.createText(presentations);
            return new MultiFormatTransferable(textData, diagramImage,
                    emf, resource, xmiData);
        } else {
            return new ImageEmfTransferable(diagramImage, emf);
        }
    }

    protected Transferable createSimpleTransferable() {

        // Text and resource text are always included; the third part stays an empty string unless
        // isCopyRestricted is true.
        String textData = helper.createText(presentations);
        String xmiData = "";
        if (isCopyRestricted()) {
            xmiData = buildCopyText(presentations);
        }
        String resource = helper.createResourceText(presentations);
        return new TextTransferable(textData, resource, xmiData);
    }

    /**
     * Replaces the clipboard contents with an ErrorMessageWriter that holds the localized message
     * for key together with an EMF stream of the current presentations.
     */
    @Override
    protected void copyLocalizedString(ClipboardTarget cb, String key) {

        InputStream inputStream = streamWriter.createStream(presentations);
        ErrorMessageWriter errorMessageWriter = new ErrorMessageWriter(inputStream);
        errorMessageWriter.setMessage(MessageDialogs.getMessage("app", key));
        cb.setContents(errorMessageWriter);
    }

    /**
     * Mind-map diagrams have their presentations passed through DiagramFilter.filter; every other
     * diagram gets the array back unchanged.
     */
    @Override
    protected IUPresentation[] adjustPresentations(UDiagram diagram,
            IUPresentation[] presentations) {

        if (DiagramFilter.isMindMap(diagram)) {
            return DiagramFilter.filter(presentations);
        }

        return presentations;
    }
}
