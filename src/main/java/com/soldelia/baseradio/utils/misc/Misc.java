package com.soldelia.baseradio.utils.misc;

import java.text.Normalizer;
import java.util.Locale;

public class Misc {

    /**
     * Puts text in the form search_text is stored in: lower case, accents removed. Other
     * characters, such as the % of a LIKE pattern, are kept.
     */
    public static String normalize_string(String text) {
        // NFD splits é into e and a combining mark, which is then dropped, so "Café" gives "cafe".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /**
     * Turns a full URL into the path on its host; a value with no domain, or null, is returned as
     * it is.
     */
    public static String remove_domain(String url) {
        return url == null ? null : url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
    }
}
