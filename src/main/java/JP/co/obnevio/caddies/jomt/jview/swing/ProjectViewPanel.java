/*
 * Builds the project view: a table-backed PaintSpec in the center and a row of open-diagram and
 * update buttons above it, all registered with the service. The service must be a
 * ProjectViewContext. Table selection changes are passed back to that context. The view's
 * parameter map is kept in a ParameterHolder seeded with the context's defaults.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.ParameterHolder;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.golf.view.swing.ServiceAdapter;
import JP.co.obnevio.caddies.jomt.jview.PaintSpec;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewController;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.CommandActionListener;
import unnamed.PanelWrapper;

public class ProjectViewPanel extends ServiceAdapter
	implements ProjectViewController, ListSelectionListener {
	
	private ParameterHolder holder;
	
	@Override
	public void buildView() {
	    ProjectViewContext context = getProjectContext();
	    JPanel panel = new JPanel(new BorderLayout());
	    PanelWrapper wrapper = new PanelWrapper(panel);
	
	    PaintSpec paintspec
	            = new PaintSpec(true, true, false, true);
	    context.setPaintSpec(paintspec);
	    // Reads the spec back from the context so that the selection listener goes on the instance
	    // the context holds.
	    paintspec = context.getPaintSpec();
	    paintspec.getTable().getSelectionModel().addListSelectionListener(this);
	
	    // GridLayout(1, 0) gives one row with as many equal-width columns as there are buttons.
	    JPanel prjButtonPanel = new JPanel(new GridLayout(1, 0));
	    JButton btnDialogOK = new JButton(
	            ProjectViewContext.getLabel("projectview.button.open_diagram.label"));
	    JButton btnDialogUp = new JButton(
	            ProjectViewContext.getLabel("projectview.button.update.label"));
	    // The open button fires the "OpenDiagramEditorFromTab" command; the update button calls
	    // back into this panel.
	    btnDialogOK.addActionListener(
	            new CommandActionListener("OpenDiagramEditorFromTab"));
	    btnDialogUp.addActionListener(new UpdateActionListener(this));
	
	    prjButtonPanel.add(btnDialogOK);
	    prjButtonPanel.add(btnDialogUp);
	
	    panel.add("North", prjButtonPanel);
	    panel.add("Center", paintspec);
	
	    service.addComponent(wrapper);
	    service.setBaseComponent(wrapper);
	}
	
	final ProjectViewContext getProjectContext() {
	    return (ProjectViewContext)service;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
	    getProjectContext().selectionChanged(e);
	}

	/**
	 * パラメータを設定します。
	 * @param callback コールバックオブジェクト
	 * @param params パラメータ
	 */
	@Override
	public void setParameters(PropertyCallback callback, Map params) {
	    // Each call starts from the defaults and overlays params, so keys set by an earlier call
	    // do not carry over. callback is not used.
	    holder = new ParameterHolder(ProjectViewContext.getDefaultParameters());
	    holder.setParameters(params);
	}

	/**
	 * パラメータを返します。
	 * @return パラメータ
	 */
	@Override
	public ParameterHolder getParameters() {
	    // Null until setParameters has been called.
	    return holder;
	}
}
