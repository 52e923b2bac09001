/*
 * Replaces a search string in the names, aliases, texts, tagged values and definitions of the
 * targets offered by the selection view: only the selected target, or all of them when the
 * argument is "all". prepareTargets copies the targets and the search options into fields, leaving
 * out read-only targets once the user confirms a dialog. execute then edits each target inside one
 * entity-store transaction. The text rewriting in replaceNext and indexOfSearch reads the
 * searchText, replaceText and caseSensitive fields, so prepareTargets must run first. Any
 * exception aborts the transaction, so the edits of one run are all kept or all rolled back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ReadOnlyDialog;
import JP.co.obnevio.caddies.jomt.jview.PresentationWrapper;
import JP.co.obnevio.caddies.jomt.jview.SelectionView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

/**
 * 名前置換コマンド
 */
public class ReplaceNameCommand extends AbstractCommand {

    /** 全置換するか */
    private boolean applyToAll = false;

    /** 選択ビュー */
    private SelectionView selection = null;

    /** 置換する文字列 */
    private String searchText = null;

    /** 置換後の文字列 */
    private String replaceText = null;

    /** 大文字小文字区別するか */
    private boolean caseSensitive = false;

    /** 置換対象 */
    private List targets = null;

    /**
     * コンストラクタ
     */
    public ReplaceNameCommand() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setArgumentString(String str) {
        // Any other argument, including null, leaves applyToAll unchanged, so by default only the
        // selected target is processed.
        if (str != null && str.equalsIgnoreCase("all")) {
            // 引数として"all"を受け取った場合、全置換フラグを立てる。
            applyToAll = true;
        }
    }

    /**
     * 置換対象のリストを作成する。
     */
    public void prepareTargets() {
        // The selection view supplies the targets here and, at the end, the search text,
        // replacement text and case flag, all read fresh on each call.
        selection = AppContext.application.getMainWindow().getSelectionView();

        if (applyToAll) {
            
            // すべて置換
            List all = selection.getAllTargets();
            // filterReadOnly returns the same objects that are in all, wrappers included, so the
            // contains check below matches them.
            List readOnly = filterReadOnly(all);
            
            // targets keeps the order of the selection view's list, minus the read-only entries.
            targets = new ArrayList();
            for (Object o : all) {
                if (!readOnly.contains(o)) {
                    targets.add(o);
                }
            }

            // Read-only entries are already left out of targets; the dialog only asks whether to
            // go on with the rest. Declining returns before the search text is read, so on a fresh
            // command searchText stays null and execute changes nothing.
            if (readOnly.size() > 0) {
                if (!confirmReadOnlyTargets(readOnly)) {
                    return;
                }
            }
        } else {
            //選択対象
            Object o = selection.getSelectedTarget();
            // In single mode the list holds just the selected object, and it is not checked for
            // read-only state.
            targets = new ArrayList();
            targets.add(o);
        }
        searchText = selection.getSearchText();
        replaceText = selection.getReplaceText();
        caseSensitive = selection.isCaseSensitive();
    }

    /**
     * Shows a ReadOnlyDialog over the main frame listing the read-only targets and returns whether
     * the user confirmed; the main view's component must be a FrameProvider whose component is a
     * JFrame.
     */
    private boolean confirmReadOnlyTargets(final List targets) {
        JFrame frame =
            (JFrame) ((FrameProvider) AppContext.application.getMainView().getComponent())
                .getComponent();

        ReadOnlyDialog dialog = new ReadOnlyDialog(frame, targets);
        dialog.setLocationRelativeTo(frame);
        dialog.show();
        return dialog.isConfirmed();
    }

    /**
     * Collects the entries that must not be edited: a model element marked read-only, or a
     * presentation whose diagram is read-only. A PresentationWrapper is judged by the object it
     * wraps, but the wrapper itself is added. Objects of other types are not treated as read-only.
     */
    private List filterReadOnly(List targets) {
        List readOnly = new ArrayList();
        for (Object o : targets) {
            
            if (o instanceof PresentationWrapper) {
                Object target = ((PresentationWrapper) o).getTarget();
                if (target instanceof UModelElement
                    && ((UModelElement) target).isReadOnly()) {
                    readOnly.add(o);
                } else if (target instanceof IUPresentation
                    && ((IUPresentation) target).getDiagram().isReadOnly()) {
                    readOnly.add(o);
                }
            } else if (o instanceof UModelElement
                && ((UModelElement) o).isReadOnly()) {
                readOnly.add(o);
            } else if (o instanceof IUPresentation
                && ((IUPresentation) o).getDiagram().isReadOnly()) {
                readOnly.add(o);
            }
        }
        return readOnly;
    }

    /**
     * 名前を置換する。
     */
    @Override
    public void execute() {
        prepareTargets();
        // In edition "J", mind-map topic presentations are removed from the targets before any
        // edit.
        if (ResourceManager.getEdition().equals("J")) {
            removeTraceabilityTargets();
        }

        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;

        try {
            // When the search text is null or empty, or there are no targets, nothing changes and
            // no transaction is opened. An empty search text would otherwise match at every
            // position.
            if (!(searchText == null
                || searchText.equals("")
                || targets == null
                || targets.size() == 0)) {
                // A subclass can override shouldSkip to stop here, before the transaction starts.
                if (shouldSkip()) {
                    return;
                }
                try {
                    // One transaction covers every target, so an exception on a later target also
                    // rolls back the edits already made to earlier ones.
                    doc.beginTransaction();
                    for (Object o : targets) {
                        Object object = o;
                        String column = "";
                        // Table rows arrive as PresentationWrapper objects whose column names the
                        // field to edit. For unwrapped targets column stays empty, and a model
                        // element then takes the name branch.
                        if (o instanceof PresentationWrapper) {
                            PresentationWrapper presentationWrapper =
                                (PresentationWrapper) o;
                            column = presentationWrapper.getColumn();
                            object = presentationWrapper.getTarget();
                        }

                        String message = null;
                        // validate returns null for any object, so each target goes on to the type
                        // branches below.
                        if ((message = validate(object)) != null) {
                        	MessageDialogs
                                .showError(
                                    "uml",
                                    message);
                        } else {
                            // The type checks run in this order and only the first match is
                            // applied; a tagged value has its value rewritten through its
                            // SimpleUML wrapper.
                            if (object instanceof UTaggedValue) {
                            	SimpleTaggedValue simpleUml =
                                    (SimpleTaggedValue) SimpleUmlUtil
                                        .getSimpleUml((UTaggedValue) object);
                                simpleUml.setValue(replaceNext(simpleUml
                                    .getValue(), 0));
                            } else if (object instanceof ITextPresentation) {
                                ITextPresentation presentation =
                                    (ITextPresentation) object;
                                // Mind-map topic presentations on a traceability map are skipped
                                // here in every edition.
                                if (presentation instanceof IMMTopicPresentation
                                    && ((ClassifierTypes.isTraceabilityMap(
                                        presentation.getDiagram())))) {
                                    continue;
                                }
                                presentation.setText(replaceNext(presentation
                                    .getText(), 0));
                            } else if (object instanceof UUninterpreted) {
                                // For an uninterpreted body, the replaced text is written as the
                                // definition of the element that owns it, through that owner's
                                // SimpleUML wrapper.
                                UModelElement definitionInv =
                                    ((UUninterpreted) object)
                                        .getDefinitionInv();
                                // SimpleUmlUtil is pointed at this project's store before a
                                // wrapper is fetched.
                                SimpleUmlUtil.setEntityStore(doc);

                                SimpleUmlUtil.getSimpleUml(definitionInv)
                                    .setDefinition(replaceNext(
                                        ((UUninterpreted) object).getBody(),
                                        0));
                            } else if (object instanceof UModelElement) {
                                UModelElement element = (UModelElement) object;
                                SimpleUmlUtil.setEntityStore(doc);

                                SimpleModelElement simpleUml =
                                	(SimpleModelElement) SimpleUmlUtil
                                        .getSimpleUml(element);
                                // Elements without a SimpleUML wrapper, and ER domain models, are
                                // left unchanged.
                                if (simpleUml == null
                                    || (	simpleUml instanceof SimpleModel
                                    		&& ((SimpleModel) simpleUml)
                                                .isERDomainModel())) {
                                    continue;
                                }

                                // newName is computed for every column but written only for
                                // "normal", "definition" and any unknown or empty column, so all
                                // three rename the element.
                                String newName =
                                    replaceNext(simpleUml.getName(), 0);

                                // Example: with searchText "Old" and replaceText "New", a row in
                                // column "alias2" with alias "OldAlias" gets alias2 "NewAlias",
                                // while the name stays as it was.
                                if ("normal".equals(column)) {
                                    simpleUml.setName(newName);
                                } else if ("alias1".equals(column)) {
                                    simpleUml.setAlias1(replaceNext(simpleUml
                                        .getAlias1(), 0));
                                } else if ("alias2".equals(column)) {
                                    simpleUml.setAlias2(replaceNext(simpleUml
                                        .getAlias2(), 0));
                                } else if ("alias3".equals(column)) {
                                    simpleUml.setAlias3(replaceNext(simpleUml
                                        .getAlias3(), 0));
                                } else if ("definition".equals(column)) {
                                    simpleUml.setName(newName);
                                } else {
                                    simpleUml.setName(newName);
                                }
                                
                                // When present, the m7 parameter gets the same replacement
                                // whatever the column, and the map is written back with
                                // setParameters.
                                Map parameters = simpleUml.getParameters();
                                String m7 = (String)parameters.get("m7");
                                if (m7 != null) {
                                    parameters.put("m7", replaceNext(m7, 0));
                                    simpleUml.setParameters(parameters);
                                }

                                // Both the element and its namespace are checked after the change.
                                // A UMLSemanticsException raised here is shown by the handler
                                // below and rolls back the whole transaction.
                                element.ensureWellFormed();
                                UNamespace namespace = element.getNamespace();
                                if (namespace != null){
                                    namespace.ensureWellFormed();
                                }
                            }
                        }
                    }
                    doc.endTransaction();
                    // Only a single-target run refreshes the selection view.
                    if (!applyToAll) {
                        selection.refresh();
                    }
                } catch (UMLSemanticsException e) {
                    // UML, transaction and ER errors are shown and the transaction is rolled back.
                    // Any other exception is rolled back and rethrown to the outer handler, which
                    // shows it.
                    MessageDialogs.showError(
                            "uml",
                            e.getMessage());
                    doc.abortTransaction();
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                } catch (ERException e) {
                    MessageDialogs.showError(
                            "er",
                            e.getMessage());
                    doc.abortTransaction();
                } catch (Exception e) {
                    doc.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * 置換処理をスキップするか。
     * 
     * @return スキップするとtrue
     */
    protected boolean shouldSkip() {
        // Returns false, so the base command never skips; a subclass can return true to stop
        // before any change.
        return false;
    }

    /**
     * マインドマップトピックのプレゼンテーションを置換対象から削除します。
     */
    private void removeTraceabilityTargets() {
        // Only objects that are IMMTopicPresentation themselves are removed, in place, from
        // targets; a PresentationWrapper around one stays in the list.
        if (targets == null || targets.size() < 1) {
            return;
        }
        
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // loop would throw ConcurrentModificationException.
        List traceability = new ArrayList();
        for (Object object : targets) {
            if (object instanceof IMMTopicPresentation) {
                traceability.add(object);
            }
        }
        targets.removeAll(traceability);
    }

    /**
     * 対象タイプを検証します。
     * 
     * @param object
     *            対象オブジェクト
     * @return 変換エラー時はエラーメッセージ、それ以外はnull
     */
    private String validate(Object object) {
        return null;
    }

    /**
     * 指定文字列を置換する。
     * 
     * @param source
     *            入力文字列
     * @param start
     *            置換開始文字位置
     * @return 変換した文字列
     */
    protected String replaceNext(String source, int start) {
        // Works recursively. Each step cuts out the match that indexOfSearch finds, inserts
        // replaceText and goes on searching just after the inserted text, so replaced text is
        // never searched again. Example: searchText "ab", replaceText "x", source "abcab". Index 0
        // gives "xcab" and a restart at 1; index 2 gives "xcx" and a restart at 3, where nothing
        // is found and "xcx" is returned. source must not be null.
        int index = indexOfSearch(source, start);
        if (index == -1) {
            return source;
        }
        String head = source.substring(0, index);
        // The match length is taken from searchText, since the index found in the uppercased copy
        // is applied to the original string.
        String tail =
            source.substring(index + searchText.length(), source.length());
        String next = head + replaceText;

        return replaceNext(next + tail, next.length());
    }

    /**
     * 検索文字列のインデックスを取得します。
     * 
     * @param source
     *            検索ソース
     * @param startIndex
     *            開始位置
     * @return 検索文字列の見つけた位置
     */
    private int indexOfSearch(String source, int startIndex) {
        // Without case sensitivity both strings are uppercased, so "old" also matches "OLD" and
        // "Old".
        String find = searchText;
        if (!caseSensitive) {
            source = source.toUpperCase();
            find = searchText.toUpperCase();
        }

        return source.indexOf(find, startIndex);
    }

}
