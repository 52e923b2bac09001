package JP.co.obnevio.caddies.jomt.extension.mm.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.PropertyComponent;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ModelTab;

/**
 * パッケージプロパティタブ.
 */
public class PackagePropertyTab extends ModelTab {
    
    /**
     * 名前空間ラベル.
     */
    protected JLabel namespaceLabel;
    
    /**
     * 名前フィールド.
     */
    protected SingleLineField nameField;
    
    /**
     * エクストラフィールド.
     */
    protected PropertyComponent extraField;

    /**
     * <code>PackagePropertyTab</code>を構築する.
     */
    public PackagePropertyTab() {
        // The components stay null until initPanel runs, so setValues fails before then.
        super();
        this.namespaceLabel = null;
        this.nameField = null;
        this.extraField = null;
    }
    
    /**
     * 各コンポーネントを初期化する
     */
    @Override
    protected void initPanel() {
        // Listeners are disabled while the components are built and enabled again at the end.
        setUpdating(false);
        JPanel panel = new JPanel(new BorderLayout());
        JPanel commonPanel = new JPanel();

        FormLayout commonLayout = new FormLayout();
        commonPanel.setLayout(commonLayout);

        // 名前空間
        this.namespaceLabel = new JLabel();
        addRow(commonPanel, commonLayout, "projectview.item.namespace.label", this.namespaceLabel); //$NON-NLS-1$
        
        // モデル要素名フィールド
        this.nameField
                = new SingleLineField(10);
        addRow(commonPanel, commonLayout, "projectview.item.name.label", this.nameField); //$NON-NLS-1$
        // Placing the panel at "North" keeps the fields at the top.
        panel.add("North", commonPanel);

        this.add(panel);
        setUpdating(true);
        
    }
    
    /**
     * モデル要素の各種パラメータをタブに表示する.
     */
    @Override
    public void updatePanel() {
        // Listeners are disabled while values are loaded, so filling the fields is not handled as
        // an edit.
        init();
        setUpdating(false);
        
        // this.model must be a UPackage, or the cast throws ClassCastException.
        SimplePackage model = new SimplePackage (null , (UPackage) this.model);
        Map param = model.getParameters();
            
        this.setValues(param);
    
        setUpdating(true);
    }
    
    /**
     * 指定した値をタブUI上に設定する.
     *
     * @param values 設定値
     */
    public void setValues(Map values) {

        // The name is read from "n0", the same key that createModelParameters writes back.
        String nameStr = (String) values.get("n0");
        this.nameField.setText(nameStr);

        // The namespace text comes from the current model, not from values.
        String nscap = getNamespaceName(this.model);
        
        this.namespaceLabel.setText(nscap);
        this.namespaceLabel.setToolTipText(nscap);
        this.namespaceLabel.setMinimumSize(new Dimension(100, 10));
    }

    /**
     * フレームから変更されたモデル要素のパラメータを取得する.
     *
     * @return モデル要素のパラメータのリスト
     */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();

        ModelParameters param = this.createModelParameters();
        // As written here, createModelParameters always returns an object, so the list holds one
        // entry unless a subclass returns null.
        if (param != null) {
            parameters.add(param);
        }
        return parameters;
    }
    
    /**
     * タブ名を返す.
     *
     * @return タブ名
     */
    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label"); //$NON-NLS-1$
    }


    /**
     * This builds the parameters for model with the name under "n0"; a null text leaves the
     * key out.
     */
    protected ModelParameters createModelParameters() {
        ModelParameters param =
            new ModelParameters(this.model, 1, UPackage.class);
        
        String name = this.nameField.getText();
        if (name != null) {
            param.put("n0", name);
        }

        return param;
    }
}
