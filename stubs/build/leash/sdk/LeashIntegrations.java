/*
 * Every action reads or writes one notes map kept in creation order, so children, search hits and
 * ask-slite candidates come out in that order. create-note numbers ids note-1, note-2 and so on.
 * Each stored note handed back is a copy, so changing a result leaves the store as it was.
 */
package build.leash.sdk;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the SDK and the hosted notes service behind it: keeps one workspace of notes in
 * memory and answers the six "slite" actions from it, with no network. An unknown integration or
 * action throws LeashError.
 */
public class LeashIntegrations {
    /** Children per page of get-note-children; small, so the cursor is seen at work. */
    private static final int CHILDREN_PAGE_SIZE = 2;

    private final Map<String, Map<String, Object>> notes = new LinkedHashMap<>();
    private int nextId = 1;

    public Object call(String integration, String action, Map<String, Object> params) throws LeashError {
        if (!"slite".equals(integration)) throw new LeashError("Unknown integration: " + integration);
        switch (action) {
            case "create-note": {
                Map<String, Object> note = new LinkedHashMap<>();
                note.put("id", "note-" + nextId++);
                for (String key : new String[] {"title", "parentNoteId", "markdown", "html"}) note.put(key, params.get(key));
                note.put("updatedAt", Instant.now().toString());
                notes.put((String) note.get("id"), note);
                return new LinkedHashMap<>(note);
            }
            case "update-note": {
                Map<String, Object> note = find(params);
                for (String key : new String[] {"title", "markdown", "html"}) {
                    if (params.containsKey(key)) note.put(key, params.get(key));
                }
                note.put("updatedAt", Instant.now().toString());
                return new LinkedHashMap<>(note);
            }
            case "get-note": {
                Map<String, Object> note = new LinkedHashMap<>(find(params));
                note.put("content", note.get("html".equals(params.get("format")) ? "html" : "markdown"));
                return note;
            }
            case "get-note-children": {
                String parent = (String) find(params).get("id");
                List<Map<String, Object>> children = filtered(Map.of("parentNoteId", parent), "parentNoteId");
                int from = Integer.parseInt((String) params.getOrDefault("cursor", "0"));
                Map<String, Object> result = new LinkedHashMap<>(Map.of("notes", page(children, from, CHILDREN_PAGE_SIZE)));
                if (from + CHILDREN_PAGE_SIZE < children.size()) result.put("cursor", String.valueOf(from + CHILDREN_PAGE_SIZE));
                return result;
            }
            case "search-notes": {
                String query = Objects.toString(params.get("query"), "").toLowerCase();
                String after = (String) params.get("lastEditedAfter");
                List<Map<String, Object>> hits = filtered(params, "parentNoteId", "reviewState");
                hits.removeIf(note -> !text(note).toLowerCase().contains(query)
                        || after != null && !Instant.parse((String) note.get("updatedAt")).isAfter(Instant.parse(after)));
                int perPage = ((Double) params.getOrDefault("hitsPerPage", 10.0)).intValue();
                int page = ((Double) params.getOrDefault("page", 0.0)).intValue();
                return Map.of("hits", page(hits, page * perPage, perPage), "total", hits.size());
            }
            case "ask-slite": {
                Set<String> asked = words(Objects.toString(params.get("question"), ""));
                Map<String, Object> best = null;
                int bestShared = 0;
                for (Map<String, Object> note : filtered(params, "parentNoteId")) {
                    Set<String> shared = words(text(note));
                    shared.retainAll(asked);
                    if (shared.size() > bestShared) {
                        best = note;
                        bestShared = shared.size();
                    }
                }
                if (best == null) return Map.of("answer", "No note answers this question.", "sources", List.of());
                String answer = "From " + best.get("title") + ": " + Objects.toString(best.get("markdown"), (String) best.get("html"));
                return Map.of("answer", answer, "sources", page(List.of(best), 0, 1));
            }
            default:
                throw new LeashError("Unknown slite action: " + action);
        }
    }

    private Map<String, Object> find(Map<String, Object> params) throws LeashError {
        Map<String, Object> note = notes.get(params.get("noteId"));
        if (note == null) throw new LeashError("No note with id " + params.get("noteId"));
        return note;
    }

    /** The notes whose value for each given key equals the one in params, where params has it. */
    private List<Map<String, Object>> filtered(Map<String, Object> params, String... keys) {
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> note : notes.values()) {
            boolean keep = true;
            for (String key : keys) keep &= !params.containsKey(key) || Objects.equals(params.get(key), note.get(key));
            if (keep) kept.add(note);
        }
        return kept;
    }

    /** Copies of the notes from index from, at most size of them. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, int from, int size) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (int i = from; i < Math.min(from + size, all.size()); i++) copies.add(new LinkedHashMap<>(all.get(i)));
        return copies;
    }

    private static String text(Map<String, Object> note) {
        return Objects.toString(note.get("title"), "") + "\n" + Objects.toString(note.get("markdown"), "") + "\n"
                + Objects.toString(note.get("html"), "");
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String word : text.toLowerCase().split("\\W+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }
}
