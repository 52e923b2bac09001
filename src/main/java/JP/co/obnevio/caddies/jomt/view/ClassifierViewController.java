/*
 * Declares what a classifier view controller adds to ViewController: getting and setting row
 * height, column width and margins, reading spacing and the bottom margin, toggling visibility,
 * selecting or deselecting model elements, adding items and refreshing.
 */
package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import JP.co.obnevio.caddies.jomt.jview.ViewController;

public interface ClassifierViewController extends ViewController {

	int getRowHeight();

	int getColumnWidth();

	void setRowHeight(int i);

	int getLeftMargin();

	int getRightMargin();

	void setColumnWidth(int i);

	void setLeftMargin(int i);
	
	void setVisible(boolean visible);

	void setRightMargin(int i);

	void selectElement(UModelElement element);

	int getTopMargin();

	int getBottomMargin();

	int getSpacing();

	void setTopMargin(int i);

	void refresh();

	void addItem(Object obj);

	void deselectElement(UModelElement element);
}
