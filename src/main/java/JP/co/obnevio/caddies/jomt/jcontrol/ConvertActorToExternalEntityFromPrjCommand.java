/*
 * Turns one project-view element into a new external entity through a mapping dialog. execute
 * takes the preset element, or failing that the element selected in the project view, and shows
 * EntityMappingDialog for it. When confirmed, it creates the external entity in the namespace
 * taken from the dialog under a unique name, copies the definition and tagged values, and links
 * the two elements by hyperlink. The work runs inside a transaction when useTransaction is set,
 * and a UMLSemanticsException aborts it and shows the dialog again, at most 100 times.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.EntityMappingDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

/**
 * プロジェクト/パッケージ内のアクターを外部エンティティに変換するコマンドです。
 * 
 */
public class ConvertActorToExternalEntityFromPrjCommand extends
        AbstractCommand {
    
    /**
     * 
     * コンストラクタ
     */
    public ConvertActorToExternalEntityFromPrjCommand() {
    }

    /**
     * When non-null, this element is converted instead of the project-view selection.
     */
    private UModelElement presetElement = null;

    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;

        UModelElement element = getTargetElement();
        // With no project document or no element there is nothing to convert.
        if (doc == null || element == null) {
            return;
        }
        
        // The counter is checked and then decremented on each pass, so the loop body runs at most
        // 100 times.
        int tryCount = 100; // 無限ループ回避対策
        while (tryCount-- > 0) {
            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }
                JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getActiveView()
                    .getComponent()).getComponent();
                Set set = new HashSet();
                set.add(element);
                EntityMappingDialog dialog = new EntityMappingDialog(
                    frame,
                    set,
                    null,
                    "ExternalEntity");
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);
                // Something is created only when the dialog returns 1 and its selection still
                // holds the element; otherwise the transaction is simply ended.
                if (dialog.getResult() == 1
                    && dialog.getSelectedElements().contains(element)) {
                    // A UMLSemanticsException thrown anywhere in this block aborts and leads to
                    // another pass with a fresh dialog.
                    UNamespace ns = JomtUtilities.getNamespace(dialog, element);
                    UClassifier extEnt =
                        ClassifierFactory.createExternalEntity(
                            doc,
                            ns,
                            uniqueName(element, ns));
                    copyDefinition(element, extEnt);
                    copyTaggedValues(doc, element, extEnt);
                    ns.ensureWellFormed();
                    extEnt.ensureWellFormed();
                    JomtUtilities.compareStereotypeAndsetTagValue(extEnt);
                    JomtUtilities.setHyperlinkRelation(
                        dialog,
                        element,
                        extEnt);
                }
                if (useTransaction) {
                    doc.endTransaction();
                }
                return;
            } catch (UMLSemanticsException e) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                // The next pass builds and shows the dialog again.
                continue;
            } catch (BadTransactionException e) {
                MessageDialogs.showError(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                return;
            } catch (Throwable t) {
                doc.abortTransaction();
                MessageDialogs.showError(t);
                return;
            }
        }
    }

    private UModelElement getTargetElement() {

        if (presetElement != null) {
            return presetElement;
        }
        return AppContext.application.getSelectedModelElementFromProjectView();
    }

    private void copyDefinition(UModelElement source, UModelElement target) {
        target.setDefinition(source.getDefinition());
    }

    private void copyTaggedValues(
        EntityStore doc,
        UModelElement source,
        UModelElement target) {

        for (Iterator i = source.getTaggedValue().iterator(); i.hasNext();) {
            UTaggedValue tv = (UTaggedValue) i.next();
            String tag = null;
            if (tv.getTag() != null) {
                tag = tv.getTag().getName();
            }
            // Hyperlink tags are not copied; execute links the two elements through
            // setHyperlinkRelation instead.
            if ("jude.hyperlink".equals(tag)) {
                continue;
            }
            String value = null;
            if (tv.getValue() != null) {
                value = tv.getValue().getBody();
            }
            SimpleTaggedValue simpleTV = new SimpleTaggedValue(doc);
            simpleTV.createTaggedValue(target);
            // A missing tag or value leaves that part of the new tagged value unset.
            if (tag != null) {
                simpleTV.setTag(tag);
            }
            if (value != null) {
                simpleTV.setValue(value);
            }
        }
    }

    private String uniqueName(UModelElement element, UNamespace ns) {

        // Example: if "User" is free in ns it is returned as is; otherwise "User_0", "User_1" and
        // so on are tried, and the first one with no match is returned.
        String elementName = element.getNameString();
        if (ModelAccess.findByName(ns, elementName) == null) {
            return elementName;
        }
        String postfix = "";
        int count = 0;
        while (true) {
            if (ModelAccess.findByName(ns, elementName + "_" + count)
                == null) {
                return elementName + "_" + count;
            }
            count++;
        }
    }
}
