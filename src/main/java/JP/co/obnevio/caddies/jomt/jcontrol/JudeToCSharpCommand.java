/*
 * Supplies the C# variant of the language export command: a CSharpConverter over the entity store,
 * a resource-bundle dialog title, and a CSharpOptionsDialog for choosing what to export.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.CSharpConverter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.JavaSourceExporter;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.CSharpOptionsDialog;

import java.util.List;

import javax.swing.JFrame;

import unnamed.ExportDialog;

/**
 * Jude to C# 変換コマンド
 */
public class JudeToCSharpCommand extends JudeToLanguageCommand {

    @Override
    protected JavaSourceExporter createExporter(JomtEntityStore doc) {
        return new CSharpConverter(doc);
    }

    @Override
    protected String getDialogTitle() {
        return ResourceManager.getInstance().getString(
                "ui.dialog.jude_to_java_select_c_sharp.title");
    }

    @Override
    ExportDialog createExportDialog(JomtEntityStore doc, JFrame rootFrame, List umls) {
        // The selected model elements and the store reach the dialog together as one
        // ConversionTargets.
        return new CSharpOptionsDialog(rootFrame, new ConversionTargets(umls, doc), true);
    }

}
