/*
 * Gives the link end under the click a role name and opens that end's label for editing. execute
 * first checks that exactly one model is selected and that it shows a ULink through a binary
 * relation presentation. It then converts the click point to model coordinates to pick the link
 * end, and writes the name inside an EntityStore transaction. deriveLinkEndName chooses the name,
 * and refreshLinkEndSelection then finds that end's label element on the canvas and puts it into
 * editing mode. Every failure ends in an error dialog, and a begun transaction is aborted first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;

import java.awt.Point;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;
import unnamed.ElementView;

/**
 * ロール名設定コマンド実行クラス
 */
public class SetLinkRoleNameCommand extends AbstractCommand {

    /**
     * クリックされたリンク端にロール名を設定します。
     */
    @Override
    public void execute() {

        try {

            DiagramView view = AppContext.application.getDiagramView();
            // Without a diagram view there is nothing to name, so the command ends without change.
            if (view == null) {
                return;
            }

            Object[] models = view.getSelectedModels();

            // Zero or several selected models end the command; only a single selection names a
            // link end.
            if (models.length != 1) {
                return;
            }

            PresentationHolder holder = (PresentationHolder) models[0];
            ULinkEnd linkEnd = null;
            ULink link = null;

            IUPresentation presentation = holder.getPresentation();
            // Only binary relation presentations supply the outer points used below to choose the
            // end.
            if (!(presentation instanceof IBinaryRelationPresentation)) {
                return;
            }

            IBinaryRelationPresentation p = (IBinaryRelationPresentation) presentation;

            UModelElement element = p.getModel();

            // A binary relation whose model is not a ULink is left unchanged.
            if (!(element instanceof ULink)) {
                return;
            }

            link = (ULink) element;

            // 端点のクリック位置を取得
            Point p2D = getPoint();
            // The click point is converted to model coordinates before it is passed, with the
            // presentation's outer points, to JomtUtilities.getLinkEnd, which returns the end used
            // from here on.
            CoordinateConverter conv = view.getCoordinateConverter();
            double mx = conv.toModelX(p2D.x);
            double my = conv.toModelY(p2D.y);

            // リレーションの属性を取り出し
            linkEnd =
                JomtUtilities.getLinkEnd(
                    link,
                    new Pnt2d(mx, my),
                    p.getOuterPoints());

            EntityStore store = ProjectHolder.getCurrentProject().doc;

            SimpleLinkEnd simpleLinkEnd =
                new SimpleLinkEnd(store, linkEnd);

            // The name written is the end's current role name when it has one, so an end that is
            // already named keeps its name; otherwise the name comes from the instance.
            String defaultName = deriveLinkEndName(linkEnd);

            try {
                // The label is opened for editing only after endTransaction succeeds, so a failed
                // write never leaves an editor open.
                store.beginTransaction();
                simpleLinkEnd.setName(defaultName);
                store.endTransaction();
                refreshLinkEndSelection(linkEnd);

            } catch (BadTransactionException e) {
                // A BadTransactionException is shown here and the transaction aborted; any other
                // exception aborts it and is rethrown to the outer catch, which shows it too.
                MessageDialogs.showError(e);
                store.abortTransaction();

            } catch (Exception ee) {
                store.abortTransaction();
                throw ee;
            }

        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }

    /**
     * Chooses the default role name. A null end gives an empty string, and a non-empty name on the
     * end is returned as it is. Otherwise the end's instance name is used with its first character
     * lower-cased, so "Customer" becomes "customer". A missing instance or an empty instance name
     * gives the empty string.
     */
    private String deriveLinkEndName(final ULinkEnd linkEnd) {
        if (linkEnd == null) {
            return "";
        }

        final String roleName = linkEnd.getNameString();
        if (!"".equals(roleName)) {
            return roleName;
        }

        final UInstance instance = linkEnd.getInstance();
        if (instance == null) {
            return "";
        }
        final String name = instance.getNameString();
        if ("".equals(name)) {
            return "";
        }
        return new StringBuilder()
                .append(Character.toString(Character.toLowerCase(name.charAt(0))))
                .append(name.substring(1))
                .toString();
    }

    /**
     * @return 選択されている最初のモデル。該当しない場合は null
     */
    protected Object getSelectedModel() {
        // Selections after the first are ignored; refreshLinkEndSelection compares parent element
        // holders with this value by identity.
        Object[] models =
            AppContext.application.getDiagramView().getSelectedModels();

        if (models == null || models.length == 0) {
            return null;
        }

        if (!(models[0] instanceof PresentationHolder)) {
            return null;
        }
        return models[0];
    }

    /**
     * Scans the canvas elements for the label of the renamed end. A match is a PresentationElement
     * with flag 64 whose parent element's holder is the selected model and whose own holder's
     * element is the same ULinkEnd object as target. The first matching element that is editable
     * is selected and put into editing mode, and the scan stops there. The view is refreshed
     * whether or not a match was found.
     */
    private void refreshLinkEndSelection(final ULinkEnd target) {
        Object selectedModel = getSelectedModel();
        DiagramView view = AppContext.application.getDiagramView();
        List list = view.getCanvas().getElements();
        for (int i = 0; i < list.size(); i++) {
            ElementView temp = (ElementView) list.get(i);
            if (temp.hasFlag(64)
                && (temp instanceof PresentationElement)) {
                PresentationElement pElement = (PresentationElement) list.get(i);
                PresentationHolder holder =
                    (PresentationHolder) pElement.getParentElement().getHolder();
                if (temp.getHolder() != null) {
                    PresentationHolder holder2 = (PresentationHolder) temp.getHolder();
                    UElement model = holder2.getElement();
                    if (temp instanceof PresentationElement
                        && holder == selectedModel
                        && model instanceof ULinkEnd) {
                        ULinkEnd linkEnd = (ULinkEnd) model;
                        if (linkEnd == target) {
                            PresentationElement labelElement = (PresentationElement) list.get(i);
                            if (labelElement.isEditable()) {
                                labelElement.setSelected(true);
                                labelElement.setEditing(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        view.refreshView();
    }

}
