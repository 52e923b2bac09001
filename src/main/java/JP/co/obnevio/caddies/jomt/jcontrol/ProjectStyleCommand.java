/*
 * Gathers the project-level style settings from the configuration and tracks whether the project
 * model has a shadow style set. collectStyleKeys builds styleKeys by walking the configured
 * property groups, and loadStyleValues then reads the current value of each key into styleValues
 * according to the key's type. loadStyleValues expects collectStyleKeys to have run first, because
 * it iterates styleKeys. execute does nothing here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ColorValue;

/**
 * プロジェクトスタイルの適用を行うコマンドクラス
 */
public class ProjectStyleCommand extends unnamed.AbstractCommand {

    /**
     * プロジェクトスタイルのキーを格納するリスト.
     */
    protected List styleKeys;

    /**
     * プロジェクトスタイルのキーと現在の設定値の対応.
     */
    protected Map styleValues = new HashMap();

    /**
     * プロジェクトに影のスタイルが設定されているか否かを返す.
     */
    protected boolean hasShadowOnElements(JomtEntityStore store) {

        // This returns true only when a project model exists and its "shadow.on.elements" style is
        // neither null nor empty.
        UModel project = ModelAccess.getProjectModel(store);

        if (project != null) {
            String value = project
                    .getStyleKeyForProject("shadow.on.elements");

            if (value != null && !"".equals(value)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * プロパティキーの収集を行う.
     */
    protected void collectStyleKeys() {
        // The list is recreated on every call, so keys never pile up across repeated collections.
        styleKeys = new ArrayList();

        String[] groups = ConfigSettings
                .getStringArray("ui.project_properties.group");

        for (int i = 0; i < groups.length; i++) {
            String key = groups[i];

            String keyStr = ConfigSettings.getString(key);
            // Each group's configured string is split into property labels, and a label is only
            // kept when its "<label>.project" flag is true.
            String[] labels = ColorParser.split(keyStr);

            for (int j = 0; j < labels.length; j++) {

                if (ConfigSettings.getBoolean(labels[j]
                        + ".project")) {
                    // For a combobox, the "<label>.selected" key is kept along with every item key
                    // listed under the label, but the label itself is not.
                    if (ConfigSettings.getType(labels[j]).equals(
                            "combobox")) {
                        // コンボボックスは".selected"のキーもコレクションにいれる.
                        styleKeys.add(labels[j]
                                + ".selected");

                        String[] items = ConfigSettings
                                .getStringArray(labels[j]);
                        for (int k = 0; k < items.length; k++) {
                            String itemKey = items[k];
                            styleKeys.add(itemKey);
                        }
                    } else {
                        styleKeys.add(labels[j]);
                    }
                }
            }
        }
    }

    /**
     * プロパティキーから現在の設定値を取得し、かつ設定値を整理して保持する。
     */
    protected void loadStyleValues() {

        // styleKeys must already have been built by collectStyleKeys, because this loop reads it
        // directly.
        for (int i = 0; i < styleKeys.size(); i++) {
            String key = (String) styleKeys.get(i);
            
            if("view.gradation_element.selected".equals(key)){
            }

            String type = ConfigSettings.getType(key);

            // タイプによらず値を収集
            if (type.equals("boolean")) {
                // Booleans are stored as Boolean and colors as ColorValue, while ints and doubles
                // are turned into strings with + "", so 3 is stored as "3".
                boolean bValue = ConfigSettings
                        .getBoolean(key);
                styleValues.put(key, Boolean.valueOf(bValue));

            } else if (type.equals("color")) {
                ColorValue cValue = ConfigSettings.getColor(key);
                styleValues.put(key, cValue);

            } else if (type.equals("text")
                    && key.indexOf(".selected") == -1) {
                String tValue = ConfigSettings.getString(key);
                styleValues.put(key, tValue);

            } else if (type.equals("int")) {
                int iValue = ConfigSettings
                        .getInt(key);
                styleValues.put(key, iValue + "");

            } else if (type.equals("double")) {
                double dValue = ConfigSettings
                        .getDouble(key);
                styleValues.put(key, dValue + "");

            }
            // コンボボックスは加えて".selected"の値と選択肢に対応した値の処理
            else if (key.indexOf(".selected") != -1) {
                // For "a.b.selected" the base is "a.b"; every item key listed under "a.b" and the
                // ".selected" key itself are stored as strings.
                String selected = key.substring(0, key.lastIndexOf(".selected"));
                String[] array = ConfigSettings
                        .getStringArray(selected);

                for (int j = 0; j < array.length; j++) {
                    String eachKey = array[j];
                    String tValue = ConfigSettings.getString(eachKey);
                    // Item keys were also added to styleKeys one by one, so they may be read
                    // twice, and the later put replaces the earlier value.
                    styleValues.put(eachKey, tValue);
                }

                String tValue = ConfigSettings.getString(selected + ".selected");
                styleValues.put(selected + ".selected", tValue);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
    }
}
