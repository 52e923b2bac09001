/*
 * Hooks of the template-based activity diagram command for making a flow chart.
 * loadTemplateDiagram asks the template for a file, loads a diagram from it and accepts it only
 * when it is a flow chart, preparing its partitions. Cancelling quietly, an unreadable file and a
 * file without a flow chart each end with null after a message. newDiagram builds the diagram from
 * the loaded one, then remembers the template's folder and path. configureTemplate turns flow
 * chart mode on, and reportNoActivity shows the flow chart warning.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ActivityDiagramTemplate;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActivityDiagramFromTemplateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.FlowChartUtil;

public class CreateFlowChartFromTemplateCommand
    extends CreateActivityDiagramFromTemplateCommand {

    @Override
    protected UDiagram loadTemplateDiagram(EntityStore store, UModelElement parent) {
        // ファイル名の取得
        file = template.selectTemplateFile(file);
        // ファイル名がない場合は、何も表示しない
        if (file == null) {
            return null;
        }
        // テンプレートファイルが開けない場合はエラー
        if (file.canRead() == false) {
            MessageDialogs.showError("app","tell_open_fail.message");
            return null;
        }
        // テンプレートファイルを開く
        UDiagram diagram = template.loadDiagram(file);
        // ファイル情報から図を取得
        if (diagram == null) {
            MessageDialogs.showWarning("app","not_contain_flow_chart_in_template.message");
            return null;
        }
        // diagramName is set before the flow chart check, so a rejected diagram still leaves its
        // name in the field.
        diagramName = diagram.getNameString();

        if (FlowChartUtil.isFlowChart(diagram) == false) {
            MessageDialogs.showWarning("app","not_contain_flow_chart_in_template.message");
            return null;
        }
        PartitionUtil.preparePartitions(diagram);
        return diagram;
    }

    @Override
    protected UDiagram newDiagram(EntityStore store, UModelElement parent) {
        UDiagram diagram = loadTemplateDiagram(store, parent);
        if (diagram == null) {
            return null;
        }
        // prepareDiagram is overridden below to do nothing, so this call has no effect unless a
        // subclass overrides it again.
        prepareDiagram(diagram);

        // テンプレートのあるディレクトリを記憶
        AppContext.setCurrentDirectory(file.getParent());
        // The current directory and the recorded path are updated only after a template diagram
        // has loaded.
        String templateName = file.getAbsolutePath();
        AppContext.ProjectHolder.recordFilePath(templateName);

        return template.createDiagram(store, parent, diagram);
    }

    @Override
    protected void prepareDiagram(UDiagram newDiagram) {
    }
    
    @Override
    protected void configureTemplate(ActivityDiagramTemplate template) {
        // Flow chart mode is switched on for the template object this hook receives.
        template.setFlowChartMode(true);
    }
    @Override
    protected void reportNoActivity() {
        MessageDialogs.showWarning("app","not_contain_flow_chart_in_template.message");
    }
}
