/*
 * Stand-in for the app's HTTP server, used for tests and the start command only.
 * Writes one flat JSON object by hand: string values (escaped) and plain numbers.
 */
package standin;

final class Json {
    private final StringBuilder sb = new StringBuilder("{");
    private boolean first = true;

    Json put(String key, String value) {
        key(key);
        quote(value == null ? "" : value);
        return this;
    }

    Json put(String key, int value) {
        key(key);
        sb.append(value);
        return this;
    }

    private void key(String key) {
        if (!first) {
            sb.append(',');
        }
        first = false;
        quote(key);
        sb.append(':');
    }

    private void quote(String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    static String status(String status) {
        return new Json().put("auth_status", status).toString();
    }

    @Override
    public String toString() {
        return sb.toString() + "}";
    }
}
