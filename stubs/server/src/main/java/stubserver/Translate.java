// Stands in for the app's backend's machine translation (translate/submit): a small word table of its own, not a translator; words it doesn't know are kept as they are.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Translate {

    /** The languages of the table, in its columns' order (the app's target codes). */
    private static final String[] LANGUAGES = {"en", "es", "pt", "sw"};

    /** One row a word: the same word in each language above. */
    private static final String[][] WORDS = {
            {"hello", "hola", "olá", "habari"},
            {"good", "bueno", "bom", "nzuri"},
            {"morning", "mañana", "manhã", "asubuhi"},
            {"friend", "amigo", "amigo", "rafiki"},
            {"thanks", "gracias", "obrigado", "asante"},
            {"yes", "sí", "sim", "ndiyo"},
            {"no", "no", "não", "hapana"},
            {"water", "agua", "água", "maji"},
            {"food", "comida", "comida", "chakula"},
            {"house", "casa", "casa", "nyumba"},
            {"today", "hoy", "hoje", "leo"},
            {"see", "ver", "ver", "ona"},
            {"you", "tú", "você", "wewe"},
            {"my", "mi", "meu", "yangu"},
            {"love", "amor", "amor", "upendo"},
    };

    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    private Translate() {
    }

    static void register(StubServer s) {
        // q into the language target names; 400 for a target outside the table, or nothing to translate.
        s.on("/api/translate/submit", false, r -> {
            String q = r.s("q");
            int target = column(r.s("target"));
            if (q == null) {
                return err(400, "nothing to translate");
            }
            if (target < 0) {
                return err(400, "translation into " + r.s("target") + " is not available");
            }
            String[] source = new String[1];
            Matcher m = WORD.matcher(q);
            StringBuilder out = new StringBuilder();
            while (m.find()) {
                m.appendReplacement(out, Matcher.quoteReplacement(word(m.group(), target, source)));
            }
            m.appendTail(out);
            return ok(map("sourceLanguage", source[0] == null ? "" : source[0], "text", out.toString()));
        });
    }

    private static int column(String language) {
        for (int i = 0; language != null && i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equalsIgnoreCase(language)) {
                return i;
            }
        }
        return -1;
    }

    /** The word in the target language, its first letter's case kept; the first language it was found in goes to source. */
    private static String word(String w, int target, String[] source) {
        String lower = w.toLowerCase(Locale.ROOT);
        for (String[] row : WORDS) {
            for (int i = 0; i < row.length; i++) {
                if (row[i].equals(lower)) {
                    if (source[0] == null && i != target) {
                        source[0] = LANGUAGES[i];
                    }
                    String t = row[target];
                    return Character.isUpperCase(w.charAt(0)) ? Character.toUpperCase(t.charAt(0)) + t.substring(1) : t;
                }
            }
        }
        return w;
    }
}
