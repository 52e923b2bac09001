/*
 * Finds or creates a diagram of a given type and name in an owner package, then makes its contents
 * match a list of RelatedElementFilter entries. execute runs in one transaction when
 * useTransaction is set. It calls findOrCreateDiagram, removes classifier and binary-relation
 * presentations that have no entry, and calls buildPresentations to update or create shapes. It
 * then resizes the newly created labels. Subclasses set diagramType and diagramCommand; callers
 * set the owner package, name and entries before execute and read the result with getDiagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ColorValue;

/** ダイアグラムを作成・更新する。
 */
public class CreateOrUpdateDiagramCommand extends AbstractCommand {
	/**
	 * Compared with each diagram's getDiagramType; subclasses replace this default.
	 */
	protected String diagramType = "Class Diagram";
	/**
	 * Must be set, as the subclasses do, before a diagram has to be created.
	 */
	protected CreateDiagramFromPrjCommand diagramCommand = null;

	protected UPackage ownerPackage = null;
	protected String diagramName = null;
	/**
	 * RelatedElementFilter objects, each giving an element with its location, anchor, body color
	 * and member visibility; must be non-null before execute.
	 */
	protected List entries = null;
	/**
	 * Result of the last execute; null after a transactional run rolls back.
	 */
	protected UDiagram diagram = null;

	private static final Logger logger =
		LoggerFactory.getLogger(CreateOrUpdateDiagramCommand.class);

	/** コンストラクタ。
	 */
	public CreateOrUpdateDiagramCommand() {
	}

	/** 作成対象のダイアグラムを取得する。
	 */
	public UDiagram getDiagram() {
		return diagram;
	}

	/** ダイアグラムを作成するパッケージを設定する。
	 */
	public void setOwnerPackage(UPackage ownerPackage) {
		this.ownerPackage = ownerPackage;
	}

	/** ダイアグラム名を設定する。
	 */
	public void setDiagramName(String diagramName) {
		this.diagramName = diagramName;
	}

	/**
	 *
	 * ダイアグラムに登録するエントリを設定する。
	 *
	 */
	public void setEntries(List entries) {
		this.entries = entries;
	}

	/** ダイアグラムを検索する。
	 * ダイアグラムが見つからなかったら作成する。
	 */
	public UDiagram findOrCreateDiagram() throws IllegalModelTypeException{
		// The first diagram whose type and name both equal the configured ones is reused. A null
		// diagramName never matches, since String.equals(null) is false, so a new diagram is
		// created.
		List elms = ownerPackage.getAllOwnedElements();
		for(Iterator it=elms.iterator(); it.hasNext(); ){
			UElement elm = (UElement)it.next();
			if(!(elm instanceof UDiagram)) continue;
			UDiagram aDiagram = (UDiagram)elm;
			if(aDiagram.getDiagramType().equals(diagramType) &&
			   aDiagram.getNameString().equals(diagramName) ){
				return aDiagram;
			}
		}
		return createDiagram();
	}
	
	/**
	 * Without a name, the diagram keeps whatever name diagramCommand gave it.
	 */
	private UDiagram createDiagram() throws IllegalModelTypeException {
		JomtEntityStore em = AppContext.ProjectHolder.getCurrentProject().doc;
		UDiagram oldDiagram = null;
		UDiagram newDiagram = diagramCommand.createDiagram(em, ownerPackage);
		if(diagramName != null){
			newDiagram.setNameString(diagramName);
		}
		return newDiagram;
	}

	/** 図を作成する。
	 */
	@Override
	public void execute(){
		EntityStore em = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			if( useTransaction ) { em.beginTransaction(); }
			diagram = findOrCreateDiagram();
			// Removing first means that findPresentation below only finds surviving presentations,
			// and only the list returned by buildPresentations is resized.
			removeStalePresentations(diagram);
			List presentations = buildPresentations(diagram);
			resizeLabels(presentations);

			if( useTransaction ) { em.endTransaction(); }
		}
		catch (Exception e) {
			if( useTransaction ) { em.abortTransaction(); diagram = null; }
			// Errors are only logged, never shown to the user. After a rollback the diagram field
			// is cleared, so getDiagram returns null.
			logger.error("error has occurred.", e);
		}
	}

	/**
	 * isStale returns true for presentations to keep, so this collects those to drop: a
	 * presentation whose model is a classifier, or a binary relation, whose model is not the
	 * element of any entry.
	 */
	private void removeStalePresentations(UDiagram diagram){		
		List presentations = new ArrayList();
		for(Iterator it=diagram.getPresentations().iterator(); it.hasNext(); ){
			UPresentation ps = (UPresentation)it.next();
			if(!isStale(ps)){
				presentations.add(ps);
			}
		}
		UPresentation[] stalePresentations = (UPresentation[])presentations.toArray(new UPresentation[0]);
		
		JomtEntityStore em = AppContext.ProjectHolder.getCurrentProject().doc;
		new DeleteFromDgmCommand().removePresentationsFromDiagram(em, diagram, stalePresentations);
	}

	/** ダイアグラムの図形を作成する。
	 */
	private List buildPresentations(UDiagram diagram) throws IllegalModelTypeException{
		EntityStore em = AppContext.ProjectHolder.getCurrentProject().doc;
		SimpleDiagram spdg = new SimpleDiagram(em, diagram);

		List newPresentations = new ArrayList();

		// Matching is by identity of the model. A match that is a label presentation is updated in
		// place and left out of the returned list, so it is not resized; any other match, or none,
		// gets a new presentation.
		for(Iterator it=entries.iterator(); it.hasNext(); ){
			RelatedElementFilter entry = (RelatedElementFilter)it.next();
			UModelElement me = entry.getElement();
			if(me == null) continue;
			IUPresentation currentPresentation = findPresentation(diagram, me);
			if(currentPresentation != null && currentPresentation instanceof ILabelPresentation) {
				// 既存プレゼンテーションに色・属性・操作の可視性設定を適用する
				ILabelPresentation lPresentation = (ILabelPresentation)currentPresentation;
				if(entry.getBodyColor() != null)((LabelPresentation)lPresentation).setBodyColor(entry.getBodyColor());
				if(lPresentation instanceof IClassifierPresentation) {
					IClassifierPresentation cp = (IClassifierPresentation)lPresentation;
					cp.setAllAttributeVisibility(entry.getAttributeVisibility());
					cp.setAllOperationVisibility(entry.getOperationVisibility());
				}
				continue;
			}

			// ＭＴ上のプレゼンテーションが new されて作成されます。
			IJomtPresentation ir =
					CreateModelPresentationCommand.createPresentation(diagram, me, false);
			// A null result from createPresentation skips the entry.
			if(ir == null) continue;
			styleClassifier(ir);
			em.addEntity(ir);
			spdg.addPresentation(ir, me);
			// 描画位置(本体の左上頂点)を決定する
			Pnt2d p = entry.getLocation();
			if(p != null && ir instanceof LabelPresentation){
				// 指定位置からアンカーの比率を使って左上頂点に変換する
				LabelPresentation llpp = (LabelPresentation)ir;
				double width = llpp.getDefaultWidth();
				double height = llpp.getDefaultHeight();
				Pnt2d anchor = entry.getAnchor();
				// The anchor ratios pick which point of the default-size box sits at the location.
				// Location (100, 50), size 80 x 40 and anchor (0.5, 0.5) give top-left (60, 30);
				// anchor (0, 0) keeps the point as the corner.
				double x = p.getX() - width * anchor.x;
				double y = p.getY() - height * anchor.y;
				Pnt2d q = new Pnt2d(x, y);
				((JomtPresentation) ir).setLocation(q);
			}
            // 本体色の設定
            ColorValue colorValue = entry.getBodyColor();
            // Without an entry color, the cast to IRectPresentation must hold; if it fails,
            // execute catches and logs the exception and rolls back.
            if (colorValue != null) {
                if(ir instanceof LabelPresentation) {
                    LabelPresentation lab = (LabelPresentation)ir;
                    lab.setBodyColor(colorValue);
                }
            }
            else {
                // ColorValue がなければデフォルト値を設定
                ((IRectPresentation) ir).setBodyColorWithDefault();
            }

			if(ir instanceof IClassifierPresentation) {
					// 属性・操作の表示を設定する
					IClassifierPresentation cp = (IClassifierPresentation)ir;
					cp.setAllAttributeVisibility(entry.getAttributeVisibility());
					cp.setAllOperationVisibility(entry.getOperationVisibility());
			}
			newPresentations.add(ir);
		}

		// クラスのダイアグラムエレメントからダイアグラム上にある他のエレメントとの関連を見つけます。
		for(Iterator it=new ArrayList(diagram.getPresentations()).iterator(); it.hasNext(); ){
			UPresentation p = (UPresentation)it.next();
			if(p instanceof ILabelPresentation) {
				UModelElement model = ((ILabelPresentation)p).getModel();
				if(model instanceof UClassifier || model instanceof UPackage) {
					AddRelatedPsForClassifierMethod frm = new AddRelatedPsForClassifierMethod(diagram, model, p);
					// フィルタリストを渡します。
					frm.setFilter(entries);
					newPresentations.addAll(frm.relateAllPresentations());
				}
			}
		}
		return newPresentations;
	}


	/**
	 * Returns the first presentation whose model is the same object as me, or null.
	 */
	private IUPresentation findPresentation(UDiagram diagram, UModelElement me){
		for(Iterator it=diagram.getPresentations().iterator(); it.hasNext(); ){
			UPresentation presentation = (UPresentation)it.next();
			if(me == presentation.getModel()){
				return presentation;
			}
		}
		return null;
	}

	/** プレゼンテーションをダイアグラムに残すかどうか判定する。
	 * @return 残す時, true. エントリにない分類子・二項関係の時, false.
	 */
	private boolean isStale(UPresentation presentation){
		// Presentations without a model are kept. Only classifier models and binary relations are
		// checked against entries, by identity; everything else is kept.
		if(presentation.getModel() == null) return true;
		if(presentation.getModel() instanceof UClassifier ||
			presentation instanceof BinaryRelationPresentation){
			// 存在の判定をします。
			for(Iterator it=entries.iterator(); it.hasNext(); ){
				RelatedElementFilter entry = (RelatedElementFilter)it.next();
				if(entry.getElement() == presentation.getModel()){
					return true;
				}
			}
			return false;
		}
		else{return true;}
	}

	/**
	 * Non-classifier presentations are left unchanged.
	 */
	protected void styleClassifier(IUPresentation presentation){
		if(!(presentation instanceof IClassifierPresentation)) return;
		PresentationInitializer.initialize((IClassifierPresentation)presentation);
	}

	/** ラベルのサイズを最適に調整する。
	 */
	private void resizeLabels(List presentations){
		for(Iterator it=presentations.iterator(); it.hasNext(); ){
			IUPresentation presentation = (IUPresentation)it.next();
			if(presentation instanceof ILabelPresentation){
				ILabelPresentation labelPresentation = (ILabelPresentation)presentation;
				labelPresentation.resize();
			}
		}
	}
}
