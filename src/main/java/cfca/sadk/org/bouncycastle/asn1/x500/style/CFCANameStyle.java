package cfca.sadk.org.bouncycastle.asn1.x500.style;

import cfca.sadk.org.bouncycastle.asn1.x500.X500NameStyle;

/**
 * The toolkit's DN style (BC's attribute names and string form); the toolkit's CFCAStyle extends it.
 */
public class CFCANameStyle extends BCStyle {

    public static final X500NameStyle INSTANCE = new CFCANameStyle();

    protected CFCANameStyle() {
        super();
    }
}
