/*
 * Converts a class diagram chosen in the project view into an ER diagram, using
 * ConvertUMLToERCommand as the conversion step.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * プロジェクトモデルからクラス図からER図を変換するクラスです。
 *
 */
public class ConvertClassDgmToERDgmFromPrjCommand extends
        ConvertBetweenClassDgmAndERDgmCommand {
    
    /**
     * UML変換コマンドを生成します。
     */
    @Override
    protected ConvertCommand createConvertCommand() {
        return new ConvertUMLToERCommand();
    }
    
    /**
     * 選択されたクラス図を取得します。
     */
    @Override
    protected UDiagram getDiagram() {
        UModelElement el = AppContext.application
                .getSelectedModelElementFromProjectView();
        if (el instanceof UDiagram) {
            // Only a diagram whose type string is exactly "Class Diagram" is accepted; any other
            // selection yields null.
            if (((UDiagram) el).getDiagramType().equals("Class Diagram")) {
                return (UDiagram) el;
            }
        }
        return null;
    }
}
