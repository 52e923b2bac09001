/*
 * Writes the widths of the ID, name and text columns of the model element table in the active view
 * as three style values on that table, inside one transaction. setWidths fills the three fields
 * before execute runs; without it each width stays at the int default of 0. The inherited
 * style-value hooks are overridden with constant results, and execute does not use them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.table.UModelElementTable;

public class SetTableHeaderCommand extends SetStyleValueCommand {

    /**
     * Column widths in ID, name, text order, written by execute as decimal strings.
     */
    protected int idWidth;
    protected int nameWidth;
    protected int textWidth;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // Does nothing at all in the edition that ResourceManager reports as "J".
        if(ResourceManager.getEdition().equals("J"))return;

        // getTable repeats this view check and also yields null when the view has no table.
        if (!(AppContext.application.getActiveView() instanceof ModelElementTableView)) {
            return;
        }
        final UModelElementTable table = getTable();
        if (table == null) {
            return;
        }

        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            // For example an idWidth of 40 is stored as "40" under table.id.width; all three keys
            // are written in one transaction, so a failure keeps none of them.
            ContainmentUtil.setStyle(table, "table.id.width", String.valueOf(idWidth));
            ContainmentUtil.setStyle(table, "table.name.width", String.valueOf(nameWidth));
            ContainmentUtil.setStyle(table, "table.text.width", String.valueOf(textWidth));

            doc.endTransaction();
        } catch (BadTransactionException bte) {
            MessageDialogs.showException(bte);
            doc.abortTransaction();
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    /**
     * ID、名前、テキスト列の幅を設定する。
     *
     * @param values 幅の配列（ID、名前、テキストの順）
     */
    public void setWidths(int[] values) {
        // values needs at least three entries; extra entries are ignored, and a shorter array
        // throws ArrayIndexOutOfBoundsException before any field after the last present entry is
        // set.
        idWidth = values[0];
        nameWidth = values[1];
        textWidth = values[2];
    }

    /**
     * アクティブなModelElementTableViewのテーブルを返す。
     * 該当しない場合はnullを返す。
     *
     * @return テーブル
     */
    private UModelElementTable getTable() {
        final ActiveView av = AppContext.application.getActiveView();
        if ((av == null) || !(av instanceof ModelElementTableView)) {
            return null;
        }
        return ((ModelElementTableView) av).getElementTable();
    }

    @Override
    protected boolean isStyleValueEqual(UPresentation presentation, String styleKey, String value) {
        return false;
    }

    @Override
    protected String getDefaultValue() {
        return null;
    }

    @Override
    protected String getStyleKey() {
        return null;
    }

    @Override
    public boolean isValidValue(String value) {
        return false;
    }
}
