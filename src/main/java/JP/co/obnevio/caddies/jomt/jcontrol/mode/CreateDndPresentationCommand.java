/*
 * Turns model elements dropped onto a diagram view into presentations, then lays out their
 * partners, composite parts, ports and connectors. execute checks its inputs, opens the store
 * transaction (when transact is set) and the application edit, and hands the drop to
 * createPresentations. createPresentations runs a CreateModelPresentationCommand with its own
 * transaction off, then follows up with collectCompositeEnds or createPortPresentations for each
 * dropped element. Any sub-command that ends with state 1 sets the shared aborted flag, and
 * execute then rolls the transaction back instead of committing it. setModels, setDiagramView and
 * setDropEvent must be called before execute; setContainer is optional.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartnerCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowConnectorsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewSettings;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * ドラッグ＆ドロップ用プレゼンテーション生成コマンドです。
 *
 */
public class CreateDndPresentationCommand extends AbstractCommand{

    /** 新規プレゼンテーションで表現する対象 */
    protected Set models;

    /** プレゼンテーション対象ダイアグラムを含むビュー */
    protected DiagramView diagramView;

    /** 新規プレゼンテーション生成先のダイアグラム */
    protected UDiagram diagram;

    /** ドロップイベント */
    protected DropTargetDropEvent dropEvent;

    /** ドロップされた先のプレゼンテーション */
    protected IRectPresentation container;

    /** 新規作成されたプレゼンテーションのリスト */
    protected List presentations;

    /** コマンド実行時のトランザクション管理フラグ */
    protected boolean transact = true;

    /** Ctrlキーが押された状態であるかどうか */
    protected boolean ctrlPressed = false;

    /** コマンドが途中で終了したかどうかを示すフラグ */
    protected boolean aborted = false;

    /**
     * Ctrlキーが押された状態であるかどうかを設定します。
     *
     * @param ctrlPressed true Ctrlキーが押された、それ以外 false
     */
    public void setCtrlPressed(boolean ctrlPressed) {
        // Passed on to each presentation-creation sub-command built here: the main one, the port
        // one and the composite one.
        this.ctrlPressed = ctrlPressed;
    }

    /**
     * ドロップされたモデル要素を表現するプレゼンテーションを作成します。
     */
    @Override
    public void execute(){
        // The current project's store is registered with SimpleUmlUtil before any guard, so even
        // an early return leaves it set; the later SimpleUmlUtil.getSimpleUml lookups in this
        // class run after this registration.
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        SimpleUmlUtil.setEntityStore( doc );
        try {
            // A null or empty drop does nothing, and no transaction or edit is opened.
            if(models == null || models.size() == 0 )return;

            // diagramView and diagram are both set by setDiagramView, so a command whose view was
            // never given stops here.
            if(doc == null || diagramView == null || diagram == null ) return;
            // Subclass hook; the base class always allows execution.
            if(!canExecute())return;

            try{

                // With transact false, no transaction is begun or ended here; only the application
                // edit is bracketed.
                if( transact ){
                    doc.beginTransaction();
                }
                AppContext.application.beginEdit();

                // Cleared before placement because sub-commands set it when they end with state 1.
                aborted = false;
                createPresentations(dropEvent,models,container);
                // Frames are updated once, after placement has finished or stopped.
                PresentationUtil.updateFrame(diagram) ;
                // The static FramePresentation.NEED_UPDATED flag is shared by all frames; its old
                // value is saved and restored in finally, so an exception while ending the
                // transaction cannot leave it false.
                boolean old = FramePresentation.NEED_UPDATED;
                try{
                    //frame resizeを抑制
                    FramePresentation.NEED_UPDATED = false;
                    if (transact) {
                        // An aborted placement rolls back everything earlier sub-commands created,
                        // instead of committing half a drop.
                        if (!aborted) {
                            doc.endTransaction();
                        }
                        else {
                            doc.abortTransaction();
                        }
                    }
                }finally{
                    FramePresentation.NEED_UPDATED = old;
                }
            }catch(UMLSemanticsException uex){
                // UML semantic errors show only their message under the "uml" key, while other
                // failures show the whole exception; each path aborts the transaction.
                MessageDialogs.showError("uml", uex.getMessage() );
                doc.abortTransaction();
            }catch(BadTransactionException ex){
                MessageDialogs.showException(ex );
                doc.abortTransaction();
            }catch(Exception ex){
                MessageDialogs.showException(ex);
                doc.abortTransaction();
                return;
            } finally {
                // Runs on every path out of the inner try, whether placement succeeded or failed.
                AppContext.application.endEdit();
            }
        }catch(Exception ex){
            // Reports exceptions raised outside the inner handlers, such as from canExecute or
            // from the abortTransaction calls inside them.
            MessageDialogs.showException(ex);

            return;
        }
    }

    /**
     * Extension point checked after the null guards; returning false makes execute do nothing.
     */
    protected boolean canExecute(){
        return true;
    }
    /**
     * 新規プレゼンテーションを生成してダイアグラムに配置します。
     *
     */
    public void createPresentations(DropTargetDropEvent event,Set set, IRectPresentation container){
        //配置先に置けないプロパティが含まれている場合には何もしない

        List props = new ArrayList();

        // Example: a UProperty dropped onto the bare diagram (container null) fails both
        // instanceof checks, so it is collected and the whole drop is cancelled; an association
        // end dropped onto a component presentation is also rejected.
        for(Object obj : set){
            if( obj instanceof UProperty  && !( container  instanceof IClassifierPresentation ) && !( container  instanceof IEREntityPresentation ) ){
                props.add( obj );
            }else if( obj instanceof UAssociationEnd  && container  instanceof IComponentPresentation ){
                props.add( obj );
            }
        }
        // Returns without setting aborted, so execute still ends the transaction normally with
        // nothing created.
        if( props.size() != 0 ) return;

        // Built through an overridable factory so subclasses can supply a different placement
        // command.
        CreateModelPresentationCommand createModel = createCommand();
        // The class-type question is asked only on a composite structure diagram, outside a
        // classifier container, and only when needsCompositeStructure finds a plain class in the
        // drop; answers other than 0 and 3 keep the command's default class type.
        if (diagram.getDiagramType().equals("CompositeStructure Diagram")) {
            if (!(container instanceof IClassifierPresentation)) {
                if (needsCompositeStructure(set)) {
                    switch (new ViewSettings().selectClassType()) {
                    case 0 :
                        // コンポジットで行く
                        createModel.setClassType(1);
                        break;
                    case 3 :
                        // 中止する
                        return;
                    }
                }
            }
        }
        // Runs with its own transaction off, inside the one opened by execute.
        createModel.setIsTransact(false);
        createModel.setModels(set);
        createModel.setDiagram(diagram);
        // The drop point is converted from view pixels into model coordinates.
        createModel.setLocation(toModelLocation(event));
        createModel.setContainer(container);
        createModel.setCtrlPressedState(ctrlPressed);
        callCommand(createModel);
        // End state 1 counts as cancellation; setting aborted makes execute roll back, and no
        // follow-up placement is done.
        if (createModel.getEndState() == 1) {
            aborted = true;
            return;
        }
        presentations = createModel.getPresentations();

        // For a non-classifier model, the presentation of the supplier of one of its usage
        // dependencies is used instead; if none is on the diagram, the element is skipped. A
        // partner is created only when needCreatePartner is true and the presentation has no
        // partners yet.
        for (IUPresentation p : (List<IUPresentation>) createModel.getPresentations() ) {
            if (!PresentationCheck.isClassifierModel(p.getModel())) {
                IUPresentation pPresentation = findSupplierPresentation(p.getModel());
                if (pPresentation != null) {
                    p = pPresentation;
                } else {
                    continue;
                }
            }
            IClassifierPresentation ip = (IClassifierPresentation) p;
            if (ip.needCreatePartner()) {
                if (ip != null && (ip.getPartner() == null || ip.getPartner().isEmpty())) {
                    createPartner(ip);
                }
                ip.dispatchRelationsForInterface();
            }
        }

        // 内部要素の配置
        for( Iterator iterator = set.iterator(); iterator.hasNext(); ){
            // A fresh list and set are made for each dropped element, so ends collected for one
            // classifier never reach the next.
            List attrs = new ArrayList(); //属性のリスト
            Set comPorts = new HashSet(); //ポートの集合
            Object object = iterator.next();

            // Subsystems are classifiers too, so this test has to come before the UClassifier
            // branch to keep them out of composite placement.
            if (object instanceof USubsystem) {
                // サブシステムは対象外
            } else if(object instanceof UClassifier){
                collectCompositeEnds(event,createModel,attrs,comPorts,object);
            }else if( object instanceof UProperty  ){

                // A dropped property gets the ports of its type laid out on its newly created part
                // presentation.
                createPortPresentations(container,createModel,object);

            }
        }
    }

    /**
     * Factory for the main placement command; subclasses can override it.
     */
    protected CreateModelPresentationCommand createCommand() {
        return new CreateModelPresentationCommand();
    }

    /**
     * 対象モデルのusage関係を使用してサプライヤのプレゼンテーションを検索。
     */
    private IUPresentation findSupplierPresentation(UModelElement model) {
        List clients = model.getClientDependencys();
        // Walks the client dependencies in order and returns the first presentation found on this
        // diagram for the first supplier of a UUsage; other dependency kinds are ignored.
        for (Object obj : model.getClientDependencys()) {
            UDependency dep = (UDependency)obj;
            UModelElement client = null;
            if (dep instanceof UUsage) {
                UModelElement supplier = (UModelElement)dep.getSupplier().get(0);
                IUPresentation p = findPresentation(supplier);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * 対象モデルのプレゼンテーションを検索。
     */
    private IUPresentation findPresentation(UModelElement model) {
        // Matches by identity, not equals, and returns the first match in the diagram's
        // presentation order.
        if (model == null) return null;
        for (Object obj : diagram.getPresentations()) {
            IUPresentation p = (IUPresentation) obj;
            if (model == p.getModel()) {
                return p;
            }
        }
        return null;
    }

    /**
     * ポートプレゼンテーションの配置をおこなう。
     */
    protected void createPortPresentations(IRectPresentation container,CreateModelPresentationCommand command,Object property) {
        //ポートの配置を行う
        UProperty usp = (UProperty)property;
        // Every port owned by the part's type is placed; updatePortVisibility then decides which
        // ones are shown.
        List ownedPorts = usp.getType().getOwnedPorts();
        // The part presentation is looked up only among those the main command just created, so
        // without a new presentation for this property, or without a container, no ports are
        // placed.
        IPartPresentation pp = (IPartPresentation)findPresentationOf(command.getPresentations(), usp);
        if(container != null && pp != null){
            //ポートのプレゼンテーションを配置する
            CreateModelPresentationCommand cmd = createPortCommand();
            cmd.setModels( new HashSet(ownedPorts) );
            cmd.setDiagram( diagram );
            // Ports start at a point offset up and to the left of the part (see
            // computeOffsetLocation), and the part presentation, not the drop container, is passed
            // as their container.
            cmd.setLocation( computeOffsetLocation( (IJomtPresentation) pp) );
            cmd.setContainer( pp );
            cmd.setIsTransact( false );
            cmd.setCtrlPressedState(ctrlPressed);
            callCommand(cmd);
            // This checks the end state of the port command just run.
            if (cmd.getEndState() == 1) {
                // When the port step is cancelled, the whole drop is marked aborted and the
                // visibility update is skipped.
                aborted = true;
                return;
            }

            // タイプが未定義な場合、ポートは非表示のままとします。
            updatePortVisibility(pp);
        }
    }

    /**
     * ポートプレゼンテーションの配置をおこなうためのコマンド生成を行う。
     */
    protected CreateModelPresentationCommand createPortCommand() {
        return new CreateModelPresentationCommand();
    }

    /**
     * パートのタイプが定義済みの場合、そのポートのプレゼンテーションを表示状態にする。
     */
    protected void updatePortVisibility(IPartPresentation pp) {
        // The part's presentation model is cast to UProperty, matching how createPortPresentations
        // found it.
        UProperty up = (UProperty)pp.getModel();
        // 未定義の場合は非表示状態を保持させる。
        if (((SimpleProperty)(SimpleUmlUtil.getSimpleUml(up))).isTypeUndefined()) {
        } else {
            // タイプが定義済みな場合は、Ownedなポートを取得して、これに関連づいている
            // Presentationを表示状態にしたり
            Iterator portsIterator =  up.getType().getOwnedPorts().iterator();
            // Only port presentations whose clients include this part presentation are shown, so
            // the same port shown on other parts of the same type is left alone; each shown port
            // also gets its connectors revealed.
            while (portsIterator.hasNext()) {
                UPort pt = (UPort) portsIterator.next();
                for (Object obj : pt.getPresentations() ) {
                    if (((IPortPresentation)obj).getClients().contains(pp) ) {
                        ((IPortPresentation)obj).setVisibility(true);
                        // Connectorを表示させる
                        showConnectors( (IPortPresentation) obj);
                    }
                }
            }
        }
    }
    /**
     * Runs the ShowConnectorsCommand from ReflectionUtil with transactional off, like the other
     * sub-commands here.
     */
    private void showConnectors(IPortPresentation presentation) {
        ShowConnectorsCommand sCmd = ReflectionUtil.getShowConnectorsCommand();
        sCmd.setTransactional(false);
        sCmd.setPresentation(presentation);
        callCommand(sCmd);
    }

    /**
     * コンポジット級で表現すべき属性とポートの対象収集を行う。
     * @param event ドロップイベント
     * @param command プレゼンテーションを作成したコマンド
     * @param attrs
     * @param comPorts
     * @param object
     */
    protected void collectCompositeEnds(DropTargetDropEvent event,CreateModelPresentationCommand command,List attrs,Set comPorts,Object object) {
        UClassifier clf = (UClassifier)object;
        IClassifierPresentation ipr = null;
        // May be null when the classifier got no new presentation in this drop.
        ipr = (IClassifierPresentation)findPresentationOf(command.getPresentations(), clf);

        //属性を検査
        for( Object obj : clf.getOwnedAttributes() ){
            // Only composite association ends are kept, and only when their type is not a Java
            // primitive.
            if(obj instanceof UAssociationEnd ){
                UProperty up = (UProperty)obj;
                if(! ( up.getType() instanceof JUPrimitive ) &&
                    up.isComposite()){
                    attrs.add( obj );
                }
            }
        }
        //名前と型が同じ要素は一つだけ残す
        Object attr_array[] = attrs.toArray();

        // For each surviving element i, every other element with equal getNameAndType is removed
        // from attrs and nulled in the array, so the first in list order survives. Example: ends
        // a, b, c where a and c match gives a, b.
        for( int i = 0; i < attr_array.length; ++i ){
            if( attr_array[i] == null ) continue;
            for( int j = 0; j < attr_array.length; ++j ){
                if( attr_array[j] == null ) continue;
                if( ((UProperty)attr_array[i]).getNameAndType().equals( ((UProperty)attr_array[j]).getNameAndType() ) && attr_array[i] != attr_array[j] ){
                    attrs.remove( attr_array[j] );
                    attr_array[j] = null;
                }
            }
        }

        // comPorts is a set, so the list order is not kept from here on.
        comPorts.addAll( attrs );

        //プレゼンテーション情報を確認して、connectorの接続対象を拾う
        int lrg = 0;
        // lrg stays 0 when no presentation was found.
        if( ipr != null ) lrg = ipr.getClassType();


        // With ipr null, lrg is 0 and the instanceof fails, so this block only runs with a
        // classifier presentation and computeLocation never receives null. Connectors are created
        // before the ends are presented.
        if(lrg == 1 || ipr instanceof IComponentPresentation  ){
            //コンポーネントの場合のassociationendも含めるため, Presentationの種類で処理を分岐する
            connectAssociationEnds(comPorts);


            // Places the collected ends inside the classifier presentation, with transactions off
            // and the same Ctrl state.
            CreateModelPresentationCommand createModel = new CreateModelPresentationCommand();
            createModel.setIsTransact( false );
            createModel.setModels(  comPorts  );
            createModel.setDiagram( diagram );
            createModel.setLocation( computeLocation(event,ipr) );
            createModel.setContainer( ipr );
            createModel.setCtrlPressedState( ctrlPressed );
            callCommand( createModel );
            // This checks the end state of the command run here.
            if (createModel.getEndState() == 1) {
                // As with the main command, end state 1 marks the whole drop aborted.
                aborted = true;
                return;
            }
        }
    }

    public void setContainer(IRectPresentation container) {
        this.container = container;
    }

    public void setModels(Set models) {
        this.models = models;
    }

    /**
     * Needed before execute whenever models are given, because toModelLocation reads the drop
     * point from this event.
     */
    public void setDropEvent(DropTargetDropEvent dropEvent) {
        this.dropEvent = dropEvent;
    }

    /**
     * モデル要素に対応するプレゼンテーションをリストから返す。<br>
     *
     * @param presentations 検索対象のプレゼンテーションのリスト
     * @param part          対象のモデル要素
     * @return 対応するプレゼンテーション、存在しない場合は null
     */
    private IJomtPresentation findPresentationOf(List presentations, UModelElement part) {
        // Skips entries that are not IJomtPresentation and matches the model by identity; returns
        // null when nothing matches.
        for (Object o : presentations) {
            if (o instanceof IJomtPresentation) {
                IJomtPresentation pres = (IJomtPresentation)o;
                if (pres.getModel() == part) {
                   return pres;
                }
            }
        }
        return null;
    }

    /**
     * 新規プレゼンテーションを配置する基点の位置を求めます。<br>
     *
     * @return 内部要素の配置位置
     */
    protected Pnt2d computeLocation(DropTargetDropEvent event,IClassifierPresentation container){
        // 内部要素配置位置を計算
        Pnt2d upper = container.getLocation();
        // Example: a container at (10, 20) with stereotype height 12 gives y = 20 + 4 + 12 + 15 +
        // 4 = 55, so the result is (15, 60).
        double y = upper.y + 4.0d + container.getStereotypesHeight() + 15.0d + 4.0d;
        return new Pnt2d(upper.x + 5.0d, y + 5.0d);
    }

    /**
     * Maps the drop's component pixel point through the view's coordinate converter into model
     * coordinates.
     */
    protected Pnt2d toModelLocation(DropTargetDropEvent event){
        Point p =  event.getLocation();
        double mx = diagramView.getCoordinateConverter().toModelX(p.x);
        double my = diagramView.getCoordinateConverter().toModelY(p.y);
        return new Pnt2d(mx,my);
    }
    /**
     * The view must be non-null; the diagram is taken from it at this point, so a later change of
     * the view's diagram is not seen.
     */
    public void setDiagramView(DiagramView diagramView) {
        this.diagramView = diagramView;
        this.diagram = diagramView.getDiagram();
    }

    /**
     * Example: a presentation at (100, 50) gives (93, 43).
     */
    protected Pnt2d computeOffsetLocation(IJomtPresentation presentation) {
        return new Pnt2d(presentation.getLocation().x - 7d,
                         presentation.getLocation().y - 7d);
    }

    /**
     * アトリビュートを対象から除外し、属性間のアソシエーションを結ぶ
     * （リンクが存在しないもののみ)
     * @param comPorts 対象となる属性の集合
     */
    private void connectAssociationEnds(Set comPorts) {
        // Works on a copy, so the caller's set is untouched. Each end i is removed before it is
        // paired with the remaining earlier ends, so each pair is tried once. Example with ends A,
        // B, C: C pairs with B and A, then B with A, and A has no partners left.
        List endList = new ArrayList(comPorts);

        for(int i = endList.size()-1; i >= 0 ; i-- ){
            //アトリビュートは除外する
            if( endList.get(i) instanceof UAttribute ){
                endList.remove(i);
            }else{
                UAssociationEnd aend1 = (UAssociationEnd)endList.get(i);
                endList.remove( aend1  );
                // Ends whose type is undefined take part in no connector, on either side of a
                // pair.
                if(((SimpleProperty)(SimpleUmlUtil.getSimpleUml(aend1))).isTypeUndefined()) continue;

                for(int j = endList.size()-1; j >= 0; j-- ){
                    //アトリビュートは除外する
                    if( endList.get(j)  instanceof UAttribute ) continue;

                    UAssociationEnd aend2 = (UAssociationEnd)endList.get(j);
                    if(((SimpleProperty)(SimpleUmlUtil.getSimpleUml(aend2))).isTypeUndefined()){
                        continue;
                    }else{
                        connectEnds(aend1,aend2);
                    }
                }
            }
        }
    }


    /**
     * Entityのアソシエーション間でassociationが張られているものがある
     * 場合、Connectorにそれを知らせ、'base' を定義する。
     * @param value1
     * @param value2
     */
    private void connectEnds(UAssociationEnd value1, UAssociationEnd value2) {
        // Ends without an owner are skipped, since the connector is created in value1's owner.
        if( value1.getOwner() == null || value2.getOwner() == null ) return;

        UClassifier p1 = value1.getType();
        UClassifier p2 = value2.getType();
        // For each association between the two ends' types, aep is the end on the far side from
        // ep; a connector based on that association is made between value1 and value2 unless one
        // of value1's connectors already has it as base.
        List ends = p1.getOppositeAssociationEnds();
        for(int j = ends.size()-1; j >= 0; j-- ){
            UAssociationEnd ep = (UAssociationEnd)ends.get(j);
            if( ep.getType().equals( p2 ) ){
                UAssociationEnd aep = ep.getAssociation().getConnection(0);
                if( ep.equals(aep) ){
                    aep = ep.getAssociation().getConnection(1);
                }
                List connectorEnds = value1.getConnectorEnds();
                boolean assocExists = false;
                for(int k = connectorEnds.size()-1; k >= 0; k-- ){
                    UConnectorEnd ce = (UConnectorEnd)connectorEnds.get(k);
                    UConnector c = (UConnector)ce.getAssociation();
                    if( aep.getAssociation().equals( c.getBase() ) ){
                        // 同じbaseがすでに存在する場合は作成しない
                        assocExists = true;
                        break;
                    }
                }
                if( assocExists == false ){
                    // The same current-project store that execute registered with SimpleUmlUtil.
                    JomtEntityStore eStore = ProjectHolder.getCurrentProject().doc;
                    UConnectableElement[] ends2 = new UConnectableElement[2];
                    ends2[0] = value1;
                    ends2[1] = value2;
                    SimpleConnector simpleConnector =
                            new SimpleConnector( eStore );
                    simpleConnector.createConnector( value1.getOwner(), ends2 , new ArrayList(2));
                    simpleConnector.setBase( aep.getAssociation() );
                }
            }
        }
    }

    /**
     * 外部要素以外に転換対象クラスが存在するかどうかを返す。
     * @param value 要素集合
     * @return true クラスなどの外部要素以外の要素が存在する場合
     * false クラスなどの外部要素以外の要素が存在しない場合
     */
    private boolean needsCompositeStructure(Set value) {
        // Returns true on the first classifier that is not a use case, artifact, association
        // class, component, node or subsystem and whose stereotype is not entity, control,
        // boundary, actor or interface. Example: an unstereotyped class gives true; a drop of only
        // an «entity» class gives false. Non-classifiers are ignored.
        for (UModelElement element : (Set<UModelElement>)value) {
            // ユースケース、アーティファクト、アソシエーションクラスは対象外
            if ( element instanceof UUseCase || element instanceof UArtifact
                    || element instanceof UAssociationClass ) {
                continue;
            }
            if (element instanceof UClassifier) {
                if ((element instanceof UComponent) || (element instanceof UNode) || (element instanceof USubsystem)) {
                }
                else {
                    String value2 = element.getStereotypeString();
                    if ((value2 != null) && (value2.equals("entity") || value2.equals("control") ||
                        value2.equals("boundary") || value2.equals("actor") || value2.equals("interface")) ) {
                    }
                    else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The partner is based on the first dependency, or on the first usage when there is none; the
     * first partner the command produced is returned.
     */
    private IClassifierPresentation createPartner(IClassifierPresentation ip) {
        CreatePartnerCommand cmd = new CreatePartnerCommand();
        cmd.setDiagram(diagram);
        cmd.setClassifierPresentation(ip);
        IDependencyPresentation d = ip.getFirstDependency();
        if (d == null) {
            d = ip.getFirstUsage();
        }
        cmd.setBinaryRelation(d);
        callCommand(cmd);
        return (IClassifierPresentation)cmd.getPartners().get(0);
    }
}
