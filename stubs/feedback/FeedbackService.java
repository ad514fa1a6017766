// Stand-in for the feedback web service that the Feedback screen posts to. It takes the form's
// POST (title, detail, email, learnid), checks it, appends each accepted feedback to a file and
// answers as that service does: [{"success":"1"|"0","message":"..."}]. A feedback already
// received is refused.
// Alone: java -cp target/classes feedback.FeedbackService PORT [FILE]
package feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FeedbackService {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}";

    private final HttpServer server;
    private final Path store;
    private final Set<String> received = new HashSet<String>();

    /** Listens on 127.0.0.1 at the given port (0 picks a free one) and keeps feedback in store. */
    public FeedbackService(int port, Path store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String title = form.getOrDefault("title", "").trim();
        String detail = form.getOrDefault("detail", "").trim();
        String email = form.getOrDefault("email", "").trim();

        List<String> missing = new ArrayList<String>();
        if (title.isEmpty()) missing.add("a title");
        if (detail.isEmpty()) missing.add("a description");
        if (!email.matches(EMAIL)) missing.add("a valid email address");

        String line = String.join("\t", email, title, detail.replace("\n", "\\n"), form.getOrDefault("learnid", "")) + "\n";
        String reply;
        if (!missing.isEmpty()) {
            reply = answer("0", "Feedback not sent: it needs " + String.join(", ", missing) + ".");
        } else if (!keep(line)) {
            reply = answer("0", "This feedback was already received.");
        } else {
            reply = answer("1", "Thank you for your feedback, " + email + ".");
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized boolean keep(String line) throws IOException {
        if (!received.add(line)) {
            return false;
        }
        Files.write(store, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return true;
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String answer(String success, String message) {
        String quoted = message.replace("\\", "\\\\").replace("\"", "\\\"").replace("\t", " ").replace("\n", " ");
        return "[{\"success\":\"" + success + "\",\"message\":\"" + quoted + "\"}]";
    }

    public static void main(String[] args) throws IOException {
        FeedbackService service = new FeedbackService(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "feedback.txt"));
        service.start();
        System.out.println("Feedback service on http://127.0.0.1:" + service.getPort() + "/ws_feedback.php");
    }
}
