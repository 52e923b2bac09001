/*
 * Builds an activity diagram from a template file. setArgumentString keeps a path only if it
 * exists. newDiagram then calls loadTemplateDiagram, which lets the template choose or confirm the
 * file, reads it, and rejects unusable diagrams with a message. prepareDiagram next clears
 * submachine links and classifier-in-state types from the loaded diagram. Finally the directory
 * and path are recorded and the result of template.createDiagram is returned. The loaded diagram's
 * name is kept in diagramName for getDiagramName, and the constructor runs the two template hooks,
 * which are empty here, in a fixed order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import com.fenralia.judebiz.model.BizDiagramUtil;

import java.io.File;
import java.util.Iterator;

/**
 * テンプレートからアクティビティ図を作成します。
 * 
 */
public class CreateActivityDiagramFromTemplateCommand
        extends CreateActivityDiagramFromPrjCommand {
    /**
     * テンプレートファイル
     */
    protected File file = null;

    /**
     * テンプレート
     */
    protected ActivityDiagramTemplate template;

    /**
     * アクティビティ図の名前。
     */
    protected String diagramName = "";

    /**
     * コマンドを生成し、テンプレートを準備します。
     *
     */
    public CreateActivityDiagramFromTemplateCommand() {
        template = new ActivityDiagramTemplate("Activity Diagram");
        configureTemplate(template);
        initTemplate(template);
    }

    /**
     * ファイル名を設定します。
     * 
     * @param nm
     *            フアイル名
     */
    @Override
    public void setArgumentString(String nm) {
        // An empty argument keeps whatever file was already set. A path that does not exist sets
        // the file to null, which loadTemplateDiagram later passes to selectTemplateFile.
        if (!nm.equals("")) {
            this.file = new File(nm);
            if (!this.file.exists()) {
                this.file = null;
            }
        }
    }

    /**
     * Diagram の作成
     * @param store エンティティストア
     * @param namespace 名前空間
     * @return 作成された Diagram
     */
    @Override
    protected UDiagram newDiagram(EntityStore store,UModelElement namespace) {

        // Null means no file was chosen, or the file was unreadable or rejected. In the last two
        // cases the user has already been shown a message, and no diagram is created.
        UDiagram diagram = loadTemplateDiagram(store,namespace);
        if (diagram == null) {
            return null;
        }
        // Runs on the loaded template diagram before it is handed to template.createDiagram, so
        // the template's submachine references and object flow types are dropped first.
        prepareDiagram(diagram);
        // Remembered here so that getDiagramName can build the new diagram's name from the
        // template's name.
        diagramName = diagram.getNameString();

        // file cannot be null here, because loadTemplateDiagram only returns a diagram after
        // checking it.
        AppContext.setCurrentDirectory(file.getParent());
        String fileName = file.getAbsolutePath();
        AppContext.ProjectHolder
                .recordFilePath(fileName);

        return template.createDiagram(store, namespace, diagram);
    }

    /**
     * 指定された Diagram インスタンスの準備をします。
     *
     * @param diagram	準備をするDiagramインスタンス。
     */
    protected void prepareDiagram(UDiagram diagram) {
        // Submachineを削除する。
        clearSubmachines(diagram);

        // ObjectFlowState の型を削除する。
        clearObjectFlowStateTypes(diagram);
    }

    /**
     * Walks every presentation. For each object flow state whose type is a classifier-in-state, it
     * sets that classifier-in-state's own type to null, leaving the classifier-in-state attached
     * to the state.
     */
    private void clearObjectFlowStateTypes(UDiagram diagram) {
        Iterator itor = diagram.getPresentations().iterator();
        while (itor.hasNext()) {
            Object pre = itor.next();
            if (pre instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation fsp = (IObjectFlowStatePresentation) pre;
                UObjectFlowState objState = fsp.getObjectFlowState();
                if (objState != null && objState.getType() != null
                        && (objState.getType() instanceof UClassifierInState)) {
                    UClassifierInState cState = (UClassifierInState) objState
                            .getType();
                    cState.setType(null);
                }
            }
        }
    }

    /**
     * 指定された Diagram インスタンスの Submachine を削除します。
     *
     * @param diagram	Submachine を削除する Diagram インスタンス。
     */
    private void clearSubmachines(UDiagram diagram) {

        // For each subactivity presentation that has a submachine state, clears that state's
        // submachine. Other presentations are left alone.
        Iterator itor = diagram.getPresentations().iterator();
        while (itor.hasNext()) {
            Object pre = itor.next();
            if (pre instanceof ISubactivityStatePresentation) {
                ISubactivityStatePresentation sp = (ISubactivityStatePresentation) pre;
                if (sp.getSubmachineState() != null) {
                    sp.getSubmachineState().setSubmachine(null);
                }
            }
        }
    }

    /**
     * テンプレートファイルから Diagram を読み込みます。
     * @param store エンティティストア
     * @param namespace 名前空間
     * @return 読み込まれた Diagram
     */
    protected UDiagram loadTemplateDiagram(EntityStore store, UModelElement namespace) {

        // selectTemplateFile may replace the file given by setArgumentString, including when that was
        // left null because the path did not exist.
        file = template.selectTemplateFile(file);
        // Null means the template offered no file, so nothing is created and no message is shown.
        if (file == null) {
            return null;
        }
        // An unreadable file produces the open-failure error rather than the template warning.
        if (!file.canRead()) {
            String msg = "app";
            String rcd = "tell_open_fail.message";
            MessageDialogs.showErrorMessage(msg, rcd);
            return null;
        }

        UDiagram diagram = template.loadDiagram(file);

        // 読み込めなかった場合は生成しない
        if (diagram == null) {
            // A failed load, a diagram containing business elements and an unsupported object flow
            // state all produce the same warning and a null result.
            reportNoActivity();
            return null;
        }
        if (BizDiagramUtil.containsBizElement(diagram)) {
            reportNoActivity();
            return null;
        }

        if (ObjectFlowStateUtil.isUnsupported(diagram)) {
            reportNoActivity();
            return null;
        }

        // Partitions are reset only for a diagram that passed every check.
        PartitionUtil.resetPartitions(diagram);

        return diagram;
    }

    /**
     * 常に false を返します。
     * @return false
     */
    @Override
    protected boolean isOpenAfterCreate() {
        return false;
    }

    /**
     * ActivityDiagramTemplateの設定をカスタマイズするためのメソッド。
     * 現在の実装では何も行わない。
     *
     * @param aTemplate テンプレート
     */
    protected void configureTemplate(ActivityDiagramTemplate aTemplate) {
        
    }

    /**
     * テンプレートクラスの初期化。現在の実装では何も行わない。
     *
     * @param aTemplate	テンプレートを作成するクラス。
     */
    protected void initTemplate(ActivityDiagramTemplate aTemplate) {

    }

    /**
     * 挿入しないメッセージの通知。
     *
     */
    protected void reportNoActivity() {
        String msg = "app";
        String rcd = "not_contain_activity_in_template.message";
        MessageDialogs.showWarningMessage(msg, rcd);
    }

    /**
     * 次の名前を取得。
     */
    @Override
    protected String getDiagramName() {

        // The counter is read and then incremented. For example, template name "Flow" with the
        // counter at 3 gives "Flow3" and leaves the counter at 4. Before newDiagram has run,
        // diagramName is empty and the name is just the number.
        return diagramName + AppContext.ProjectHolder
                .getCurrentProject().activityDiagramNum++;
    }
}
