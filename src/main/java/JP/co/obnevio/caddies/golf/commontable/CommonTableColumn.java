package JP.co.obnevio.caddies.golf.commontable;

/**
 * A column of a common table: the key its cells are stored under and the type of its values
 * ("string", "boolean", ...).
 */
public class CommonTableColumn {

    private final String key;

    private final String type;

    public CommonTableColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }
}
