package cfca.sadk.org.bouncycastle.asn1.x500.style;

import cfca.sadk.org.bouncycastle.asn1.x500.RDN;
import cfca.sadk.org.bouncycastle.asn1.x500.X500Name;
import cfca.sadk.org.bouncycastle.asn1.x500.X500NameStyle;

/**
 * The toolkit's DN style: BC's attribute names, printed as "CN=..,OU=..,O=..,C=.." (most specific first).
 */
public class CFCANameStyle extends BCStyle {

    public static final X500NameStyle INSTANCE = new CFCANameStyle();

    protected CFCANameStyle() {
        super();
    }

    public String toString(X500Name name) {
        StringBuffer buf = new StringBuffer();
        RDN[] rdns = name.getRDNs();
        for (int i = rdns.length - 1; i >= 0; i--) {
            if (buf.length() > 0) {
                buf.append(',');
            }
            IETFUtils.appendRDN(buf, rdns[i], defaultSymbols);
        }
        return buf.toString();
    }
}
