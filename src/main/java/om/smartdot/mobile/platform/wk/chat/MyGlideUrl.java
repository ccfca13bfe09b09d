/*
 * Glide URL model whose equality and hash include header values as well as the cache key. The same
 * URL with different headers therefore maps to separate cache entries.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class MyGlideUrl extends GlideUrl {
    /**
     * Lazily computed hash; 0 means not yet computed, so a hash that really is 0 gets recomputed
     * on every call.
     */
    private int mHashCode;

    public MyGlideUrl(URL url) {
        super(url);
    }

    public MyGlideUrl(String url) {
        super(url);
    }

    public MyGlideUrl(URL url, Headers headers) {
        super(url, headers);
    }

    public MyGlideUrl(String url, Headers headers) {
        super(url, headers);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GlideUrl) {
            GlideUrl other = (GlideUrl)obj;
            // Equality holds against any GlideUrl, not only this subclass, as long as cache keys
            // match and headers do not differ.
            return this.getCacheKey().equals(other.getCacheKey()) && !mapsDiffer(this.getHeaders(), other.getHeaders());
        }
        return false;
    }
    /**
     * Two null maps match, and exactly one null map differs. A null value and a key absent from
     * the right map both compare as an empty string. For example, left {a:null} and right {b:x}
     * have the same size, and the lookup of a on the right gives null, so they count as equal.
     */
    private static boolean mapsDiffer(Map<String, String> left, Map<String, String> right) {
        if (left == null || right == null) {
            return left != null || right != null;
        } else if (left.size() != right.size()) {
            return true;
        } else {
            Iterator entryIterator = left.entrySet().iterator();
            Map.Entry leftEntry;
            String leftV;
            String rightV;
            do {
                if (!entryIterator.hasNext()) {
                    return false;
                }
                leftEntry = (Map.Entry)entryIterator.next();
                leftV = leftEntry.getValue() == null ? "" : (String)leftEntry.getValue();
                rightV = right.get(leftEntry.getKey()) == null ? "" : right.get(leftEntry.getKey());
            } while(leftV.equals(rightV));
            return true;
        }
    }
    @Override
    public int hashCode() {
        if (this.mHashCode == 0) {
            this.mHashCode = this.getCacheKey().hashCode();
            if(getHeaders()!=null) {
                Iterator keyIterator = getHeaders().keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    if (getHeaders().get(key) != null) {
                        // Only header values feed the hash; keys are ignored and null values
                        // skipped. With cache-key hash h and one value v, the result is
                        // h*31+v.hashCode().
                        this.mHashCode = this.mHashCode * 31 + getHeaders().get(key).hashCode();
                    }
                }
            }
        }
        return this.mHashCode;
    }
}
