package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Table and column names of the Hibernate mapping export: names in camel case become upper
 * case words joined by underscores ("orderItem" gives "ORDER_ITEM").
 */
public class NameFormatter {

    private NameFormatter() {
    }

    public static String toTableName(String name) {
        return toUpperSnake(name);
    }

    public static String toColumnName(String name) {
        return toUpperSnake(name);
    }

    private static String toUpperSnake(String name) {
        if (name == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c)) {
                char prev = name.charAt(i - 1);
                if (Character.isLowerCase(prev) || Character.isDigit(prev)) {
                    sb.append('_');
                }
            }
            sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }
}
