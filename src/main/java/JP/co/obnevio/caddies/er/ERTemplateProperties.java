package JP.co.obnevio.caddies.er;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Base of the ER template property files (data types, domains): a resource of this package with
 * "template" (the template used for new ER models), "templates" (all template names),
 * "&lt;template&gt;.items" (comma separated item keys) and "&lt;item&gt;.&lt;field&gt;" values.
 */
public abstract class ERTemplateProperties {

    private final Properties properties = new Properties();

    private String templateName;

    protected ERTemplateProperties(String resource) {
        InputStream in = ERTemplateProperties.class.getResourceAsStream(resource);
        if (in != null) {
            try {
                properties.load(in);
            } catch (IOException e) {
                // no template: every list is empty
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        templateName = properties.getProperty("template", "");
    }

    /** The name of the template used for new ER models. */
    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String name) {
        templateName = name;
    }

    /** The names of all templates. */
    public String[] getTemplateNames() {
        return split(properties.getProperty("templates", templateName));
    }

    /** The item keys of the template (empty for an unknown template). */
    public String[] getDataTypeItems(String template) {
        return split(properties.getProperty(template + ".items", ""));
    }

    /** The value of a field of an item; "" when it is not given. */
    protected String getValue(String item, String field) {
        String v = properties.getProperty(item + "." + field);
        return v == null ? "" : v.trim();
    }

    public String getLabel(String item) {
        String label = getValue(item, "label");
        return label.length() == 0 ? item : label;
    }

    public String getExplanation(String item) {
        return getValue(item, "explanation");
    }

    private static String[] split(String s) {
        List list = new ArrayList();
        StringTokenizer st = new StringTokenizer(s == null ? "" : s, ",");
        while (st.hasMoreTokens()) {
            String t = st.nextToken().trim();
            if (t.length() > 0) {
                list.add(t);
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }
}
