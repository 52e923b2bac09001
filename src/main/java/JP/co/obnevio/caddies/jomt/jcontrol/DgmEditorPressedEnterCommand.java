/*
 * Handles Enter in the diagram editor, taking one of two paths depending on whether a direct
 * editor is open on a diagram element. With no editor open, it creates a new attribute, operation
 * or template parameter from the selected model element, unless a part is among the selected
 * presentations. With an editor open, it first sends data-flow, object node, transition weight and
 * requirement labels to a tagged-value shortcut. For other labels it checks the text for a change
 * and for validity, then either repoints a message at a matching operation or runs a rename
 * command whose class is read from resources. The static fields enterPending and lastEnterTime are
 * shared by every instance, so an Enter arriving within 500 ms after a committed edit is dropped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AssistCandidate;
import unnamed.ContentAssist;
import unnamed.InputValidator;

/**
 * ダイアグラムエディタでのエンターキー操作を実行する。
 * 
 */
public class DgmEditorPressedEnterCommand extends unnamed.AbstractCommand {

    /**
     * エンターキー操作中を示す。
     */
    private static boolean enterPending = false;

    /**
     * Time in milliseconds at which the last edit passed validation and was committed, starting at
     * class load time; it only matters while enterPending is true.
     */
    private static long lastEnterTime = new Date().getTime();

    private static final Logger logger = LoggerFactory
            .getLogger(DgmEditorPressedEnterCommand.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // Read before any work so the interval to the previous commit is measured from the start
        // of this Enter.
        long now = new Date().getTime();

        // 直前のエンター操作から短時間の場合
        if (enterPending && (now - lastEnterTime) < 500) {
            // Drops this Enter and clears the flag, so only one follow-up Enter can be dropped;
            // e.g. a commit at 1000 ms and an Enter at 1300 ms gives 300 < 500 and is dropped,
            // while a further Enter at 1350 ms runs normally.
            enterPending = false;
            return;
        }
        // Cleared on every pass, so a slow second Enter (500 ms or later) also resets the guard.
        enterPending = false;

        // A null editing element means no direct text editor is open, which selects the
        // feature-creation path below.
        DiagramView view = AppContext.application.getCurrentDiagramView();
        PresentationElement selected = view.getEditingElement();

        // ダイレクトエディタが開いていない時
        if (selected == null) {

            // Holders are read before the part check but only used after it, by
            // getSelectedModelElement.
            Object[] selectedHolders = view.getSelectedModels();

            // ダイアグラムに選択されている要素の中にパートを含む時終了する
            UPresentation[] selectionds = view.getSelectedPresentations();
            // If any selected presentation is a part, nothing is created.
            for (int i = 0; i < selectionds.length; i++) {
                UPresentation presen = selectionds[i];
                if (presen instanceof IPartPresentation) {
                    return;
                }
            }

            // 選択されたモデル要素（オペレーション、属性、テンプレートパラメータ）に対して
            // 新要素を生成する。
            UModelElement modelElement = getSelectedModelElement(selectedHolders);
            // When getSelectedModelElement returns null, or an element that is not an attribute,
            // operation or template parameter, createFromElement does nothing.
            createFromElement(modelElement);
            return;
        }

        // This is the text the user has typed, despite the name; it is the value compared,
        // validated and applied below.
        String beforeEditString = selected.getTextEditor().getText();
        Object uresource = selected.getHolder();

        // ============================================
        // ショートカット処理 開始
        // ============================================
        if (uresource instanceof PresentationHolder) {

            // 選択文字列を設定する。
            setSelectedString(selected, uresource);

            // These label kinds skip the change check, the input validation and the rename
            // command; applyDirectEdit writes the text into a tagged value instead and closes the
            // editor.
            if (JomtUtilities.isDFDID((PresentationHolder) uresource)
                || JomtUtilities.isDFDOperator((PresentationHolder) uresource)
                || JomtUtilities.isObjectNodeControl(((PresentationHolder) uresource).getPresentation())
                || JomtUtilities.isObjectNodeEffect(((PresentationHolder) uresource).getPresentation())
                || JomtUtilities.isObjectNodeOrdering(((PresentationHolder) uresource).getPresentation())
                || JomtUtilities.isObjectNodeStream(((PresentationHolder) uresource).getPresentation())
                || JomtUtilities.isObjectNodeUpperBound(((PresentationHolder) uresource).getPresentation())
                || JomtUtilities.isTransitionWeight((PresentationHolder) uresource)) {
                // Each shortcut branch returns at once, so the 500 ms guard is never armed by
                // these edits.
                applyDirectEdit(view, selected, (PresentationHolder) uresource, beforeEditString);
                return;
            } else if (JomtUtilities.isRequirementID((PresentationHolder) uresource)
                    || JomtUtilities.isRequirementText((PresentationHolder) uresource)) {
                applyDirectEdit(view, selected, (PresentationHolder) uresource, beforeEditString);
                return;
            }
        }
        // ============================================
        // ショートカット処理 終了
        // ============================================

        // 前回の値と変更が無い場合は終了し編集モードを抜ける。
        if (beforeEditString != null && uresource != null
            && !isEditModified(beforeEditString, uresource)) {
            // Unchanged text closes the editor with no command; a holder that is not a
            // PresentationHolder also lands here because isEditModified reports it as unchanged.
            finishEditing(view, selected);
            return;
        }

        // すべての入力が正しいことをチェックする。
        if (!InputValidator.isValid(view.getEditorComponent())) {

            if (uresource instanceof PresentationHolder) {
                // リポジトリの値で図の表示を更新
                if (uresource instanceof PresentationHolder) {
                    // On invalid input the label is redrawn from repository values so the rejected
                    // text is not left on screen, then editing ends.
                    repaintPresentation(view, (PresentationHolder) uresource);
                }
            }

            // 編集モードを抜ける。
            finishEditing(view, selected);
            return;
        }

        // Armed only after validation passes, so the next Enter within 500 ms is swallowed by the
        // check at the top.
        enterPending = true;
        lastEnterTime = new Date().getTime();

        try {

            if (uresource instanceof PresentationHolder
                && ((PresentationHolder) uresource).getPresentation() instanceof IMMTopicPresentation) {
                // Topic presentations must not end up with an empty name; an error dialog is shown
                // and the editor closed without changing the model.
                if (beforeEditString.equals("")) {
                    MessageDialogs.showError("uml", "model_element_no_name_error.message");
                    finishEditing(view, selected);
                    return;
                }
            }

            // For message labels, input equal to the text of an operation candidate selects that
            // operation for the message instead of renaming.
            UOperation target = findMatchingOperation(uresource, beforeEditString);
            if (null != target) {
                unnamed.AbstractCommand command = new ModifyMessageWithContentAssistCommand();
                // メッセージの操作を変更するコマンド
                String value = String.format("%s,%s,%s", ((PresentationHolder) uresource).getElement()
                        .getId(), target.getId(), beforeEditString);
                // The argument is the message element id, the operation id and the typed text,
                // joined by commas in that order.
                command.setArgumentString(value);
                callCommand(command);
                return;
            }

            // 名前変更コマンドを選択する。
            ModifyNameCommand command = null;
            // The concrete rename command class name comes from the resource key
            // jude.modify_name_manager and is instantiated by reflection; if there are no
            // resources, or loading fails (logged), the method returns without renaming.
            PropertyCallback cp = ResourceManager.getInstance();
            if (cp != null) {
                try {
                    command = (ModifyNameCommand) Class.forName(
                            cp.getString("jude.modify_name_manager")).newInstance();
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
            if (command == null) {
                return;
            }

            // 多重度が編集された時は空文字を空白に置き換える。
            if (uresource instanceof PresentationHolder) {
                PresentationHolder holder = (PresentationHolder) selected.getHolder();
                // Multiplicity edits are flagged on the command, and an empty multiplicity is
                // passed on as a single space rather than an empty string.
                if (holder.getPartName() != null && holder.getPartName().equals("Multiplicity")) {
                    command.setMultiplicityEdit(true);
                    if (beforeEditString.equals("")) {
                        beforeEditString = " ";
                    }
                }
            }
            command.setNewName(beforeEditString);

            // プレゼンテーションと要素を設定する。
            PresentationHolder holder = (PresentationHolder) selected.getHolder();
            // The rename target is the model element (plus its label when the presentation is a
            // label), otherwise the tagged value, otherwise only the label presentation.
            if (holder.getElement() instanceof UModelElement) {
                UModelElement element = (UModelElement) holder.getElement();
                if (holder.getPresentation() instanceof ILabelPresentation)
                    command.setLabelPresentation((ILabelPresentation) holder.getPresentation());
                command.setModelElement(element);
            } else if (holder.getElement() instanceof UTaggedValue) {
                command.setTaggedValueTarget((UTaggedValue) holder.getElement());
            }else if (holder.getPresentation() instanceof ILabelPresentation) {
                command.setLabelPresentation((ILabelPresentation) holder.getPresentation());
            }

            // 選択文字列を再設定する。
            if (uresource instanceof PresentationHolder) {
                // The selected string is applied again just before the command runs, after the
                // command has been configured.
                setSelectedString(selected, uresource);
            }

            // 型部分の入力有無に応じて設定する。
            if (selected.isTypeEditable()) {
                // keepType is false only when a type was typed after the last colon: "a:Foo" has
                // suffix "Foo" so the type is replaced, while "a:" (blank suffix) or "a" (no
                // colon) keeps the existing type.
                if (hasTypeSuffix(uresource, beforeEditString)) {
                    // 型迄入力された場合
                    command.setKeepType(false);
                } else {
                    command.setKeepType(true);
                }
            } else {
                // Labels whose type part is not editable never ask to keep the type.
                command.setKeepType(false);
            }

            // 名前を変更する。
            callCommand(command);
            // キーリスナーモードを解除する。
            selected.setKeyListenerMode(false);

            // リポジトリの値で図の表示を更新
            if (uresource instanceof PresentationHolder) {
                repaintPresentation(view, (PresentationHolder) uresource);
            }

            // 編集モードを抜ける。
            finishEditing(view, selected);
        } catch (Exception ex) {
            // Any exception from the commands is shown in a dialog; the editor is not closed on
            // this path.
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Only message elements are matched: it returns the first content-assist candidate that is an
     * operation whose text equals the input exactly, and null when nothing matches or the element
     * is not a message.
     */
    private static UOperation findMatchingOperation(Object uresource, String beforeEditString) {
        // First, check if we're editing an UMessage.
        if (uresource instanceof PresentationHolder
                && ((PresentationHolder) uresource).getElement() instanceof UMessage) {
            // Get the candidates for the UMessage.
            List<AssistCandidate> candidates = (List<AssistCandidate>) ContentAssist
                    .getCandidates(uresource);
            for (AssistCandidate candidate : candidates) {
                if (candidate.getElement() instanceof UOperation
                        && beforeEditString.equals(candidate.getText())) {
                    return (UOperation) candidate.getElement();
                }
            }
        }
        return null;
    }

    /**
     * 選択文字列を設定する。
     */
    protected void setSelectedString(PresentationElement selected, Object uresource) {
        // Delegates to JomtUtilities; protected so subclasses can change how the selected string
        // is set.
        JomtUtilities.setSelectedString(selected, uresource);
    }

    /**
     * ショートカットの直接編集を反映する。
     * 
     * @param view
     *            図
     * @param selected
     *            選択中の要素
     * @param pr
     *            プレゼンテーションホルダー
     * @param beforeEditString
     *            入力内容
     */
    protected void applyDirectEdit(DiagramView view, PresentationElement selected,
            PresentationHolder pr, String beforeEditString) {
        try {
            // The typed text is used unchanged as the tagged value body or value.
            String newString = beforeEditString;
            Object reg = null;

            // 表示対象のuelementを取得
            UElement uelement = pr.getElement();
            UModelElement mElement = pr.getPresentation().getModel();

            // タグ付き値の値だったら
            if (ClassifierTypes.isTaggedValue(uelement)) {
                UTaggedValue tvalue = (UTaggedValue) uelement;
                // A tagged value change command runs only when the stored body differs from the
                // input, so re-entering the same value issues no command.
                if (!tvalue.getValue().getBody().equals(newString)) {
                    ChangeTaggedValueCommand command = new ChangeTaggedValueCommand();
                    command.setModelElement(mElement);
                    command.setTaggedValue(tvalue);
                    command.setTagName(tvalue.getTag().body);
                    command.setTagValue(newString);
                    callCommand(command);
                }
            }
            // タグ付き値以外で入力が空でなければ
            else if (!"".equals(newString)) {
                // Empty input on non-tagged-value labels is ignored; otherwise the holder's part
                // name becomes the tag name when it is a String.
                reg = pr.getPartName();
                // 登録文字列が存在したら
                if (reg instanceof String) {
                    // ターゲットがタグ付き値を生成する要素だったら
                    if (needsTaggedValue(pr)) {
                        // Only elements that are DFD or requirement tagged-value creators get a
                        // new tagged value, attached to the presentation's model element with the
                        // part name as tag.
                        CreateTaggedValueFromDirectEditCommand youso = new CreateTaggedValueFromDirectEditCommand();
                        youso.setElement(mElement);
                        youso.setTag((String) reg);
                        youso.setValue(newString);
                        callCommand(youso);
                    }
                }
            }

            // キーリスナーモードを解除
            selected.setKeyListenerMode(false);

            // リポジトリの値で図の表示を更新
            repaintPresentation(view, pr);

            // 直接編集モードを抜ける
            finishEditing(view, selected);

        } catch (Exception ex) {
            // Errors are shown in a dialog, and the editor stays open because finishEditing is
            // inside the try.
            MessageDialogs.showException(ex);
        }
    }

    /**
     * リポジトリの値で図の表示を更新
     * 
     * @param view
     *            図
     * @param pr
     *            プレゼンテーションホルダー
     */
    private void repaintPresentation(DiagramView view, PresentationHolder pr) {
        // Assumes the holder's presentation is a label presentation; a non-label would raise a
        // ClassCastException before the null check.
        ILabelPresentation presen = (ILabelPresentation) pr.getPresentation();
        // 図を再表示
        if (presen != null && view != null) {
            CanvasAutoScroller scroller = new CanvasAutoScroller(view);
            // The label's presentation is passed as a one-element array to the view's auto
            // scroller.
            scroller.fitRects(new IUPresentation[] { presen });
        }
    }

    /**
     * 対象がデータフローまたは要求のタグ付き値を生成する要素かチェックする。
     * 
     * @param pr
     *            プレゼンテーションホルダー
     * @return タグ付き値を生成する要素の場合true
     */
    private boolean needsTaggedValue(PresentationHolder pr) {
        // True when either the data-flow or the requirement rule says this holder's element
        // creates a tagged value.
        return ClassifierTypes.isDFDTaggedValueCreated(pr)
            || ClassifierTypes.isRequirementTaggedValueCreated(pr);
    }

    /**
     * 選択中のプレゼンテーションホルダーから対象のモデル要素を取得する。
     * 
     * @param selectedHolders
     *            選択中のプレゼンテーションホルダー
     * @return 対象のモデル要素。無ければnull
     */
    private UModelElement getSelectedModelElement(Object[] selectedHolders) {

        // One selected holder yields its element when that is a model element; e.g. a single
        // attribute selection returns that attribute.
        if (selectedHolders.length == 1) {
            if (((PresentationHolder) selectedHolders[0]).getElement() instanceof UModelElement) {
                return (UModelElement) ((PresentationHolder) selectedHolders[0]).getElement();
            }
        } else if (selectedHolders.length == 2) {
            // With exactly two holders, e.g. a class C and an attribute a whose namespace is C,
            // the child a is returned whichever order they were selected in; unrelated pairs, or
            // three or more holders, return null.
            UElement element0 = PresentationHolder.class.cast(selectedHolders[0]).getElement();
            UElement element1 = PresentationHolder.class.cast(selectedHolders[1]).getElement();
            if (!(element0 instanceof UModelElement) || !(element1 instanceof UModelElement)) {
                return null;
            }

            UModelElement modelElement0 = UModelElement.class.cast(element0);
            UModelElement modelElement1 = UModelElement.class.cast(element1);
            if (modelElement0 == null || modelElement1 == null) {
                return null;
            }

            // 2つの要素が親子なら子を返す。
            if (modelElement0 instanceof UClassifier) {
                // Namespace is compared by identity, so only the direct owner counts as the
                // parent.
                if (modelElement1.getNamespace() == modelElement0) {
                    return modelElement1;
                }
            }
            if (modelElement1 instanceof UClassifier) {
                if (modelElement0.getNamespace() == modelElement1) {
                    return modelElement0;
                }
            }
        }

        return null;
    }

    /**
     * プロパティ（オペレーション、属性、テンプレートパラメータ）の新要素を生成する。
     * 
     * @param modelElement
     *            基準となるモデル要素
     */
    protected void createFromElement(UModelElement modelElement) {
        // Every branch passes false as the second argument of setSourceElement; the Shift-Enter
        // subclass passes true and is otherwise the same.
        if (modelElement instanceof UAttribute) {

            // ER属性を生成するコマンドを実行する。
            if (modelElement instanceof ERAttribute) {
                CreateERAttributeCommand command = new CreateERAttributeCommand();
                command.setSourceElement((ERAttribute) modelElement, false);
                // A primary-key source attribute adds "pk" as the command's argument string.
                if (((ERAttribute) modelElement).isPrimaryKey()) {
                    command.setArgumentString("pk");
                }
                callCommand(command);
            }

            // 属性を生成するコマンドを実行する。
            else {
                CreateFeatureCommand command = createAttributeCommand();
                command.setSourceElement((UAttribute) modelElement, false);
                callCommand(command);
            }
        } else if (modelElement instanceof UOperation) {
            // オペレーションを生成するコマンドを実行する。
            CreateFeatureCommand command = createMethodCommand();
            command.setSourceElement((UOperation) modelElement, false);
            callCommand(command);
        } else if (modelElement instanceof UClassifierTemplateParameter) {
            // テンプレートパラメータを生成するコマンドを実行する。
            CreateTemplateParameterCommand command = new CreateTemplateParameterCommand();
            command.setSourceElement(modelElement, false);
            // The new parameter is placed on the classifier that owns the source parameter's
            // template signature.
            command.setTargetClassifier((UClassifier) ((UClassifierTemplateParameter) modelElement)
                    .getSignatrue().getTemplate());
            callCommand(command);
        }
    }

    /**
     * Overridable factories let subclasses supply other attribute and operation creation commands.
     */
    protected CreateFeatureCommand createAttributeCommand() {
        return new CreateAttributeCommand();
    }

    protected CreateFeatureCommand createMethodCommand() {
        return new CreateMethodCommand();
    }

    /**
     * 直接編集を終了する。
     * 
     * @param view
     *            図
     * @param selected
     *            選択中の要素
     */
    private void finishEditing(DiagramView view, PresentationElement selected) {
        // Marks the element as no longer editing, closes the view's direct editor, then refreshes
        // the canvas so the final label is drawn.
        selected.setEditing(false);
        view.endDirectEdit();
        view.getCanvas().refresh();
    }

    /**
     * 編集内容に前回の値と変更があったか調べる。
     * 
     * @param afterEdition
     *            入力内容
     * @param uresource
     *            元の値を持つプレゼンテーションホルダーオブジェクト
     * @return 前回の値と比較した結果
     */
    private boolean isEditModified(String afterEdition, Object uresource) {

        // Anything that is not a PresentationHolder counts as unchanged, which makes execute just
        // close the editor.
        if (!(uresource instanceof PresentationHolder)) {
            return false;
        }

        PresentationHolder pr = (PresentationHolder) uresource;
        // ターゲットを比較する。（TaggedValue）
        UElement uelement = pr.getElement();
        if (uelement instanceof UTaggedValue) {
            // Tagged values are compared with their own rule before the model-element cast below,
            // since a tagged value is handled separately from model elements.
            return JomtUtilities.isTaggedValueValueModified(afterEdition,
                    (UTaggedValue) uelement);
        }

        // ターゲットを比較する。
        UModelElement element = (UModelElement) pr.getElement();
        if (element instanceof UObject) {
            // Instance-like elements (objects, lifelines, object flow states, component and node
            // instances) each use a JomtUtilities comparison for their kind.
            return JomtUtilities.isObjectModified(afterEdition, (UObject) element);
        }
        if (element instanceof UClassifierRole) {
            return JomtUtilities.isLifeLineModified(afterEdition,
                    (UClassifierRole) element);
        }
        if (element instanceof UObjectFlowState) {
            if (ClassifierTypes.isDataStoreObjectFlowState((UObjectFlowState) element)) {
                // Data store and external entity flow states share the DFD comparison; other
                // object flow states use the general one.
                return JomtUtilities.isDFDObjectFlowStateModified(afterEdition,
                        (UObjectFlowState) element);
            } else if (ClassifierTypes
                    .isExternalEntityObjectFlowState((UObjectFlowState) element)) {
                return JomtUtilities.isDFDObjectFlowStateModified(afterEdition,
                        (UObjectFlowState) element);
            } else {
                return JomtUtilities.isObjectFlowStateModified(afterEdition,
                        (UObjectFlowState) element);
            }
        }
        if (element instanceof USubactivityState) {
            if (ObjectFlowStateUtil.isSubactivityState((UElement) (USubactivityState) element)) {
                // Both branches call the same check, so subactivity states are compared
                // identically whatever isSubactivityState returns.
                return JomtUtilities.isSubactivityStateModified(afterEdition, element);
            } else {
                return JomtUtilities.isSubactivityStateModified(afterEdition, element);
            }
        }
        if (element instanceof UComponentInstance) {
            return JomtUtilities.isComponentInstanceModified(afterEdition,
                    (UComponentInstance) element);
        }
        if (element instanceof UNodeInstance) {
            return JomtUtilities.isNodeInstanceModified(afterEdition,
                    (UNodeInstance) element);
        }
        if (element instanceof UAssociationEnd) {
            // Association ends are compared using the whole holder rather than the element.
            return JomtUtilities.isAssociationEndModified(afterEdition, pr);
        }

        // それ以外
        else {
            // Any other element is changed when the input differs from the holder's toString.
            return !afterEdition.equals(uresource.toString());
        }
    }

    /**
     * 編集内容に型部分が入力されたか判定する。
     * 
     * @param uresource
     *            元の値を持つプレゼンテーションホルダーオブジェクト
     * @param after
     *            入力内容
     * @return 型部分が存在する場合true
     */
    private boolean hasTypeSuffix(Object uresource, String after) {
        // Only holders of instance-like model elements can report a type suffix; everything else
        // returns false.
        if (uresource instanceof PresentationHolder) {
            UElement uelement = ((PresentationHolder) uresource).getElement();
            if (uelement instanceof UModelElement) {
                UModelElement element = (UModelElement) uelement;
                if (isInstanceLike(element)) {
                    // The last colon splits name from type, so "a:b:C" checks the suffix "C".
                    int index = after.lastIndexOf(":");
                    if ((index != -1) && !"".equals(after.substring(index + 1).trim())) {
                        // 型まで入力された場合
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 要素の種類を判定する。
     * 
     * @param element
     *            判定する要素
     * @return インスタンス用の要素の場合true
     */
    protected boolean isInstanceLike(UModelElement element) {
        // The same five element kinds listed here decide when a typed type part is honoured.
        return (element instanceof UObject || element instanceof UClassifierRole
                || element instanceof UObjectFlowState
                || element instanceof UComponentInstance || element instanceof UNodeInstance ? true
                : false);
    }

}
