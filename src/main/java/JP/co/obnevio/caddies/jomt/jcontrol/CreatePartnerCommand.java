/*
 * Creates a partner presentation for a classifier on a diagram and links the two with a hidden
 * dependency. execute derives the partner's notation from the classifier's notation.
 * ensurePartners creates one partner through CreateModelPresentationCommand when none was
 * supplied, and createDependencies then connects the classifier to each partner through
 * CreateHiddenDependencyCommand. The sub-commands run without their own transactions. setDiagram
 * and setClassifierPresentation must be called before execute, and so must setBinaryRelation when
 * no partners are preset.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *
 *  クラシファイアからパートナーを作成する
 *
 */
public class CreatePartnerCommand extends AbstractCommand {

    private UDiagram   diagram ;

    /**
     * パートナーを作成する対象となるクラシファイア
     */
    private IClassifierPresentation classifierPresentation ;

    private IBinaryRelationPresentation binaryRelation;

    /**
     * 作成されるパートナーのリスト
     */
    private List partners = new ArrayList();

    private boolean reversed = false;

    public void execute(){

        // The command is skipped only when it has neither preset partners nor a binary relation;
        // the binary relation is needed only to place a newly created partner.
        if (partners == null || partners.isEmpty()) {
            if (binaryRelation == null) {
                return;
            }
        }

        try {
            // The computed list replaces partners, and the classifier's presentation is then asked
            // to update its partner.
            partners = computePartners();
            classifierPresentation.updatePartner();

        } catch (Exception e) {
            MessageDialogs.showException(e);
        }

    }
    /**
     * パートナーを作成する
     */
    private List computePartners(){

        // Notation 1 yields a partner with notation 3, and notation 3 yields a partner with
        // notation 1. Any other notation creates nothing and returns null, which execute then
        // stores as the partner list.
        if (classifierPresentation.getNotationType() == 1) {
            return ensurePartners(3);
        } else if (classifierPresentation.getNotationType() == 3) {
            return ensurePartners(1);
        }
        return null;
    }

    /**
     * パートナーを作成する
     */
    public List ensurePartners(int notationType){

        // A new partner is created only when the list is null or empty, but dependencies are built
        // for every partner in the list, including preset ones.
        if (partners == null || partners.isEmpty()) {
            IClassifierPresentation partner = createPartnerPresentation(notationType);
            if (partners == null) {
                partners = new ArrayList();
            }
            partners.add(partner);
        }
        createDependencies();
        return partners;
    }

    /**
     * 依存を作成する。
     */
    private void createDependencies() {

        Iterator it = partners.iterator();
        while (it.hasNext()) {
            // Each dependency is an invisible presentation whose source and target ends both use
            // the offsets 0.5 and 0.3.
            IDependencyPresentation d = new DependencyPresentation();
            d.setSourceEnd(0.5, 0.3);
            d.setTargetEnd(0.5, 0.3);
            d.setVisibility(false);

            IClassifierPresentation p = (IClassifierPresentation)it.next();
            CreateHiddenDependencyCommand command = new CreateHiddenDependencyCommand();
            command.setUseTransaction(false);
            command.setRelationPresentation(d);
            command.setSourcePresentation(classifierPresentation);
            // The dependency always runs from the classifier to the partner; the reversed flag is
            // passed on unchanged for the sub-command to apply.
            command.setTargetPresentation(p);
            command.setDiagram(diagram);
            command.setReversed(reversed);
            callCommand(command);

            // When both ends are association classes, one of the two anchors is removed. Because
            // removeDuplicateAnchor receives the partner first, the original classifier's anchor
            // is the one deleted.
            if (p instanceof IAssociationClassPresentation && classifierPresentation instanceof IAssociationClassPresentation){
                removeDuplicateAnchor((IAssociationClassPresentation)p,(IAssociationClassPresentation)classifierPresentation);
            }

        }
    }

    /**
     * パートナーのプレゼンテーションを作成する
     */
    private IClassifierPresentation createPartnerPresentation(int notationType){
        // The partner shows the same model element as the classifier. It is placed by
        // getPartnerLoc from the binary relation's points, put in the classifier's container, and
        // gets no relation presentations.
        Set models = new HashSet();
        models.add(classifierPresentation.getModel());
        CreateModelPresentationCommand command = new CreateModelPresentationCommand();
        command.setIsTransact(false);
        command.setModels(models);
        command.setDiagram(diagram);
        command.setLocation(classifierPresentation.getPartnerLoc(binaryRelation.getAllPoints()));
        command.setContainer(classifierPresentation.getContainer());
        command.setNeedCreateRelationPs(false);
        callCommand(command);

        // The first presentation created by the sub-command becomes the partner; it then gets the
        // requested notation, the colour configured under "interface", and the standard
        // initialisation.
        IClassifierPresentation created = (IClassifierPresentation)command.getPresentations().get(0);
        created.setNotationType(notationType);
        created.setBodyColor(AppContext.ExternalTools.getColor("interface"));
        ClassifierFactory.initPresentation(created);
        return created;
    }

    /**
     * diagram を設定します。
     * @param diagram diagram
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * classifierPresentation を設定します。
     * @param classifierPresentation classifierPresentation
     */
    public void setClassifierPresentation(IClassifierPresentation classifierPresentation) {
        this.classifierPresentation = classifierPresentation;
    }


    /**
     * binaryRelation を設定します。
     * @param binaryRelation binaryRelation
     */
    public void setBinaryRelation(IBinaryRelationPresentation binaryRelation) {
        this.binaryRelation = binaryRelation;
    }

    /**
     * パートナーのリストを返します。
     * @return パートナーのリスト
     */
    public List getPartners() {
        return partners;
    }

    /**
     * パートナーのリストを設定します。
     */
    public void setPartners(List partners) {
        this.partners = partners;
    }

    /*
     * 重複する端点の一方を削除する
     */
    private void removeDuplicateAnchor(IAssociationClassPresentation p0,IAssociationClassPresentation p1) {

        IAssociationClassAnchorPresentation a0 = JomtUtilities.getAnchorPs(p0);
        IAssociationClassAnchorPresentation a1 = JomtUtilities.getAnchorPs(p1);
        // Nothing is removed unless both presentations have an anchor.
        if ( a0 == null || a1 == null){
            return;
        }
        a1.remove();
    }

    /**
     * reversed を設定します。
     * @param reversed reversed
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

}
