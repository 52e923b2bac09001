/*
 * Opens a diagram editor for each requirement diagram owned by the requirement selected in the
 * current diagram view. getRequirementDiagrams looks only at the first selected element and
 * accepts it only if it is a requirement classifier. It then collects that classifier's owned
 * elements that are requirement diagrams. execute wraps each one in a DiagramViewInfo and runs an
 * OpenDiagramEditorCommand for it. With no diagram view, no selection or a non-requirement
 * selection, the list is empty and nothing is opened.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CoordinateConverter;

/**
 * 要求図を開くコマンドのクラスです。
 */
public class OpenRequirementDiagramCommand extends AbstractEditorOpenCommand {

    public OpenRequirementDiagramCommand() {
    }

    /**
     * 要求から要求図を取得します。
     *
     * @return 果たすの子図のリスト。
     */
    private List getRequirementDiagrams() {
	List diagrams = new ArrayList();
	DiagramView view = AppContext.application.getDiagramView();
	// Returning an empty list rather than null lets execute simply iterate over nothing.
	if (view == null) {
	    return diagrams;
	}
	UModelElement requirement = null;
	Object[] objs = view.getSelectedModels();
	if (objs != null && objs.length >= 1) {
            // Only the first selected element is considered; any further selections are ignored.
            PresentationHolder holder = (PresentationHolder) objs[0];
            if (holder.getElement() instanceof UClassifier) {
                requirement = (UModelElement) holder.getElement();
                if ((requirement instanceof UClassifier) == false
                        || ClassifierTypes.isRequirement((UClassifier) requirement) == false) {
                    return diagrams;
                }
            } else {
                return diagrams;
            }
            UClassifier fulfill = (UClassifier) requirement;
            // Owned elements are reached through their ownership records; only requirement
            // diagrams are kept, in ownership order.
            List ownedList = fulfill.getOwnedElementOwnerships();
            Iterator iterator = ownedList.iterator();
            while (iterator.hasNext()) {
                UElementOwnership ownership = (UElementOwnership) iterator.next();
                UModelElement modelElement = ownership.getOwnedElement();
                if (JomtUtilities.isRequirementDiagram(modelElement)) {
                    diagrams.add((UDiagram) modelElement);
                }
            }
        }
        return diagrams;
    }

    /**
     * コマンドのメインインターフェースです。
     */
    public void execute() {

        List diagrams = getRequirementDiagrams();
        Iterator iterator = diagrams.iterator();

	while (iterator.hasNext()) {
	    UDiagram diagram = (UDiagram) iterator.next();
	    // Each diagram gets its own new CoordinateConverter in its view info.
	    DiagramViewInfo info = new DiagramViewInfo(diagram, new CoordinateConverter());
	    OpenDiagramEditorCommand cmd = new OpenDiagramEditorCommand();
	    cmd.setDiagramViewInfo(info);
	    // One editor command is issued per diagram, so a requirement owning two requirement
	    // diagrams causes two OpenDiagramEditorCommand runs.
	    callCommand(cmd);
	}

    }

    /**
     * @see AbstractEditorOpenCommand
     */
    @Override
    public void openEditor(Object obj) {}


}
