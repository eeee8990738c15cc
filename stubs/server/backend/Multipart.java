/* Part of the backend stand-in: reads a multipart/form-data body into its named parts. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    static Map<String, byte[]> parse(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        // ISO-8859-1 maps every byte to one char, so the file's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher name = NAME.matcher(part.substring(0, split));
            if (name.find()) {
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
