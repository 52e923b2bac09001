/*
 * Builds or reuses the association for a relation command and adjusts the end presentations when
 * an end is an interface. createElement takes each end classifier from the set element or from the
 * presentation's model. If the owner element is not an association, it creates one and applies the
 * navigability, aggregation and role name fields to each end. For an interface end shown by a
 * classifier presentation, switchToInterfacePartner may replace the command's source or target
 * presentation with a partner before changeEndPointForIF is called.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.util.Iterator;

/**
 * 「関連の作成」コマンドクラスです。
 */
public class CreateAssociationCommand
	extends CreateRelationCommand {

	/** 始点ナビゲーション */
	protected String sourceNavigableType = "";
	/** 終点ナビゲーション */
	protected String targetNavigableType = "";
	/** 始点集約 */
	protected UAggregationKind sourceAggregation = UAggregationKind.NONE;
	/** 終点集約 */
	protected UAggregationKind targetAggregation = UAggregationKind.NONE;
	/** ロール名 */
	protected String sourceName = null;
	/** ロール名 */
	protected String targetName = null;

	/**
	 * 新しく作る関連のEntityを返します。
	 */
	@Override
	public UModelElement createElement(EntityStore store){

		//Model（主に始点終点）の取得
		UClassifier[] ends = new UClassifier[2];
		// Each end prefers the explicitly set element, then the presentation's model, cast to
		// UClassifier.
		if(sourceElement != null){
			ends[0] = (UClassifier)sourceElement;
		}else{
			ends[0] = (UClassifier)sourcePresentation.getModel();
		}

		if(targetElement != null){
			ends[1] = (UClassifier)targetElement;
		}else{
			ends[1] = (UClassifier)targetPresentation.getModel();
		}
		
		//Model生成
		UAssociation association = null;
		UModelElement owner = getOwnerElement(); 
		// A null owner, or an owner that is not an association, leads to a new association.
		// Otherwise the owner is reused.
		if(owner == null || !(owner instanceof UAssociation)){

			SimpleAssociation simpleAssociation = new SimpleAssociation(store);
			association = simpleAssociation.createAssociation(ends);

			SimpleAssociationEnd ae = 
				new SimpleAssociationEnd(store,association.getConnection(0));
			// Each end gets its navigability and aggregation, which default to an empty string and
			// NONE. A role name is applied only when it is non-null.
			ae.setNavigableType(this.sourceNavigableType);
			ae.setAggregation(this.sourceAggregation);
			if(sourceName != null){
				ae.setName(sourceName);
			}

			ae = new SimpleAssociationEnd(store,association.getConnection(1));
			ae.setNavigableType(this.targetNavigableType);
			ae.setAggregation(this.targetAggregation);
			if(targetName != null){
				ae.setName(targetName);
			}

			//関連名が設定されていたら名前をセットする
			if(relationName != null){
				// The association is named only when relationName is set.
				simpleAssociation.setName(relationName);
			}
			// The hook is called only for end 1 (the target) and does nothing in this class.
			initEnd(association.getConnection(1));

		}else{

			// A reused association's ends keep their settings, so the navigability, aggregation
			// and role name fields are ignored.
			association = (UAssociation)owner;

		}

		if (PresentationCheck.isInterface(ends[0])
			&& sourcePresentation instanceof IClassifierPresentation) {
			// After the call, sourcePresentation may already be the partner, so
			// changeEndPointForIF acts on whichever presentation is now the source.
			switchToInterfacePartner((IClassifierPresentation) sourcePresentation);
			((IClassifierPresentation) sourcePresentation).changeEndPointForIF();
		}
		if (PresentationCheck.isInterface(ends[1])
			&& targetPresentation instanceof IClassifierPresentation) {
			switchToInterfacePartner((IClassifierPresentation) targetPresentation);
			((IClassifierPresentation) targetPresentation).changeEndPointForIF();

		}

		return association;

	}
	
	private void switchToInterfacePartner(IClassifierPresentation p) {
		// Takes the first partner with notation type 1 and stops. If no partner matches, the
		// presentations stay as they were.
		Iterator it = p.getPartner().iterator();
		while (it.hasNext()) {
			IClassifierPresentation partner = (IClassifierPresentation) it.next();
			if (partner.getNotationType() != 1) continue;
			// Identity with the current source decides which field is replaced; anything else
			// replaces the target.
			if (p == sourcePresentation) sourcePresentation = partner;
			else targetPresentation = partner;
			break;
		}

	}


	/**
	 * 新規作成された関連の各端に対する追加処理
	 */
	protected void initEnd(UAssociationEnd end){
	}

	/**
	 * 始点ナビゲーションを設定します。
	 * 
	 * @param navigableType 始点ナビゲーション
	 */
	public void setSourceNavigableType(String navigableType){
		this.sourceNavigableType = navigableType;
	}

	/**
	 * 終点ナビゲーションを設定します。
	 * 
	 * @param navigableType 終点ナビゲーション
	 */
	public void setTargetNavigableType(String navigableType){
		this.targetNavigableType = navigableType;
	}


	/**
	 * 始点集約を設定します。
	 * 
	 * @param aggregation 始点集約
	 */
	public void setSourceAggregation(UAggregationKind aggregation){
		this.sourceAggregation = aggregation;
	}

	/**
	 * 終点集約を設定します。
	 * 
	 * @param aggregation 終点集約
	 */
	public void setTargetAggregation(UAggregationKind aggregation){
		this.targetAggregation = aggregation;
	}

	/**
	 * 始点ロール名を設定します。
	 * 
	 * @param name 始点ロール名
	 */
	public void setSourceName(String name){
		this.sourceName = name;
	}

	/**
	 * 終点ロール名を設定します。
	 * 
	 * @param name 終点ロール名
	 */
	public void setTargetName(String name){
		this.targetName = name;
	}


}
