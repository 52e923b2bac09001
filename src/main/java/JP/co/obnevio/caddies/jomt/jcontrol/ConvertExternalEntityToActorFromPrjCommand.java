/*
 * Converts the model element selected in the project view into a new Actor, inside one
 * entity-store transaction when useTransaction is set. execute shows a mapping dialog for that
 * single element. If the user keeps it selected, an Actor with a unique name is created in the
 * namespace taken from the dialog, the source's definition and most tagged values are copied to
 * it, well-formedness is enforced, and a hyperlink relation links the source to the Actor. A
 * UMLSemanticsException aborts the transaction and reopens the dialog; any other failure aborts
 * and ends the command.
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
 * Swing版：外部実体をアクターに変換するコマンドクラス。
 */
public class ConvertExternalEntityToActorFromPrjCommand extends AbstractCommand {

    /**
     * Preset target. While it is null, getTargetElement falls back to the project-view selection.
     */
    private UModelElement targetElement = null;

    public ConvertExternalEntityToActorFromPrjCommand() {
    }

    @Override
    public void execute() {
        // With no current document or no target there is nothing to convert, so the command
        // returns before any transaction is opened.
        EntityStore store = ProjectHolder.getCurrentProject().doc;
        UModelElement targetElement = getTargetElement();

        if (store == null || targetElement == null) {
            return;
        }

        // Only a UMLSemanticsException leads to another attempt, up to 100 in total; its message is
        // shown before the mapping dialog reopens. Every other outcome breaks out of the loop.
        int retrycount = 100;
        while (retrycount-- > 0) {
            try {
                // Each attempt opens its own transaction, so a retried attempt starts from the
                // model left by the abort in the UMLSemanticsException handler.
                if (useTransaction) {
                    //開始：トランザクション
                    store.beginTransaction();
                }

                // The main window's component is cast to a FrameProvider, whose own component
                // becomes the JFrame that owns the dialog. A failing cast is caught by the
                // Throwable handler, which aborts and reports it.
                JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();

                {
                    // 要素を変換する
                    Set set = new HashSet();
                    // The dialog receives a one-element set, so the target itself is the only
                    // element that can come back selected.
                    set.add(targetElement);

                    //フレーム表示
                    EntityMappingDialog mappingDlg = new EntityMappingDialog(frame, set,
                            null, "Actor");
                    mappingDlg.setLocationRelativeTo(frame);
                    mappingDlg.setVisible(true);

                    // A result of 1 is not enough on its own; the target must also still be among
                    // the selected elements. Otherwise nothing is created, but the transaction is
                    // still ended and the loop is left.
                    if ((mappingDlg.getResult() == 1)
                            && mappingDlg.getSelectedElements().contains(targetElement)) {
                        UNamespace namespace = JomtUtilities.getNamespace(mappingDlg, targetElement);

                        // second step: Create a new Actor in that Namespace.
                        String name = createUniqueName(targetElement, namespace);

                        // The name is worked out before the Actor is created, so the new Actor
                        // does not share a name with an element already in the namespace.
                        UClassifier newElement = ClassifierFactory.createActor(store, namespace, name);

                        // third step: Copy some properties of the external entity.
                        copyDefinition(targetElement, newElement);
                        // Tagged values are copied only after the Actor exists, because each copy
                        // is attached to newElement.
                        copyTaggedValues(store, targetElement, newElement);

                        // fourth step: Enforce UML well-formedness rules.
                        namespace.ensureWellFormed();
                        // If any step in this block throws UMLSemanticsException, the whole
                        // attempt, including the created Actor, is aborted and the dialog is shown
                        // again.
                        newElement.ensureWellFormed();
                        JomtUtilities.compareStereotypeAndsetTagValue(newElement);

                        //ハイパーリンクを設定
                        JomtUtilities.setHyperlinkRelation(mappingDlg, targetElement,
                                newElement);
                    }
                } // ここまで

                if (useTransaction) {
                    // 終了：トランザクション
                    store.endTransaction();
                }
                // Success and a declined dialog both reach this point after the transaction is
                // closed, and both end the loop.
                break;
            } catch (UMLSemanticsException ex) {
                // ロールバックして再試行する
                if (useTransaction) {
                    // The abort comes before the message, and continue then starts a fresh attempt
                    // with a new transaction and a new dialog.
                    store.abortTransaction();
                }
                MessageDialogs.showException(ex);
                continue;
            } catch (BadTransactionException ex) {
                // エラー終了
                MessageDialogs.showException(ex);
                // Unlike the other two handlers, this one shows the message before aborting. No
                // retry follows.
                if (useTransaction) {
                    store.abortTransaction();
                }
                break;
            } catch (Throwable th) {
                // エラー終了
                if (useTransaction) {
                    store.abortTransaction();
                }
                MessageDialogs.showException(th);
                break;
            }
        }
    }


    /**
     * Returns the preset field when it is set, otherwise the current project-view selection, which
     * may be null.
     */
    private UModelElement getTargetElement() {
        if (targetElement != null) {
            return targetElement;
        }

        return AppContext.application.getSelectedModelElementFromProjectView();
    }

    //外部実体をアクターに変換するメソッド群

    /**
     * 変換元要素の定義をコピーする。
     */
    private void copyDefinition(UModelElement fromElement, UModelElement toElement) {
        // コピー：定義
        toElement.setDefinition(fromElement.getDefinition());
    }

    /**
     * Recreates each tagged value of fromElement on the target through SimpleTaggedValue, skipping
     * tags whose name equals either of the two excluded literals. A tag or value that is null on
     * the source is left unset on the copy.
     */
    private void copyTaggedValues(EntityStore store, UModelElement fromElement,
            UModelElement toPackage) {
        List tvs = fromElement.getTaggedValue();
        for (Iterator it = tvs.iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            String tagName = null;
            if (tv.getTag() != null) {
                tagName = tv.getTag().getName();
            }
            if ("jude.hyperlink".equals(tagName)) {
                continue;
            }
            String value = null;
            if (tv.getValue() != null) {
                value = tv.getValue().getBody();
            }
            // 外部実体の種別を表すタグ付き値はコピーしない
            if ("jude.dfd.kind.external_entity".equals(tagName)) {
                continue;
            }

            // A new tagged value is first created on the target and only then given its tag and
            // value.
            SimpleTaggedValue taggedValue = new SimpleTaggedValue(store);
            taggedValue.createTaggedValue(toPackage);
            if (tagName != null) {
                taggedValue.setTag(tagName);
            }
            if (value != null) {
                taggedValue.setValue(value);
            }
        }
    }

    /**
     * 名前の重複を避けた名前を作成する。
     * 外部実体の名前から、名前空間内で一意となる名前を作成する。
     */
    private String createUniqueName(UModelElement ent, UNamespace namespace) {
        // The plain source name is tried first; the suffix loop runs only when that name is
        // already taken in the namespace.
        String entName = ent.getNameString();
        UModelElement subEnt = ModelAccess.findByName(namespace, entName);
        if (subEnt == null) {
            // 重複しない場合はそのまま使う
            return entName;
        }

        // 重複した場合末尾にサフィックスを付けて新規作成する
        String name;
        int i = 0;
        String pre = "";
        // Suffixes count up from 0 until findByName finds nothing. For example, if Door and Door_0
        // already exist, Door_1 is returned. The loop ends only when a free name is found.
        while (true) {
            name = entName + "_" + i;
            subEnt = ModelAccess.findByName(namespace, name);
            if (subEnt == null) {
                break;
            }
            i++;
        }
        return name;
    }

}
