/*
 * Builds or updates a class diagram from a list of item descriptions, then applies the optional
 * definition, id and links to the diagram the command returns. The frame visibility setting is
 * changed globally only while the command runs.
 */
package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateOrUpdateClassDiagramCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.List;

/**
 * クラス図を編集するクラス.
 */
public class UmlClassDiagramEditor extends UmlDiagramEditor {
    
    /**
     * クラス図を作成または更新する.
     * 
     * @param ownerpackage クラス図を含むパッケージ
     * @param frameVisible クラス図の外枠を表示するならtrue、しないならfalseを指定する
     * @param objectID IDを指定する。nullだと設定しない
     * @param name クラス図の名前
     * @param definition 定義。nullだとなし
     * @param items クラス図に追加する項目
     * @param fileLinks ファイルへのリンクの配列
     * @param modelLinks モデル要素へのリンクの配列
     *
     * @return クラス図
     *
     */
    public static UDiagram createOrUpdateClassDiagram(
            UPackage ownerpackage, boolean frameVisible, String objectID,
            String name,String definition,
            List items,String[] fileLinks,String[] modelLinks) {
        
        // The current global frame visibility is saved here and put back after the command, so
        // frameVisible applies only to this diagram.
        boolean b = AppContext.ConfigSettings.getBoolean("basic.frame_visibility");
        AppContext.ConfigSettings.setBoolean("basic.frame_visibility", frameVisible);
        
        CreateOrUpdateClassDiagramCommand cmd = new CreateOrUpdateClassDiagramCommand();
        cmd.setOwnerPackage(ownerpackage);
        cmd.setDiagramName(name);
        // Each item becomes a presentation entry through convertToPresentations, so items must
        // hold DiagramItemInfo objects.
        cmd.setEntries(convertToPresentations(items));
        cmd.setUseTransaction(false);
        cmd.execute();
        
        // The diagram is read from the command after execute; the later steps all work on this
        // object.
        UDiagram diagram = cmd.getDiagram();
        
        AppContext.ConfigSettings.setBoolean("basic.frame_visibility", b);

        if (definition != null) {
            // A definition is set through a SimpleModelElement wrapper over the document's store;
            // a null definition leaves the diagram untouched.
            SimpleModelElement simple = new SimpleModelElement(
                    EntityStoreAccessor.doc, diagram);
            simple.setDefinition(definition);
        }
        if (objectID != null) {
            // IDを設定する。
            EntityStore.markModified(diagram);
            diagram.setId(objectID);
        }
        // File links are added first, then model links, both on the finished diagram.
        UmlModelEditor.addFileHyperlinkCommand(diagram, fileLinks);
        UmlModelEditor.addModelHyperlinkCommand(diagram, modelLinks);
        return diagram;
    }
}
