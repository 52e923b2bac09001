/*
 * When a generalization is created between two constraint blocks, the subtype's constraint
 * parameters are added to each constraint property presentation that SysMLUtil finds for it on
 * parametric diagrams. The same step repeats down the tree of constraint-block subtypes.
 * Parameters already shown on a presentation are skipped by comparing their models.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import com.fenralia.astah.extension.sysml.control.mode.SysmlPresentationFactory;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <div lang="ja">
 * 
 * 汎化線を描いた時に、スーパータイプとサブタイプがConstraintBlockである場合、継承したパラメータをパラメトリック図上のConstraintPropertyに自動追加するようにする。
 * 
 * </div>
 *
 */
public class SysmlCreateGeneralizationCommand extends
		CreateGeneralizationCommand {

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand#afterCreate(JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization)
	 */
	protected void afterCreate(UGeneralization generalization) {
		// Both ends must be constraint blocks; any other generalization gets no follow-up step.
		if (SysMLUtil.isConstraintBlock(generalization.getSupertype())
				&& SysMLUtil.isConstraintBlock(generalization.getSubtype())) {
			// スーパータイプからパラメータをすべて取得し、サブタイプに加える
			addConstraintParametersTo((UClassifier)generalization.getSubtype());
		}
	}

	/**
	 * <div lang="ja">
	 * 
	 * 指定したConstraintBlockから継承したConstraintParameterを、サブタイプ以下、パラメトリック図に配置されたConstraintPropertyにすべて貼り付ける。<br/>
	 * 
	 * @param subtype サブタイプ
	 * </div>
	 */
	private void addConstraintParametersTo(UClassifier subtype) {
		List parameters = SysMLUtil.getConstraintParameters(subtype, true);
		// With no parameters, the presentations are left alone, but the walk still descends into
		// the subtypes.
		if (parameters.size() > 0) {
			Iterator it = SysMLUtil.getPresentationOnParametricDgmFromConstraintBlock(subtype).iterator();
			while (it.hasNext()) {
				IRectPresentation constraintProperty = (IRectPresentation) it.next();
				// Takes a fresh copy for each presentation because removeAll drops the models
				// already attached to that presentation. For example, with parameters p, q and r
				// where p is already shown, only q and r are created.
				List modelsToAdd = new ArrayList(parameters);
				// すでに貼り付けられているConstraintParameterPresentationの、モデル要素は貼り付けない
				modelsToAdd.removeAll(modelsOf(constraintProperty.getClients()));
				SysmlPresentationFactory.createPresentations(constraintProperty, modelsToAdd, constraintProperty.getDiagram(), true);
			}
		}
		// Recursion follows each specialization whose subtype is a constraint block, so a deeper
		// hierarchy is updated one level at a time.
		Iterator it = subtype.getSpecializations().iterator();
		while (it.hasNext()) {
			UGeneralization generalization = (UGeneralization) it.next();
			if (SysMLUtil.isConstraintBlock(generalization.getSubtype())) {
				addConstraintParametersTo((UClassifier)generalization.getSubtype());
			}
		}		
	}

	/**
	 * Collects the models of the client presentations that are constraint parameter presentations;
	 * other clients are ignored.
	 */
	private List modelsOf(List clients) {
		List list = new ArrayList();
		Iterator it = clients.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof IConstraintParameterPresentation) {
				list.add(((IConstraintParameterPresentation)o).getModel());
			}
		}
		return list;
	}
}
