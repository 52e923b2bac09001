package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The product facts sent with the check for a newer version: product type, version, the
 * installation's unique id and the licence's user type.
 */
public class ProductInfo {

    private final String productType;

    private final String version;

    private final String uid;

    private final String userType;

    public ProductInfo(String productType, String version, String uid, String userType) {
        this.productType = productType;
        this.version = version;
        this.uid = uid;
        this.userType = userType;
    }

    public String getProductType() {
        return productType;
    }

    public String getVersion() {
        return version;
    }

    public String getUid() {
        return uid;
    }

    public String getUserType() {
        return userType;
    }
}
