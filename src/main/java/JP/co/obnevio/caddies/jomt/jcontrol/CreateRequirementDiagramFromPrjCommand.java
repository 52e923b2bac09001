/*
 * Creates a requirement diagram from the project tree. isAllowedTarget accepts only requirement
 * classifiers and packages that the parent command also accepts, and createElement falls back to
 * the project model. newDiagram builds the diagram in the given store, sets its type string and
 * applies the initial requirement visibility. After the parent's addNewFrame has created the
 * diagram, the SysML frame style entries from the configuration are copied onto its frame.
 * getDiagramName builds the default name from a per-project counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

/**
 * 要求図コマンドです。
 */
public class CreateRequirementDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    /**
     * 要求図作成可能のモデル要素選択可能かを判定します。</br>
     *
     * @param target---選択想定モデル
     * @return[true--要求図作成可能のモデル要素選択 / false]
     */
    @Override
    protected boolean isAllowedTarget(Object target) {
        // The parent check runs first, so the requirement and package tests can only narrow what
        // the parent already allows.
        if (!super.isAllowedTarget(target)) {
            return false;
        }

        // A classifier is accepted only when ClassifierTypes marks it as a requirement; any other
        // classifier ends at the final false.
        if (target instanceof UClassifier &&
                ClassifierTypes.isRequirement((UClassifier) target)) {
            return true;
        }
        if (target instanceof UPackage) {
            return true;
        }
        return false;
    }

    /**
     * 処理対象となるモデル要素を返します。
     *
     * @return UModelElement
     */
    @Override
    protected UModelElement createElement() {
        return ModelAccess.getProjectModel();
    }

    /**
     * 要求図を新規作成します。
     * created a requirement diagram.
     * @param store EntityStore
     * @return UDiagram
     */
    @Override
    public UDiagram newDiagram(EntityStore store,
            UModelElement framedElement) {

        SimpleDiagram factory = new SimpleDiagram(store);

        // The owner is cast to UNamespace, so an owner that is not a namespace throws
        // ClassCastException here.
        UDiagram umlDiagram =
                factory.createDiagram((UNamespace) framedElement);
        // The type is set through the same factory instance, after createDiagram has produced the
        // diagram.
        factory.setDiagramType("Requirement Diagram");

        JomtUtilities.setRequirementInitialValueVisibility(umlDiagram);
        return umlDiagram;
    }

    /** 要求図のフレームの表示設定を行います。 */
    private void openDiagram(UDiagram dgrm) {

        // A diagram without a frame presentation gets no style entries, and no error is raised.
        IFramePresentation framePres = SimpleDiagram.getFramePresentation(dgrm);
        if (framePres != null) {
            // Each style key takes its value from the configuration key of the same name prefixed
            // with "sysml.".
            framePres.addStyleMap("frame.model_element_type_visibility",
                    AppContext.ConfigSettings.getString("sysml.frame.model_element_type_visibility"));
            framePres.addStyleMap("frame.diagram_name_visibility",
                    AppContext.ConfigSettings.getString("sysml.frame.diagram_name_visibility"));

        }
    }

    /**
     * 要求図のフォルト名を返却します。
     * @return String
     */
    @Override
    protected String getDiagramName() {
        StringBuffer buf = new StringBuffer();
        buf.append(ResourceManager.getInstance().getString("uml.requirement_diagram.label"));
        // Post-increment: the name uses the current counter value and leaves the counter one
        // higher. For example, a counter of 3 gives the label followed by "3", and the next call
        // gives "4".
        buf.append(AppContext.ProjectHolder.getCurrentProject().
                requirementDiagramNum ++);
        return buf.toString();
    }

    /**
     * 新規ダイアグラムを作ります。
     * @exception IllegalModelTypeException
     */
    @Override
    protected void addNewFrame()
            throws IllegalModelTypeException {

        // The parent must create the diagram first, because getCreatedDiagram only has a value
        // after that call.
        super.addNewFrame();

        UDiagram dgrm = getCreatedDiagram();

        openDiagram(dgrm);
    }

}
