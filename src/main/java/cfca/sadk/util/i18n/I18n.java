package cfca.sadk.util.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The toolkit's messages, from the bundle cfca/sadk/util/i18n/message.properties; a key without a
 * message stands for itself.
 */
public final class I18n {

    private static final String BUNDLE = "cfca.sadk.util.i18n.message";

    private I18n() {
    }

    public static String getI18nMessage(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
