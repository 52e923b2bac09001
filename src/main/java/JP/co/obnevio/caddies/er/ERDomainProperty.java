package JP.co.obnevio.caddies.er;

/**
 * The ER domain templates (resource erdomain.properties): the domains created with a new ER
 * model. Per item: id (the fixed model id of the domain), label (its name), type (the name of its
 * ER data type), length and precision ("10" or "10,2"), default value, NOT NULL and explanation.
 */
public class ERDomainProperty extends ERTemplateProperties {

    private static ERDomainProperty instance;

    private ERDomainProperty() {
        super("erdomain.properties");
    }

    public static synchronized ERDomainProperty getInstance() {
        if (instance == null) {
            instance = new ERDomainProperty();
        }
        return instance;
    }

    public String getId(String item) {
        String id = getValue(item, "id");
        return id.length() == 0 ? item : id;
    }

    public String getType(String item) {
        return getValue(item, "type");
    }

    public String getLengthAndPrecision(String item) {
        return getValue(item, "lengthAndPrecision");
    }

    public String getDomainDefaultValue(String item) {
        return getValue(item, "defaultValue");
    }

    public boolean getNotNull(String item) {
        return "true".equalsIgnoreCase(getValue(item, "notNull"));
    }
}
