package JP.co.obnevio.caddies.er;

/**
 * The ER data type templates (resource erdatatype.properties): the data types created with a new
 * ER model and restored by "restore default data types". Per item: label (the data type name),
 * length and precision (ERUtilities.REQUIRED / OPTIONAL / NONE), default length, default value
 * and explanation.
 */
public class ERDataTypeProperty extends ERTemplateProperties {

    private static ERDataTypeProperty instance;

    private ERDataTypeProperty() {
        super("erdatatype.properties");
    }

    public static synchronized ERDataTypeProperty getInstance() {
        if (instance == null) {
            instance = new ERDataTypeProperty();
        }
        return instance;
    }

    public String getLength(String item) {
        return getValue(item, "length");
    }

    public String getPrecision(String item) {
        return getValue(item, "precision");
    }

    public String getDefaultLength(String item) {
        return getValue(item, "defaultLength");
    }

    public String getDefault(String item) {
        return getValue(item, "default");
    }
}
