/*
 * Handles a class or object dropped onto an interaction diagram by overriding the hooks of
 * CreateModelPresentationCommand. isValidParameter accepts only interaction diagrams. setupModel
 * wraps the dropped classifier in a new UClassifierRole in the current project's store.
 * createPresentationFor builds a lifeline presentation on sequence diagrams or an object
 * presentation on collaboration diagrams, and gives it a depth one below the diagram's lowest.
 * setPrefferedLocation lines sequence roles up in a row. All of these hooks share the inherited
 * fields dgm and loc.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramFlags;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * ドラッグ＆ドロップでClassifierRoleを配置するコマンドクラス。<BR>
 */
public class CreateClassifierRoleDnDCommand
        extends CreateModelPresentationCommand {

    // ------------------------------------------------------------------------
    /**
     * #isValidParameter() をオーバーライドします。<BR>
     *
     * @return true, if dgm is instance of UInteractionDiagram.
     */    // ------------------------------------------------------------------------
    @Override
    protected boolean isValidParameter() {
        // A null dgm fails this instanceof test too, so the command is valid only for interaction
        // diagram subtypes.
        if (dgm instanceof UInteractionDiagram) {
            return true;
        } else {
            return false;
        }
    }

    // ------------------------------------------------------------------------
    /**
     * #setupModel() をオーバーライドします。<BR>
     *
     * @param elm 追加されるクラスまたはオブジェクト
     * @return 配置用に作成されたモデル要素
     */    // ------------------------------------------------------------------------
    @Override
    protected UModelElement setupModel(UModelElement elm) {
        UClassifier node = null;
        // A null or non-classifier element yields null, so no role is created for it.
        if (!(elm instanceof UClassifier)) {
            return null;
        }
        node = (UClassifier) elm;
        // The store is registered with SimpleUmlUtil before the diagram is wrapped just below.
        JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        // ３層アクセスユーティリティに登録
        SimpleUmlUtil.setEntityStore(doc);

        // ネームスペースが取得できない場合はダイアグラムのネームスペースを使う
        SimpleDiagram sdgm = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(dgm);
        // getNamespace is inherited; the diagram's own namespace is the fallback when the element
        // gives none.
        UNamespace ns = getNamespace(elm);
        if (ns == null) {
            ns = sdgm.getNamespace();
        }

        // ClassifierRole を作成
        UClassifierRole role = ClassifierFactory.createClassifierRole(doc, ns, node);

        return role;
    }

    // ------------------------------------------------------------------------
    /**
     * #createPresentationFor() をオーバーライドします。<BR>
     *
     * @param dgm ダイアグラム
     * @param role クラスまたはオブジェクト
     * @return 新しく生成したプレゼンテーション
     */    // ------------------------------------------------------------------------
    @Override
    protected IJomtPresentation createPresentationFor(
            UDiagram dgm, UModelElement role) {

        IJomtPresentation pre = null;
        // Only classifier roles get a presentation; any other model, or an interaction diagram
        // that is neither sequence nor collaboration, ends in the null return below.
        if (role instanceof UClassifierRole) {
            if (dgm instanceof USequenceDiagram) {
                pre = createSequencePresentation();

            } else if (dgm instanceof UCollaborationDiagram) {
                pre = createObjectPresentation();
                // This global flag is only ever raised here, on the collaboration path, and never
                // cleared.
                DiagramFlags.setObjectFlag(true);
            }
        }
        if (pre == null) {
            return null;
        }

        // The new presentation goes one below the current minimum depth, e.g. a minimum of 5 gives
        // depth 4, so it ends up lower than every existing presentation.
        int nextDepth = PresentationUtil.getMinDepth(dgm) - 1;
        pre.setDepth(nextDepth);
        return pre;
    }

    // ------------------------------------------------------------------------
    /**
     * @return 新しく生成した ClassifierRolePresentation
     */    // ------------------------------------------------------------------------
    private IJomtPresentation createSequencePresentation() {
        IClassifierRolePresentation rolepre
                = new ClassifierRolePresentation();

        // LifeLineLength
        int llLength = LifelineUtil.getLifelineLength(dgm);
        rolepre.setLifelineLength(llLength);

        // DefaultSize
        ClassifierFactory.applyDefaultSize(rolepre);

        return rolepre;
    }

    // ------------------------------------------------------------------------
    /**
     * @return 新しく生成した ObjectPresentation
     */    // ------------------------------------------------------------------------
    private IJomtPresentation createObjectPresentation() {
        return new ObjectPresentation();
    }

    // ------------------------------------------------------------------------
    /**
     * #setPrefferedLocation() をオーバーライドします。<BR>
     *
     * @param pre 新しく生成したプレゼンテーション
     */    // ------------------------------------------------------------------------
    @Override
    protected void setPrefferedLocation(IJomtPresentation pre) {

        if (dgm instanceof USequenceDiagram) {
            // Sequence roles always sit at y = 30; e.g. loc.x = 100 places this one at (100, 30)
            // and moves loc.x to 250 for the next placement that uses this loc.
            loc.y = 30d;
            pre.setLocation(loc);

            loc.x += 150d;
        } else {
            // Collaboration diagrams keep the base class placement.
            super.setPrefferedLocation(pre);
        }
    }
}
