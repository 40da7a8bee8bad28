/*
 * Stand-in for the real server's data, part of apiserver.ApiServer (which replaces the app's real
 * server): reads seed.json from the class path and makes its generated rows (see the file's _comment).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Seed {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

    final JsonObject root;
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final LocalDate baseDate;
    private final String surnames;
    private final JsonArray given;

    Seed() {
        try (Reader in = new InputStreamReader(Seed.class.getResourceAsStream("/apiserver/seed.json"), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read apiserver/seed.json", e);
        }
        baseDate = LocalDate.parse(root.get("baseDate").getAsString(), DAY);
        surnames = root.getAsJsonObject("names").get("surnames").getAsString();
        given = root.getAsJsonObject("names").getAsJsonArray("given");
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("tables").entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            tables.put(e.getKey(), rows);
        }
        for (JsonElement g : root.getAsJsonArray("generate")) {
            JsonObject gen = g.getAsJsonObject();
            List<JsonObject> rows = tables.get(gen.get("table").getAsString());
            for (int i = 1; i <= gen.get("count").getAsInt(); i++) rows.add(expand(gen.get("row"), i).getAsJsonObject());
        }
        for (JsonObject r : tables.get("records")) fillSteps(r, root.getAsJsonObject("recordSteps"));
    }

    /** Gives a seeded report record the fields of the steps its state says it has passed. */
    private void fillSteps(JsonObject r, JsonObject steps) {
        int state = Integer.parseInt(r.get("state").getAsString());
        int i = Integer.parseInt(r.get("id").getAsString());
        LocalDateTime date = LocalDateTime.parse(r.get("date").getAsString(), MINUTE);
        boolean live = state != 8;
        if (live && state >= 1) setIfAbsent(r, "reportTime", date.plusHours(1).format(MINUTE));
        if (live && state >= 2) {
            setIfAbsent(r, "expectedVisitTime", date.plusDays(2).format(MINUTE));
            setIfAbsent(r, "takeLook", expand(steps.get("takeLook"), i));
        }
        if (live && state >= 3) {
            setIfAbsent(r, "visitTime", date.plusDays(2).plusHours(3).format(MINUTE));
            setIfAbsent(r, "visitImg", expand(steps.get("visitImg"), i));
        }
        if (live && state >= 4) {
            setIfAbsent(r, "subscribeTime", date.plusDays(5).format(MINUTE));
            JsonObject sub = expand(steps.get("subscribe"), i).getAsJsonObject();
            sub.add("username", r.get("username"));
            sub.add("mobile", r.get("mobile"));
            setIfAbsent(r, "subscribe", sub);
        }
        if (live && state >= 5) {
            setIfAbsent(r, "reachDealTime", date.plusDays(9).format(MINUTE));
            setIfAbsent(r, "reachDeal", expand(steps.get("reachDeal"), i));
        }
        if (live && state >= 6) setIfAbsent(r, "commission", expand(steps.get("commission"), i));
        if (state == 7) setIfAbsent(r, "commissionTime", date.plusDays(30).format(MINUTE));
        if (state == 8) setIfAbsent(r, "expireTime", date.plusDays(3).format(MINUTE));
    }

    private static void setIfAbsent(JsonObject o, String key, Object value) {
        if (!o.has(key)) o.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(value.toString()));
    }

    /** A copy of the template with every placeholder of its strings filled for row i. */
    JsonElement expand(JsonElement t, int i) {
        if (t.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : t.getAsJsonObject().entrySet()) o.add(e.getKey(), expand(e.getValue(), i));
            return o;
        }
        if (t.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : t.getAsJsonArray()) a.add(expand(e, i));
            return a;
        }
        if (t.isJsonPrimitive() && t.getAsJsonPrimitive().isString()) {
            Matcher m = PLACEHOLDER.matcher(t.getAsString());
            StringBuffer sb = new StringBuffer();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(placeholder(m.group(1), i)));
            m.appendTail(sb);
            return new JsonPrimitive(sb.toString());
        }
        return t.deepCopy();
    }

    private String placeholder(String p, int i) {
        if (p.startsWith("name:")) {
            int k = (int) eval(p.substring(5), i);
            return surnames.charAt(k % surnames.length()) + given.get(k / surnames.length() % given.size()).getAsString();
        }
        if (p.startsWith("date:")) return baseDate.minusDays(eval(p.substring(5), i)).format(DAY);
        if (p.startsWith("pick:")) {
            int colon = p.indexOf(':', 5);
            String[] options = p.substring(colon + 1).split("\\|");
            return options[(int) Math.floorMod(eval(p.substring(5, colon), i), (long) options.length)];
        }
        int colon = p.indexOf(':');
        if (colon < 0) return String.valueOf(eval(p, i));
        return String.format("%0" + p.substring(colon + 1) + "d", eval(p.substring(0, colon), i));
    }

    /** Integer arithmetic over i: + - * / % and brackets. */
    static long eval(String expr, int i) {
        return new Expr(expr.replace(" ", ""), i).sum();
    }

    private static final class Expr {
        private final String s;
        private final int i;
        private int p;

        Expr(String s, int i) {
            this.s = s;
            this.i = i;
        }

        long sum() {
            long v = product();
            while (p < s.length() && (s.charAt(p) == '+' || s.charAt(p) == '-')) v = s.charAt(p++) == '+' ? v + product() : v - product();
            return v;
        }

        long product() {
            long v = atom();
            while (p < s.length() && "*/%".indexOf(s.charAt(p)) >= 0) {
                char op = s.charAt(p++);
                long w = atom();
                v = op == '*' ? v * w : op == '/' ? v / w : v % w;
            }
            return v;
        }

        long atom() {
            char c = s.charAt(p);
            if (c == '(') {
                p++;
                long v = sum();
                p++;
                return v;
            }
            if (c == 'i') {
                p++;
                return i;
            }
            int start = p;
            while (p < s.length() && Character.isDigit(s.charAt(p))) p++;
            if (start == p) throw new IllegalArgumentException("bad expression in seed.json: " + s);
            return Long.parseLong(s.substring(start, p));
        }
    }
}
