// Stand-in for the news server behind the app's *_request URLs: a small working HTTP server on
// 127.0.0.1:8089, seeded from stubs/server/news-data.json, serving its placeholder images from
// stubs/server/img. Pages are cut by offset; comments posted are stored and come back in their
// thread, answers under their parent.
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {
    public static final int PORT = 8089;
    private static final String BASE = "http://127.0.0.1:" + PORT;
    private static final int PAGE_SIZE = 10;
    /** The server's clock is one hour behind the app's (Config.SERVER_TIME_OFFSET). */
    private static final long SERVER_TIME_OFFSET = 60 * 60 * 1000;
    private static final Path DIR = Paths.get("stubs", "server");

    private final JsonObject mData;
    private final long mStartTime = System.currentTimeMillis();
    private final List<String> mUnregisteredTokens = new ArrayList<>();
    private HttpServer mServer;

    public NewsServer() throws IOException {
        mData = new Gson().fromJson(Files.readString(DIR.resolve("news-data.json")), JsonObject.class);
    }

    public static void main(String[] args) throws IOException {
        new NewsServer().start();
        System.out.println("News server on " + BASE);
    }

    public NewsServer start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized List<String> getUnregisteredTokens() {
        return new ArrayList<>(mUnregisteredTokens);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/img/")) {
                Path file = DIR.resolve("img").resolve(Paths.get(path).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            JsonElement answer = answer(path, query);
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, Map<String, String> q) {
        switch (path) {
            case "/categories":
                return mData.get("categories");
            case "/articles": {
                JsonArray articles = new JsonArray();
                for (JsonObject article : objects("articles")) {
                    if (!q.containsKey("category") || q.get("category").equals(str(article, "categorie"))) {
                        articles.add(article(article));
                    }
                }
                return page(articles, Integer.parseInt(q.getOrDefault("offset", "0")));
            }
            case "/article": {
                JsonArray found = new JsonArray();
                JsonObject article = find("articles", q.get("id"));
                if (article != null) {
                    found.add(article(article));
                }
                return found;
            }
            case "/related": {
                JsonArray related = new JsonArray();
                JsonObject article = find("articles", q.get("id"));
                for (JsonObject other : objects("articles")) {
                    if (article != null && related.size() < 3 && !other.equals(article)
                            && str(other, "categorie").equals(str(article, "categorie"))) {
                        related.add(article(other));
                    }
                }
                return related;
            }
            case "/comments/last": {
                JsonArray thread = thread("article", q.get("id"), "0");
                JsonArray last = new JsonArray();
                for (int i = Math.max(0, thread.size() - 3); i < thread.size(); i++) {
                    last.add(thread.get(i));
                }
                return last;
            }
            case "/comments":
                return q.containsKey("blog") ? thread("blog", q.get("blog"), "0") : thread("article", q.get("id"), "0");
            case "/comments/answers":
                return thread("article", q.get("id"), q.get("comment"));
            case "/comments/post":
                return post(q);
            case "/blogs": {
                JsonArray blogs = new JsonArray();
                for (JsonObject blog : objects("blogs")) {
                    blogs.add(blog(blog));
                }
                return page(blogs, Integer.parseInt(q.getOrDefault("offset", "0")));
            }
            case "/gallery": {
                JsonArray gallery = new JsonArray();
                JsonObject galleries = mData.getAsJsonObject("galleries");
                if (galleries.has(q.get("id"))) {
                    for (JsonElement image : galleries.getAsJsonArray(q.get("id"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("thumb_full_path", image(image.getAsString()));
                        gallery.add(item);
                    }
                }
                return gallery;
            }
            case "/unregister_token": {
                String token = q.getOrDefault("token", "");
                JsonObject recorded = new JsonObject();
                if (!token.isEmpty()) {
                    mUnregisteredTokens.add(token);
                }
                recorded.addProperty("IsRecorded", token.isEmpty() ? "non" : "oui");
                return recorded;
            }
            default:
                return null;
        }
    }

    private JsonObject post(Map<String, String> q) {
        String owner = q.containsKey("blog") ? "blog" : "article";
        String ownerId = q.get(owner.equals("blog") ? "blog" : "id");
        String content = q.get("comment");
        if (ownerId == null || content == null || content.isEmpty()) {
            throw new IllegalArgumentException("a comment needs its article and its text");
        }
        JsonArray comments = mData.getAsJsonArray("comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(comments.size() + 1));
        comment.addProperty(owner, ownerId);
        String parent = q.getOrDefault("parent", "");
        comment.addProperty("parent", parent.isEmpty() ? "0" : parent);
        comment.addProperty("auteur", "Lecteur");
        comment.addProperty("content", content);
        comment.addProperty("minutes", -(System.currentTimeMillis() - mStartTime) / 60000);
        comments.add(comment);
        JsonObject status = new JsonObject();
        status.addProperty("status", "ok");
        return status;
    }

    /** The comments of an article or a blog post under one parent ("0": the thread), oldest first. */
    private JsonArray thread(String owner, String ownerId, String parent) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : objects("comments")) {
            if (comment.has(owner) && str(comment, owner).equals(ownerId) && str(comment, "parent").equals(parent)) {
                found.add(comment);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("minutes").getAsLong(), a.get("minutes").getAsLong()));
        JsonArray thread = new JsonArray();
        for (JsonObject comment : found) {
            int answers = 0;
            for (JsonObject other : objects("comments")) {
                if (str(other, "parent").equals(str(comment, "id"))) {
                    answers++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", str(comment, "id"));
            out.addProperty("auteur", str(comment, "auteur"));
            out.addProperty("content", str(comment, "content"));
            out.addProperty("date", date(comment));
            out.addProperty("temps_passe", ago(comment));
            out.addProperty("nombre_reponse", String.valueOf(answers));
            thread.add(out);
        }
        return thread;
    }

    private JsonObject article(JsonObject a) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "titre", "auteur", "categorie", "content", "IsAlbum",
                "IsVideoInSide", "video_type", "video_id", "view_count"}) {
            out.addProperty(key, str(a, key));
        }
        out.addProperty("url", BASE + "/article?id=" + str(a, "id"));
        out.addProperty("image", image(str(a, "image")));
        out.addProperty("url_media", image(str(a, "image")));
        out.addProperty("content_type", "article");
        out.addProperty("video_link", str(a, "video_id").isEmpty() ? "" : "https://video.example/" + str(a, "video_id"));
        out.addProperty("comments", String.valueOf(thread("article", str(a, "id"), "0").size()));
        out.addProperty("date", date(a));
        out.addProperty("age_post", ago(a));
        return out;
    }

    private JsonObject blog(JsonObject b) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "blog_id", "blog_article_title", "blog_title",
                "blog_article_content", "blog_article_description"}) {
            out.addProperty(key, str(b, key));
        }
        out.addProperty("blog_url", BASE + "/blogs/" + str(b, "blogger"));
        out.addProperty("blog_article_url", BASE + "/blogs/" + str(b, "blogger") + "/" + str(b, "id"));
        out.addProperty("thumb", "blog.png");
        out.addProperty("thumb_full_path", image("blog"));
        out.addProperty("blogger_thumb", "avatar.png");
        out.addProperty("blogger_full_path_thumb", image("avatar"));
        out.addProperty("created_at", date(b));
        out.addProperty("created_time", date(b));
        out.addProperty("age_post", ago(b));
        return out;
    }

    private static JsonArray page(JsonArray items, int offset) {
        JsonArray page = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + PAGE_SIZE; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private String date(JsonObject item) {
        long time = mStartTime - item.get("minutes").getAsLong() * 60000 - SERVER_TIME_OFFSET;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static String ago(JsonObject item) {
        long minutes = Math.max(0, item.get("minutes").getAsLong());
        if (minutes < 60) {
            return "il y a " + minutes + " min";
        }
        return minutes < 1440 ? "il y a " + minutes / 60 + " h" : "il y a " + minutes / 1440 + " j";
    }

    private static String image(String name) {
        return BASE + "/img/" + name + ".png";
    }

    private List<JsonObject> objects(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray(name)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String name, String id) {
        for (JsonObject object : objects(name)) {
            if (str(object, "id").equals(id)) {
                return object;
            }
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    /** The app sends comment text percent-encoded as ISO-8859-1, the rest is plain ASCII. */
    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
