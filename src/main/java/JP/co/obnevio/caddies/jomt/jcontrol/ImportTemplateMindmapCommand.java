/*
 * A template import set to take MindMap diagrams and keep the UUIDs of imported elements.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * MindMapインポートコマンドクラス。
 */
public class ImportTemplateMindmapCommand extends ImportTemplateCommand {

    /**
     * MindMapインポートコマンドクラスを構築します。
     */
    public ImportTemplateMindmapCommand() {
        super();
    	keepUUID = true;
        diagramTypeName = "MindMap";
    }

}
