/*
 * A final name style that adds nothing to CFCANameStyle; only code in this package can construct
 * it.
 */
package cfca.sadk.x509.certificate;

import cfca.sadk.org.bouncycastle.asn1.x500.style.CFCANameStyle;

public final class CFCAStyle extends CFCANameStyle
{
    protected CFCAStyle()
    {
        super();
    }
}
