/*
 * Switches the first selected classifier presentation between two class types inside one
 * transaction and rebuilds its contents to match. Going from type 0 to type 1, notes attached to
 * its attributes or operations are removed, the box is reset to its default size, and part
 * presentations are created for its composite, non-primitive attributes. Going back, the box is
 * resized and every part and port is removed from the diagram, together with the presentations
 * that depend on them. After the commit, open editors are stopped and focus returns to the
 * diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * ClassとCompositeの切替ができるコマンドクラスです。
 */
public class ChangeClassTypeCommand extends AbstractCommand {

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
        SimpleDiagram diagram = new SimpleDiagram(doc, frame.getDiagram());

        if (doc == null) {
            return;
        }
        // Only the first selected model is switched, and it is cast directly to a classifier
        // presentation.
        Object[] models = frame.getSelectedModels();
        IClassifierPresentation classifierPresentation =
            (IClassifierPresentation) ((PresentationHolder) models[0]).getPresentation();
        try {
            doc.beginTransaction();
            EntityStore.markModified(classifierPresentation);

            if (classifierPresentation.getClassType() == 0) {
                classifierPresentation.setClassType(1);
                removeDependentNotes(classifierPresentation);
                resizeToDefault(classifierPresentation);
                addCompositePartPresentations(classifierPresentation);
            } else {
                classifierPresentation.setClassType(0);
                resizeToDefault(classifierPresentation);
                removePartPresentations(diagram, classifierPresentation);
            }
            resizeToDefault(classifierPresentation);
            doc.endTransaction();

            // あとはちゃっかりフォーカスを当てる
            while (frame.getCurrentEditor() != null) {
                // Loops until the frame reports no current editor, so every editor that becomes
                // current is stopped, not just the first.
                frame.getCurrentEditor().stopEditing(false);
            }
            frame.focusDiagram();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    /**
     * このクラスIFに依存するノートを削除
     *
     * @param cp 対象プレゼンテーション
     */
    private void removeDependentNotes(IClassifierPresentation cp) {
        UClassifier classifier = (UClassifier) cp.getModel();
        // Iterates a toArray snapshot of the clients, so removing anchors inside the loop does not
        // disturb the traversal.
        for (Object obj : cp.getClients().toArray()) {
            if (!(obj instanceof INoteAnchorPresentation)) {
                continue;
            }
            INoteAnchorPresentation nap = (INoteAnchorPresentation) obj;
            UModelElement modelElement = nap.getAnnotatedElement();
            // Only anchors whose annotated element is an attribute among this classifier's
            // structural features, or an operation among its behavioral features, are removed. For
            // those, the element's link to the note's comment is dropped before the anchor itself
            // is removed; notes on other elements stay.
            if ((modelElement instanceof UAttribute &&
                classifier.getStructuralFeatures().contains(modelElement))
                || (modelElement instanceof UOperation &&
                classifier.getBehavioralFeatures().contains(modelElement))) {
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(
                        modelElement)).removeAnnotatedElementInv(
                        (UComment) nap.getNotePresentation().getModel());
                nap.remove();
            }
        }
    }

    /**
     * Compositeクラス用の part を追加
     *
     * @param cp クラスプレゼンテーション
     */
    private void addCompositePartPresentations(IClassifierPresentation cp) {
        UClassifier classifier = (UClassifier) cp.getModel();
        // The owned attributes are copied into a new set before filtering, so the filtering does
        // not alter the classifier's own list.
        HashSet set = new HashSet(classifier.getOwnedAttributes());
        set = filterCompositeProperties(set);

        // Parts are placed at the classifier's location and created inside the classifier as their
        // container.
        createPresentations(set, cp.getLocation(), cp);
    }

    /**
     * composite 用のペインティング対象だけを抽出します。
     *
     * @param properties　遷移前のプロパティ集合
     * @return 抽出された集合
     */
    private HashSet filterCompositeProperties(HashSet properties) {
        // Keeps a property only if it is a UProperty, its type is not a JUPrimitive and it is
        // composite; e.g. a composite attribute of a JUPrimitive type, or a non-composite one, is
        // dropped.
        HashSet ret = new HashSet();
        Iterator it = properties.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (!(obj instanceof UProperty)) {
                continue;
            }
            UProperty prop = (UProperty) obj;
            if (prop.getType() instanceof JUPrimitive) {
                continue;
            }
            if (prop.isComposite()) {
                ret.add(prop);
            }
        }
        return ret;
    }

    /**
     * Classの変更によってPartが不要となった場合
     *
     * @param diagram ダイアグラム
     * @param cp クラスプレゼンテーション
     */
    private void removePartPresentations(
            SimpleDiagram diagram,
            IClassifierPresentation cp) {
        // Walking from the last index down keeps the indices still to visit valid if removing a
        // part shrinks this list.
        java.util.List subElements = cp.getAllSubElements();
        for (int i = subElements.size() - 1; i >= 0; i--) {
            IJomtPresentation subPresentation =
                (IJomtPresentation) subElements.get(i);
            if (subPresentation instanceof IPartPresentation) {
                // Ports and other clients hanging off the part are removed before the part is
                // detached from the classifier and from the diagram.
                removeClientPresentations(subPresentation, diagram);
                cp.removeSubElement(subPresentation);
                diagram.removePresentation(subPresentation);
            }
        }
        // After the parts have gone, the ports attached to the classifier itself, together with
        // their connectors, are removed as well.
        List cpClients = cp.getClients();
        // Clients are scanned from the end and only ports are removed, each after its own
        // dependents.
        for (int i = cpClients.size() - 1; i >= 0; i--) {
            IUPresentation client = (IUPresentation) cpClients.get(i);
            if (client instanceof IPortPresentation) {
                removeClientPresentations((IJomtPresentation) client, diagram);
                diagram.removePresentation(client);
            }
        }
    }

    /**
     * 指定したモデルのプレゼンテーションをコンテナ内に作成する。
     */
    private List createPresentations(
            Set set,
            Pnt2d location,
            IRectPresentation newContainer) {
        // Builds the presentations through a CreateModelPresentationCommand, called while the
        // transaction opened in execute is still open, and returns the presentations it created.
        ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
        CreateModelPresentationCommand cmd =
            new CreateModelPresentationCommand();
        cmd.setModels(set);
        cmd.setDiagram(frame.getDiagram());
        cmd.setLocation(location);
        cmd.setContainer(newContainer);
        // The sub-command is told not to transact, since the enclosing transaction in execute
        // covers this work.
        cmd.setIsTransact(false);
        callCommand(cmd);
        return cmd.getPresentations();
    }

    /**
     * 幅と高さをデフォルトに変更する。
     */
    private void resizeToDefault(IClassifierPresentation presentation) {
        // Width and height both come from the presentation's own defaults, and resize follows
        // setSize.
        double height = presentation.getDefaultHeight();
        presentation.setSize(presentation.getDefaultWidth(), height);
        presentation.resize();
    }

    /**
     * ClassIFPresentationに依存するConnectorとPortを削除
     *
     * @param pre エンティティ
     * @param diagram ダイアグラム
     */
    private void removeClientPresentations(
            IJomtPresentation pre,
            SimpleDiagram diagram) {
        // Removes each client of the given presentation from the diagram, last index first; a
        // client that is a port has its own clients removed before the port itself.
        List clients = pre.getClients();
        for (int i = clients.size() - 1; i >= 0; i--) {
            IUPresentation client = (IUPresentation) clients.get(i);
            if (client instanceof IPortPresentation) {
                for (int pos = client.getClients().size() - 1; pos >= 0; pos--) {
                    diagram.removePresentation((IUPresentation) client.getClients().get(pos));
                }
            }
            diagram.removePresentation(client);
        }
    }

}
