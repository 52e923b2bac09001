/*
 * Creates a diagram for a model element inside a transaction on the current project's entity
 * store, opening the project first if none is open. execute() resolves the target element and
 * rejects read-only or refused elements before any transaction starts. It may then swap the
 * element for one made by createElement(), and builds the diagram through createDiagram and
 * newDiagram. The transaction commits only when a diagram came out. The element and diagram fields
 * carry state between these steps, so execute must fill element before buildDiagram reads it.
 * Subclasses supply newDiagram, createElement and getDiagramName and may override the protected
 * hooks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 *
 * プロジェクトツリーから図を作成する際の共通コマンド
 *
 */
public abstract class CreateDiagramFromPrjCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory
            .getLogger(CreateDiagramFromPrjCommand.class);

    /**
     * Target element: the value given to setElement, or one resolved in execute; replaced by
     * createElement() when the resolved one cannot carry the diagram.
     */
    private UModelElement element;

    private String label;

    /**
     * Set by buildDiagram; null when newDiagram gave nothing or the name and well-formedness
     * retries ran out, and a null value rolls the transaction back.
     */
    private UDiagram diagram;

    /**
     * Gates both opening paths, openCreatedDiagram and openDiagramAfterEdit; cleared by the
     * argument string "false".
     */
    private boolean openEditor = true;

    /** 選択要素をそのまま図の要素として使用したか */
    private boolean useSelected = true;

    /** エラーメッセージキー */
    protected String errorMessageKey;

    /** isChangeToValidModel に渡す文字列 */
    protected String validModelContext;

    /**
     * 選択要素をそのまま図の要素として使用したかを返します。
     * @return boolean
     */
    protected boolean isUseSelected() {
        return useSelected;
    }

    @Override
    public void setArgumentString(String str) {
        // Only a case-insensitive "false" changes anything; any other string, or null, leaves
        // editor opening on.
        if ((str != null) && str.equalsIgnoreCase(Boolean.FALSE.toString())) {
            setOpenEditor(false);
        }
    }

    public void setOpenEditor(boolean flag) {
        openEditor = flag;
    }

    public void setElement(UModelElement element) {
        this.element = element;
    }

    /**
     * 図のモデル要素を返します。<BR>
     * @return 図のモデル要素
     */
    public UModelElement getElement() {
        return element;
    }

    /**
     * 作成された図を返します。<BR>
     * @return 作成された図
     */
    public UDiagram getCreatedDiagram() {
        return diagram;
    }

    /**
     * 単一の図を作成する
     */
    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            EntityStore doc = null;
            // Without a project, a new one is created through a command and read back from the
            // holder, so doc below belongs to the new project.
            if (project == null) {
                callCommand(createNewProject());
                project = AppContext.ProjectHolder.getCurrentProject();
            }
            doc = project.doc;
            // Registers the store with SimpleUmlUtil before any Simple wrapper is built later in
            // this run.
            SimpleUmlUtil.setEntityStore(doc);
            callCommand(ValidationCommands.getModelUpdateCommandName());
            // Resolution order: the element from setElement, then the project view selection, then
            // the editor's selected classifier (only if isSelectionAllowed), and finally the
            // project model itself.
            if (element == null) {
                element = ProjectSelection.instance()
                        .getSelectedModelElementFromProjectView();
            }
            if ((element == null) && isSelectionAllowed()) {
                element = getSelectedClassifier();
            }
            if (element == null) {
                element = ModelAccess.getProjectModel(doc);
            }

            // Both rejections happen before any transaction begins, so returning here needs no
            // abort.
            if (isReadOnlyElement(element)) {
                MessageDialogs.showError("app", "read_only_error.message");
                return;
            }

            // A refusal shows a message only when a subclass has set errorMessageKey; otherwise it
            // returns silently.
            if (!canExecute(element)) {
                if (errorMessageKey != null) {
                    MessageDialogs.showError("app", errorMessageKey);
                }
                return;
            }

            // Both rename commands run before the transaction starts, so their changes are not
            // rolled back with the diagram.
            callCommand("ModifyNameFromPrj");
            modifyName();

            try {
                // useTransaction comes from AbstractCommand; when it is false, nothing is begun or
                // ended here, yet the catch blocks below still call abortTransaction.
                if (useTransaction) {
                    doc.beginTransaction();
                }
                // A refused target (read-only, node, component, artifact, external entity or data
                // store), or one the external check says should move to a valid model, is replaced
                // by createElement(). useSelected records that the selection was not used.
                if (!isAllowedTarget(element) || isValidModelChange(element)) {
                    useSelected = false;
                    element = createElement();
                }
                buildDiagram(doc);
                prepareStore(doc);
                // A null diagram aborts, which also undoes any element just made by
                // createElement().
                if (useTransaction) {
                    if (diagram != null) {
                        doc.endTransaction();
                    } else {
                        doc.abortTransaction();
                    }
                }
                openDiagramAfterEdit();
            } catch (UMLSemanticsException e) {
                MessageDialogs.showError("uml", e.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
            // Also reached after a caught UMLSemanticsException or BadTransactionException, so
            // diagram may be null or belong to an aborted transaction.
            onDiagramCreated(diagram);

        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * トランザクションを確定する前の準備
     * @param doc ドキュメント
     */
    protected void prepareStore(EntityStore doc) {}

    /**
     * Only elements that pass isAllowedTarget and are flagged read-only count here. A refused
     * element is not reported as read-only; it is replaced by createElement() instead.
     */
    protected boolean isReadOnlyElement(UModelElement element){
        return isAllowedTarget(element) && element.isReadOnly();

    }

    /**
     * 新規プロジェクト作成コマンドを返します。
     *
     * @return CreateNewPrjCommand 新規プロジェクト作成コマンド
     */
    protected CreateNewPrjCommand createNewProject() {
        return new CreateNewPrjCommand();
    }

    /**
     * Opening happens before the frame is added and the stereotype tags are synced. When
     * createDiagram returns null, none of these steps run.
     */
    public void buildDiagram(EntityStore doc) throws IllegalModelTypeException {
        diagram = createDiagram(doc, element);
        if (diagram != null) {
            openCreatedDiagram();
            addNewFrame();
            JomtUtilities.compareStereotypeAndsetTagValue(diagram);
        }
    }

    protected boolean canExecute(UModelElement element) {
        return true;
    }

    protected void onDiagramCreated(UDiagram diagram) {}

    /**
     * 図を生成後、開くかを判定します。
     *
     * @return boolean true：開く/false：開かない。
     */
    protected boolean isOpenAfterCreate() {
        return true;
    }

    /**
     * 生成した図を開きます。
     */
    protected void openCreatedDiagram() {
        // This path opens during the build when isOpenAfterCreate is true; openDiagramAfterEdit
        // covers the false case after commit, so a diagram is opened at most once.
        if ((diagram != null) && openEditor && isOpenAfterCreate()) {
            openDiagram(diagram);
        }
    }

    protected void openDiagramAfterEdit(){
        UDiagram diagram = getCurrentDiagram();
        if (openEditor && !isOpenAfterCreate() && diagram != null) {
            openDiagram(diagram);
        }
    }

    protected UDiagram getCurrentDiagram() {
        return diagram;
    }

    /**
     * 指定された図を開きます。
     *
     * @param currentDiagram 図要素
     */
    private void openDiagram(UDiagram currentDiagram) {
        AppContext.application.setIsFromPrjTree(true);
        AppContext.application.setIsFromPrjTree(false);
        AbstractCommand command = createOpenCommand(currentDiagram);
        callCommand(command);
    }

    /**
     * 図を開くコマンドを返します。
     *
     * @param currentDiagram 図要素
     * @return 図を開くコマンド
     */
    protected AbstractCommand createOpenCommand(UDiagram currentDiagram) {
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setDiagramViewInfo(
                new DiagramViewInfo(currentDiagram, new CoordinateConverter()));
        return command;
    }

    /**
     * The Simple wrapper is cast to SimpleDiagram; addNewFrameIfNeed decides whether a frame is
     * actually added.
     */
    protected void addNewFrame() throws IllegalModelTypeException {
        SimpleDiagram dia = (SimpleDiagram) SimpleUmlUtil
                .getSimpleUml(diagram);
        dia.addNewFrameIfNeed();
    }

    /**
     * 図の指定要素を生成します。<BR>
     * @return 要素
     */
    protected abstract UModelElement createElement();

    /**
     * ダイアグラムを生成します。
     *
     * @param e ドキュメント
     * @param el モデル要素
     * @return UDiagram 作成された図
     */
    public UDiagram createDiagram(EntityStore e, UModelElement el) {
        // A null from newDiagram is passed straight through, and buildDiagram then skips opening
        // and framing.
        UDiagram dia = newDiagram(e, el);

        if (dia == null) {
            return null;
        }

        // 整合性チェックで例外が発生した場合は一定回数まで再試行する
        int tryc = 100;
        // Naming and both well-formedness checks retry as one unit. tryc starts at 100 and is
        // post-decremented, so the 101st consecutive failure sees 0 and returns null; any success
        // breaks out.
        while (true) {

            try {
                applyDiagramName(e, dia);
                dia.ensureWellFormed();
                el.ensureWellFormed();
                break;
            } catch (UMLSemanticsException e1) {
                if (tryc-- == 0) {
                    return null;
                }
            }
        }

        // Only the first presentation is resized, and only when it is a frame; a diagram with no
        // presentations is returned unchanged.
        if (dia.getPresentations().size() > 0) {
            IUPresentation p = (IUPresentation) dia.getPresentations().get(0);
            if (p instanceof IFramePresentation) {
                resizeLabel((IFramePresentation) p);
            }
        }
        return dia;
    }

    /**
     * 図の要素として使用可能か判定します。<BR>
     * @param target 判定対象
     * @return true:使用可能、false:使用不可
     */
    protected boolean isAllowedTarget(Object target) {

        // Read-only targets are refused first. Classifiers of the node, component, artifact,
        // external entity or data store kinds are refused next. Everything else is allowed,
        // non-classifiers included.
        if (isReadOnlyTarget(target)){
            return false;
        }

        if (target instanceof UClassifier) {
            if (target instanceof UNode
                    || target instanceof UComponent
                    || target instanceof UArtifact
                    || ClassifierTypes.isExternalEntity((UClassifier)target)
                    || ClassifierTypes.isDataStore((UClassifier)target)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 指定された要素が属するdocument内に新しく図を作成して返します。
     *
     * @param document ドキュメント
     * @param target 要素
     * @return 図
     */
    protected abstract UDiagram newDiagram(
            EntityStore document,
            UModelElement target);

    /**
     * 生成する図に名前を付けます。
     *
     * @param e ドキュメント
     * @param dia 図
     */
    protected void applyDiagramName(EntityStore e, UDiagram dia) {
        // createDiagram calls this once per retry, so getDiagramName may be asked several times
        // for one diagram.
        SimpleDiagram simpleDiagram = new SimpleDiagram(e, dia);
        simpleDiagram.setName(getDiagramName());
    }

    /**
     * 図に設定する名前を取得して返します。
     *
     * @return 名前
     */
    protected abstract String getDiagramName();

    /**
     * 対象（Target）を取得します。
     *
     * @return 対象
     */
    public UModelElement getTarget() {
        return element;
    }

    /**
     * With defaults in use, the size is fixed from DefaultSize. Otherwise auto-resize is on only
     * for one resize() call and is then turned off, so later label changes do not resize it.
     */
    private void resizeLabel(ILabelPresentation presentation) {
        DefaultSize size = ReflectionUtil.getJomtDefaultSizeUtilities(presentation);
        if (size.getDefaultUse()) {
            presentation.setAutoResize(false);
            presentation.setWidth(size.getDefaultWidth());
            presentation.setHeight(size.getDefaultHeight());
        } else {
            presentation.setAutoResize(true);
            presentation.resize();
            presentation.setAutoResize(false);
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    protected void modifyName() {
        callCommand("ModifyName");
    }

    /**
     * 読み取り専用の要素か判定します。<BR>
     * @param target 判定対象
     * @return true:読み取り専用、false:変更可能
     */
    protected boolean isReadOnlyTarget(Object target) {

        // ER attributes and ER entities are read-only. Subsystems skip the classifier checks.
        // Other classifiers are read-only when their SimpleClassifier wrapper is a domain, and the
        // ER domain and datatype models match by identity.
        if (target instanceof ERAttribute) {
            return true;
        } else if (target instanceof UClassifier) {
            if (target instanceof USubsystem) {
                ;
            } else if (target instanceof EREntity) {
                return true;
            } else {
                SimpleClassifier clazz = (SimpleClassifier)SimpleUmlUtil.getSimpleUml((UClassifier)target);
                if (clazz.isDomain()) {
                    return true;
                }
            }
        }
        if (target instanceof UModel) {
            if (target == ModelAccess.getERDomainModel()
                    || target == ModelAccess.getERDatatypeModel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 選択要素の利用を許可するか判定します。<BR>
     * @return true:許可、false:不許可
     */
    protected boolean isSelectionAllowed() {
        return false;
    }

    /**
     *  現在選択されているクラスを取得します。
     * @return クラス。取得できない場合は <code>null</code>。
     */
    protected UClassifier getSelectedClassifier() {
        // Only the first item's type is checked before the loop; the first presentation whose
        // element is a classifier is returned, and null when none is.
        Object models[] = AppContext.application.getCurrentEditor().getSelectedModels();

        if ((models == null) || (models.length == 0)) {
            return null;
        }
        if (!(models[0] instanceof PresentationHolder)) {
            return null;
        }

        for (int i = 0; i < models.length; i++) {
            PresentationHolder holder = (PresentationHolder) models[i];
            UElement element = holder.getElement();
            if (element instanceof UClassifier) {
                return (UClassifier) element;
            }
        }
        return null;
    }

    /**
     * モデル要素が変更可能モデルに変更可能かを判定。
     * @param element モデル要素
     * @return 変更可能の場合は <code>true</code>
     */
    @SuppressWarnings("unchecked")
    private boolean isValidModelChange(UModelElement element) {

        try {
            // The check is delegated to a class named in resources; a missing key gives false. The
            // class is loaded and instantiated by reflection, then isChangeToValidModel(element,
            // validModelContext) is invoked; any reflective failure is logged and yields false.
            String className = JP.co.obnevio.caddies.jomt.jsystem.ResourceManager
                    .getInstance().getString("jude.is_change_to_valid_model_class");
            if (className == null) {
                return false;
            }
            Class clazz;
            clazz = Class.forName(className);
            Method m = clazz.getMethod("isChangeToValidModel",
                    new Class[]{UModelElement.class, String.class});
            if (m == null) {
                return false;
            }
            return ((Boolean) m.invoke(clazz.newInstance(),
                    new Object[] {element, validModelContext})).booleanValue();
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        return false;
    }
}
