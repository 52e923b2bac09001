/*
 * Creates interfaces through the inherited classifier mode. It supplies an interface command, a
 * classifier presentation set up for interfaces, and the mode name CreateInterface.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInterfaceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

public class CreateInterfaceMode extends CreateClassifierMode {


	@Override
	protected CreateClassifierCommand createCommand() {
		return new CreateInterfaceCommand();
	}

	@Override
	protected ILabelPresentation createPresentation() {
		IClassifierPresentation classifier = new ClassifierPresentation();
		// 表記法の設定
		classifier.setNotationType(getNotationType());
		classifier.setBodyColor(
			AppContext.ExternalTools.getColor("interface"));
		ClassifierFactory.initPresentation(classifier);
		//コンポーネント図の場合
		String diagramType = diagramContext.getDiagram().getDiagramType();
		// On component diagrams, the attribute and operation compartments are hidden.
		if ("Component Diagram".equals(diagramType)) {
			classifier.setAllAttributeVisibility(false);
			classifier.setAllOperationVisibility(false);
		}
		return classifier;
	}

	protected int getNotationType() {
		return 1;
	}


	@Override
	protected String getModeName() {
		return "CreateInterface";
	}
}
