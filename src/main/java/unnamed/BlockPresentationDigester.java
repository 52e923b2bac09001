/*
 * Maps BlockPresentation XML elements to BlockPresentation objects: registerRules adds object
 * creation followed by the context, abstract, model, label and presentation rule groups, all under
 * that one element name.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

/**
 * 個別のブロックプレゼンテーションを表すダイジェスター。<br>
 */
public class BlockPresentationDigester extends PresentationRules {

	public BlockPresentationDigester() {
	}

	/**
	 * Binds a target and sets elementName to the name the rules below are registered under.
	 */
	public BlockPresentationDigester(IBlockPresentation target) {
		super(target);
		this.elementName = "BlockPresentation";
	}

	public static void registerRules() {
		digester.addObjectCreate("!*/BlockPresentation", BlockPresentation.class);
		ExportContext.addContextRules("BlockPresentation");
		AbstractPresentationRules.addAbstractRules("BlockPresentation");
		ModelPresentationRules.addModelRules("BlockPresentation");
		LabelPresentationRules.addLabelRules("BlockPresentation");
		addPresentationRules("BlockPresentation");
	}
}
