/*
 * Modal dialog for editing which users and groups belong to a project or model. The constructor
 * seeds the contained list from the caller's items, fetches connected users and server groups
 * through LockManager.projectService, and offers only those whose id is not already contained. The
 * arrow buttons move objects between the two list models and set the modified flag. OK, Enter in a
 * list or Enter in the name field set result to "OK", run confirm and dispose. Cancel or Escape
 * set "CANCEL". After the dialog closes, callers read getResult, isModified and getContainedItems.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.server.ServerClient;

import unnamed.GroupInfo;
import unnamed.Member;
import unnamed.ModelInfo;
import unnamed.NeedReBootFault;
import unnamed.ProjectInfo;
import unnamed.User;

public class ProjectPermissionDialog2
	extends JDialog implements ActionListener {
    
    /**
     * Decides the header. A ProjectInfo shows its name and a ModelInfo shows its full name, while
     * any other type leaves the label and field empty.
     */
    private Object target;
    /**
     * The same objects move between these two models, and nothing is copied.
     */
    private DefaultListModel containedModel = new DefaultListModel();
    private DefaultListModel availableModel = new DefaultListModel();

    /**
     * Package-private so that the key adapters in this package can set result and call confirm
     * directly.
     */
    JList containedList = null;
    JList availableList = null;
    /**
     * Remains empty if the window is closed without OK or Cancel.
     */
    String result = "";

    /**
     * Set by any move of a non-null value and never cleared, so moving an item out and back still
     * reports a change.
     */
    private boolean modified = false;

    public ProjectPermissionDialog2(Frame owner, List items2, Object target) {
        // Modal, so making the dialog visible blocks the caller until dispose.
        super(owner, true);

        this.target = target;
        
        // Must run before loadMembers, because excludeExisting filters against the contained
        // model.
        addInitialItems(items2);
        loadMembers();

        JPanel headerPanel = createHeaderPanel();

        JPanel listPanel = createListPanel();

        JPanel buttonPanel = createButtonPanel();

        Container dialogPane = getContentPane();
        // pack() below replaces this size with the preferred size.
        setSize(200,200);
        setTitle(ResourceManager.getInstance().getString(
            "ui.ws_project_permission_edit_dialog.title"));
        dialogPane.setLayout(new BorderLayout());
        dialogPane.add(headerPanel, BorderLayout.NORTH);
        dialogPane.add(listPanel, BorderLayout.CENTER);
        dialogPane.add(buttonPanel, BorderLayout.SOUTH);
        pack();
        this.setLocationRelativeTo(owner);
    }

    private void addInitialItems(List items2) {
    	
        // items2 must be non-null. Its elements are later cast to Member by matchesName, so they
        // must be Members.
        for(int i = 0; i < items2.size(); i++){
        	
            containedModel.addElement(items2.get(i));
        }
    }
    
    private void loadMembers() {
    	
        User[] managedUsers = null;
        GroupInfo[] managedGroups = null;
        // With result left at 0, the loop below executes a single time.
        int result = 0;
        do{
            try {
                // When there is no service, an error is shown and both arrays stay null. They are
                // then replaced with empty arrays, so the available list starts empty.
                if(LockManager.projectService != null) {
                    managedUsers = LockManager.projectService.getConnectedUsers();
                    managedGroups = LockManager.projectService.getServerInfos();
                }else{
                    MessageDialogs.showErrorDialog("app","cannot_connect.message");
                }
            }catch(NeedReBootFault e){
                // the error code follows the first space of the reason
                String errmeg = e.getFaultReason();
                if(errmeg.indexOf(" ") != -1){
                    // Only the whole remainder after the first space is compared. A reason ending
                    // in "x NO_LICENCE" after one space matches, but "a b NO_LICENCE" yields "b
                    // NO_LICENCE" and gets the generic reboot message.
                    String errCode = errmeg.substring(errmeg.indexOf(" ")+1,errmeg.length());
                    if(errCode.equals("OUT_OF_MEMORY")){
                        MessageDialogs.showErrorDialog("app","server_need_reboot_out_of_memory_error.message");
                    }else if(errCode.equals("NO_LICENCE")){
                        MessageDialogs.showErrorDialog("app","no_server_license.message");
                    }else{
                        MessageDialogs.showErrorDialog("app","need_reboot.message");
                    }
                } else {
                    MessageDialogs.showErrorDialog("app","need_reboot.message");
                }
            } catch (RemoteException ex) {
                // Parsed like the fault reason. A NO_SESSION code also logs the client out locally
                // by clearing the session, the login info and the server client.
                String errMsg = ex.getMessage();
                if (errMsg.indexOf(" ") != -1) {
                    String errCode = errMsg.substring(errMsg.indexOf(" ") + 1,errMsg.length());
                    if (errCode.equals("NO_SESSION")) {
                        MessageDialogs.showMessageDialog("app", "cannot_connect.message");
                        // LockManager.projectService was non-null when the call was made, so this
                        // dereference follows a remote failure, not a missing service.
                        LockManager.projectService.setSession(null);
                        AppContext.application.setLoginInfo(false,"","","",false);
                        LockManager.setServerClient((ServerClient) null);
                    } else {
                        MessageDialogs.showMessageDialog("app", "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showMessageDialog("app", "fail_to_connect.message");
                }
            }
        }while(result != 0);
        // Substitutes empty arrays so excludeExisting can loop without null checks.
        if (managedUsers == null) {
        	
        	managedUsers = new User[0];
        }
        if (managedGroups == null) {
        	
        	managedGroups = new GroupInfo[0];
        }

        // Users are listed before groups in the available list.
        List list = new ArrayList();
        list.addAll(excludeExisting(managedUsers));
        list.addAll(excludeExisting(managedGroups));

        addAvailable(list.toArray());
    }
    
    /**
     * Costs one snapshot of the contained model per member, because isContained rebuilds the list
     * on every call.
     */
    private List excludeExisting(Member[] members) {
    	
    	List result = new ArrayList();
    	
    	for(int i =0; i < members.length; i++){
    		
    		if(!this.isContained(members[i])){

    			result.add(members[i]);
    		}
    	}
    	return result;
    }
    private boolean isContained(Member member) {
    	
        List containedItems = this.toList(containedModel);
        
        for(int i=0;i < containedItems.size();i++){
            if(matchesName(containedItems.get(i), member)){
            	
                return true;
            }
        }
        return false;
    }
    
    private boolean matchesName(Object obj, Member member) {
    	
    	// Matches by id equality, not object identity, so a contained item and a freshly fetched
    	// member with the same id count as one.
    	return ((Member)obj).getId().equals(member.getId());
    }
    
    private void addAvailable(Object[] value) {
    	
        for(int i = 0; i < value.length; i++){
            // Null entries are dropped rather than shown as blank rows.
            if(value[i] != null){
            	
                availableModel.addElement(value[i]);
            }
        }
    }
    
    /**
     * Builds two stacked rows: the target label beside a read-only name field, then captions over
     * the available list, the button column and the contained list.
     */
    private JPanel createHeaderPanel() {
    	
    	JPanel panel = new JPanel(new BorderLayout());
    	
    	JLabel label = new JLabel("");
    	JTextField textField = new JTextField("");
    	if(target instanceof ProjectInfo){
    		
    		label.setText(translate("ws.admin.project.user.project_name"));
    		textField.setText(((ProjectInfo)target).getName());
    	}else if(target instanceof ModelInfo){
    		
    		label.setText(translate("ws.admin.project.user.package_name"));
    		textField.setText(((ModelInfo)target).getFullName());
    	}
    	textField.setEditable(false);
    	// A JTextField with no action command reports its text, so Enter in the field reaches
    	// actionPerformed with the target name and usually falls to the final branch, which
    	// confirms with "OK".
    	textField.addActionListener(this);
    	panel.add(label,BorderLayout.WEST);
    	panel.add(textField,BorderLayout.CENTER);
    	JPanel tmpPanel = new JPanel(new GridLayout(1,0));
    	tmpPanel.add(new JLabel(translate("ws.admin.project.user.available")));
        tmpPanel.add(new JLabel());
        tmpPanel.add(new JLabel(translate("ws.admin.project.user.contained")));
        
        Object contained = null;

        JPanel permissionHeaderPanel = new JPanel(new GridLayout(2,0));
        permissionHeaderPanel.add(panel);
        permissionHeaderPanel.add(tmpPanel);
        return permissionHeaderPanel;
    }
    
    /**
     * Lays out three equal columns. The middle 4x3 grid keeps the four arrow buttons in its centre
     * column and fills the side cells with blank labels.
     */
    private JPanel createListPanel() {
    	
    	JPanel panel = new JPanel(new GridLayout(1,0));
        availableList = new JList(availableModel);
        // Both lists get their own renderer and mouse listener instances, each bound to this
        // dialog.
        availableList.setCellRenderer(new MemberCellRenderer(this));
        availableList.addMouseListener(new MemberListMouseListener(this));
        availableList.addKeyListener(
            new AvailableListKeyAdapter(this));
        panel.add(new JScrollPane(availableList));

        JLabel dummyLabel1 = new JLabel();
        JLabel dummyLabel2 = new JLabel();
        JLabel dummyLabel3 = new JLabel();
        JLabel dummyLabel4 = new JLabel();
        JLabel dummyLabel5 = new JLabel();
        JLabel dummyLabel6 = new JLabel();
        JLabel dummyLabel7 = new JLabel();
        JLabel dummyLabel8 = new JLabel();

        JPanel buttonPanelContainer = new JPanel(new GridLayout(4,3));
        JButton allIntoButton = new JButton(">>");
        allIntoButton.setActionCommand(">>");
        allIntoButton.addActionListener(this);

        JButton intoButton = new JButton(">");
        intoButton.setActionCommand(">");
        intoButton.addActionListener(this);

        JButton outButton = new JButton("<");
        outButton.setActionCommand("<");
        outButton.addActionListener(this);

        JButton allOutButton = new JButton("<<");
        allOutButton.setActionCommand("<<");
        allOutButton.addActionListener(this);

        buttonPanelContainer.add(dummyLabel1);
        buttonPanelContainer.add(allIntoButton);
        buttonPanelContainer.add(dummyLabel2);
        buttonPanelContainer.add(dummyLabel3);
        buttonPanelContainer.add(intoButton);
        buttonPanelContainer.add(dummyLabel4);
        buttonPanelContainer.add(dummyLabel5);
        buttonPanelContainer.add(outButton);
        buttonPanelContainer.add(dummyLabel6);
        buttonPanelContainer.add(dummyLabel7);
        buttonPanelContainer.add(allOutButton);
        buttonPanelContainer.add(dummyLabel8);
        JPanel containedListPanel = new JPanel(new GridLayout(1,0));
        containedList = new JList(containedModel);
        containedList.setCellRenderer(new MemberCellRenderer(this));
        containedList.addMouseListener(
            new MemberListMouseListener(this));
        containedList.addKeyListener(
            new ContainedListKeyAdapter(this));
        containedListPanel.add(new JScrollPane(containedList));

        JPanel permissionListPanel = new JPanel(new GridLayout(1,3));
        permissionListPanel.add(panel);
        permissionListPanel.add(buttonPanelContainer);
        permissionListPanel.add(containedListPanel);
        return permissionListPanel;
    }
    
    private String translate(String key) {
    	
        return ResourceManager.getInstance().getString(key);
    }

    private JPanel createButtonPanel() {

        JPanel buttonPanelContainer = new JPanel(new FlowLayout(
            FlowLayout.RIGHT));
        JButton okButton = new JButton(
            ResourceManager.getInstance().getString(
                "projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(
            ResourceManager.getInstance().getString(
                "projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        // The platform preference from ResourceManager decides whether Cancel precedes OK.
        if(ResourceManager.isCancelButtonFirst()) {
        	
            buttonPanelContainer.add(cancelButton);
            buttonPanelContainer.add(okButton);
        } else {
        	
            buttonPanelContainer.add(okButton);
            buttonPanelContainer.add(cancelButton);
        }
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonPanel.add(buttonPanelContainer, BorderLayout.SOUTH);
        return buttonPanel;
    }

    public String getResult() {
    	
        return result;
    }
    
    public boolean isModified() {
    	
        return modified;
    }
    
    /**
     * Empty here. Every OK path calls it just before dispose, whether from the button, the text
     * field or Enter in either list.
     */
    public void confirm() {}

    /**
     * Returns a snapshot copy, so callers can modify the models while walking the result.
     */
    private List toList(DefaultListModel model) {
    	
    	List list = new ArrayList();
    	
        for(int i = 0; i < model.size(); i++){
        	
            list.add(model.get(i));
        }
        
        return list;
    }

    public List getContainedItems() {
    	
        return this.toList(containedModel);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
    	
        String command = ev.getActionCommand();
        
        if (command.equals(">>")) {
            // The available model is copied to an array first because addToContained removes from
            // that model as it goes.
            addToContained(this.toList(this.availableModel).toArray());
        } else if (command.equals(">")) {
            if (this.availableList.isSelectionEmpty()) {
            	
                return;
            }
            addToContained(this.availableList.getSelectedValues());
        } else if (command.equals("<")) {
            if (this.containedList.isSelectionEmpty()) {
            	
                return;
            }
            Object[] selection = this.containedList.getSelectedValues();
            ArrayList finalValues = new ArrayList();

            for (int i = 0; i < selection.length; i++) {
            	
                boolean cancel = false;
                
                // A group named exactly "administrators" cannot leave the contained list. A
                // message appears for each such group, while the other selected entries still
                // move.
                if (selection[i] instanceof GroupInfo
                    && ((GroupInfo) selection[i]).getName().equals(
                        "administrators")) {
                    
                	MessageDialogs.showMessageDialog("app",
                        "cannot_delete_administrators.message");
                    cancel = true;
                }
                if (!cancel) {
                	
                    finalValues.add(selection[i]);
                }
            }
            this.removeFromContained(finalValues.toArray());
        } else if (command.equals("<<")) {
            // Applies the same administrators rule to every contained entry, so after "<<" only
            // that group remains contained.
            Object[] values = this.toList(this.containedModel).toArray();
            ArrayList finalValues = new ArrayList();
            for (int i = 0; i < values.length; i++) {
            	
                boolean cancel = false;
                if (values[i] instanceof GroupInfo
                    && ((GroupInfo) values[i]).getName().equals(
                        "administrators")) {
                    MessageDialogs.showMessageDialog("app",
                        "cannot_delete_administrators.message");
                    cancel = true;
                }
                if (!cancel) {
                	
                    finalValues.add(values[i]);
                }
            }
            this.removeFromContained(finalValues.toArray());
        } else if (command.equals("OK")) {	
        	
            result = "OK";
            confirm();
            this.dispose();
        } else if (command.equals("CANCEL")) {
        	
            result = "CANCEL";
            this.dispose();
        } else {
        	
            result = "OK";
            confirm();
            this.dispose();
        }
    }
    
    final void removeFromContained(Object[] values) {
    	
        for(int i = 0; i < values.length; i++){
            if(values[i] != null){
                // removeElement drops the first equal entry, and the value is appended to the end
                // of the available list.
                containedModel.removeElement(values[i]);
                availableModel.addElement(values[i]);
                
                this.modified = true;
            }
        }
    }

    final void addToContained(Object[] values) {
    	
        for(int i = 0; i < values.length; i++){
            if(values[i] != null){
                // Appends to the end of the contained list and removes the first equal entry from
                // the available list.
                containedModel.addElement(values[i]);
                availableModel.removeElement(values[i]);
                
                this.modified = true;
            }
        }
    }
}
