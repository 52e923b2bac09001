/*
 * Picks the single feature whose font color will change, from the first selected model element
 * when that element is a classifier. The method string names the feature kind, such as
 * flow_property or block_value, and the index after that keyword selects the item from the
 * matching SysML list. The value-type unit and quantity-kind entries always take the first item.
 * On success, the feature and the selected presentation are stored for the inherited command.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jcontrol.SetFontColorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

/**
 * SysML用のフォントカラーの処理を行います。
 */
public class SetSysmlFontColorCommand extends SetFontColorCommand {

	@Override
	protected boolean selectFeatureFromModels(String method) {
		Object[] features = AppContext.application.getSelectionManager().getSelectedModels();
		// With nothing selected there is no feature to color.
		if (features.length == 0) {
			return false;
		}

		PresentationHolder p = (PresentationHolder) features[0];
		UElement selectedModel = p.getElement();
		if (selectedModel instanceof UClassifier) {
			UClassifier base = (UClassifier) selectedModel;
			int index = -1;
			List list = null;

			// The keywords are tested in this order, and the first one contained in the string
			// decides the list.
			if (method.indexOf("flow_property") != -1) {
				index = parseIndexAfter(method, "flow_property");
				list = SysMLUtil.getFlowProperties(base);
			} else if (method.indexOf("block_part") != -1) {
				index = parseIndexAfter(method, "block_part");
				list = SysMLUtil.getPartsFromBlock(base);
			} else if (method.indexOf("block_reference") != -1) {
				index = parseIndexAfter(method, "block_reference");
				list = SysMLUtil.getReferencesFromBlock(base);
			} else if (method.indexOf("block_value") != -1) {
				index = parseIndexAfter(method, "block_value");
				list = SysMLUtil.getValueProperties(base);
			} else if (method.indexOf("constraint_parameter") != -1) {
				index = parseIndexAfter(method, "constraint_parameter");
				list = SysMLUtil.getConstraintParameters(base);
			} else if (method
					.indexOf("valuetype_property") != -1) {
				index = parseIndexAfter(method,
						"valuetype_property");
				list = SysMLUtil.getValueTypeProperties(base);
			} else if (method
					.indexOf("valuetype_unit") != -1) {
				index = 0;
				list = SysMLUtil.getValueTypeUnit(base);
			} else
				if (method.indexOf("valuetype_quantitykind") != -1) {
				index = 0;
				list = SysMLUtil.getValueTypeQuantityKind(base);
			}

			// An index of -1, or a string with none of the keywords, falls through to an index
			// after method, which selects a behavioral feature of the classifier instead.
			if (index != -1) {
				singleTarget = list.get(index);
				featurePresentation = p.getPresentation();
				return true;
			} else {
				int itemIndex = parseIndexAfter(method, "method");
				if (itemIndex != -1) {
					singleTarget = base.getBehavioralFeatures()
							.get(itemIndex);
					featurePresentation = p.getPresentation();
					return true;
				}
			}
		}
		return false;
	}
}
