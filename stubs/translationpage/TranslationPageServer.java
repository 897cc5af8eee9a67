/*
 * Stand-in for the web translation page that TranslationService reads, which can't be had here:
 * a small HTTP server on this machine. It answers GET ?sl=<source>&tl=<target>&q=<text> with a page
 * that holds the translation after the marker the app reads, class="t0">, translated word by word
 * from the word list beside this file; unknown words pass through as they are.
 *
 * Start: java stubs/translationpage/TranslationPageServer.java [port] [word list]
 * then run the app with -Dtranslation.page=http://127.0.0.1:<port>/m
 */
package translationpage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class TranslationPageServer {

    /** Each line of the list, "en es hello hola", serves both directions. */
    static Map<String, String> readWords(Path file) throws IOException {
        Map<String, String> words = new HashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 4);
            if (parts.length == 4 && !line.startsWith("#")) {
                words.put(parts[0] + ":" + parts[1] + ":" + parts[2].toLowerCase(), parts[3]);
                words.put(parts[1] + ":" + parts[0] + ":" + parts[3].toLowerCase(), parts[2]);
            }
        }
        return words;
    }

    static String translate(Map<String, String> words, String source, String target, String text) {
        StringBuilder out = new StringBuilder();
        for (String word : text.split(" ")) {
            String known = words.get(source + ":" + target + ":" + word.toLowerCase());
            out.append(out.length() > 0 ? " " : "").append(known != null ? known : word);
        }
        return out.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    public static HttpServer start(int port, Path wordList) throws IOException {
        final Map<String, String> words = readWords(wordList);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> values = query(exchange.getRequestURI().getRawQuery());
                String translation = translate(words, values.get("sl"), values.get("tl"), values.getOrDefault("q", ""))
                        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>"
                        + "<div dir=\"ltr\" class=\"t0\">" + translation + "</div></body></html>\n")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(page);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        Path wordList = Paths.get(args.length > 1 ? args[1] : "stubs/translationpage/words.txt");
        HttpServer server = start(port, wordList);
        System.out.println("Translation page on http://127.0.0.1:" + server.getAddress().getPort() + "/m");
    }
}
