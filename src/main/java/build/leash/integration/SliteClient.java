/*
 * Wraps six Slite actions as typed calls through one shared LeashIntegrations gateway. A caller
 * fills a params builder with chained setters. Each public method turns that builder into a map
 * with toMap and passes the map to leash.call, along with the provider name "slite" and a fixed
 * action name. It returns whatever Object the gateway gives back. The builders do no validation,
 * so a required field left unset still travels as a null value under its key, and any LeashError
 * from the gateway propagates unchanged.
 */
package build.leash.integration;

import build.leash.sdk.LeashError;
import build.leash.sdk.LeashIntegrations;

import java.util.HashMap;
import java.util.Map;

public class SliteClient {
    /**
     * Every action goes through this gateway. The constructor does not check it for null, so a
     * null here only fails when the first action is called.
     */
    private final LeashIntegrations leash;

    public SliteClient(LeashIntegrations leash) {
        this.leash = leash;
    }

    /**
     * Each setter returns this so calls can chain, and setting a field twice keeps only the last
     * value.
     */
    public static class SearchNotesParams {
        private String query;
        private String parentnoteid;
        private String reviewstate;
        /**
         * These numbers are boxed Doubles, so null means absent; a page of 2 is stored as 2.0.
         */
        private Double page;
        private Double hitsperpage;
        private String lasteditedafter;
        private Boolean includearchived;

        public SearchNotesParams query(String query) { this.query = query; return this; }
        public SearchNotesParams parentnoteid(String parentnoteid) { this.parentnoteid = parentnoteid; return this; }
        public SearchNotesParams reviewstate(String reviewstate) { this.reviewstate = reviewstate; return this; }
        public SearchNotesParams page(Double page) { this.page = page; return this; }
        public SearchNotesParams hitsperpage(Double hitsperpage) { this.hitsperpage = hitsperpage; return this; }
        public SearchNotesParams lasteditedafter(String lasteditedafter) { this.lasteditedafter = lasteditedafter; return this; }
        public SearchNotesParams includearchived(Boolean includearchived) { this.includearchived = includearchived; return this; }

        /**
         * The query key is always written, even when null, while the optional keys appear only
         * when set. For example, with only query and page 2.0 set, the map holds exactly the keys
         * query and page. The wire keys are camelCase strings here, so renaming a Java field does
         * not change what is sent.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("query", this.query);
            if (this.parentnoteid != null) map.put("parentNoteId", this.parentnoteid);
            if (this.reviewstate != null) map.put("reviewState", this.reviewstate);
            if (this.page != null) map.put("page", this.page);
            if (this.hitsperpage != null) map.put("hitsPerPage", this.hitsperpage);
            if (this.lasteditedafter != null) map.put("lastEditedAfter", this.lasteditedafter);
            if (this.includearchived != null) map.put("includeArchived", this.includearchived);
            return map;
        }
    }

    public static class AskSliteParams {
        private String question;
        private String parentnoteid;

        public AskSliteParams question(String question) { this.question = question; return this; }
        public AskSliteParams parentnoteid(String parentnoteid) { this.parentnoteid = parentnoteid; return this; }

        /**
         * The question key is always present, holding null if never set; parentNoteId is added
         * only when set.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("question", this.question);
            if (this.parentnoteid != null) map.put("parentNoteId", this.parentnoteid);
            return map;
        }
    }

    public static class GetNoteParams {
        private String noteid;
        private String format;

        public GetNoteParams noteid(String noteid) { this.noteid = noteid; return this; }
        public GetNoteParams format(String format) { this.format = format; return this; }

        /**
         * noteId is written unconditionally, while format is left out of the map entirely when
         * null.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("noteId", this.noteid);
            if (this.format != null) map.put("format", this.format);
            return map;
        }
    }

    public static class GetNoteChildrenParams {
        private String noteid;
        private String cursor;

        public GetNoteChildrenParams noteid(String noteid) { this.noteid = noteid; return this; }
        public GetNoteChildrenParams cursor(String cursor) { this.cursor = cursor; return this; }

        /**
         * The cursor key is omitted when null, so a call without one sends only noteId.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("noteId", this.noteid);
            if (this.cursor != null) map.put("cursor", this.cursor);
            return map;
        }
    }

    public static class CreateNoteParams {
        private String title;
        private String parentnoteid;
        private String markdown;
        private String html;

        public CreateNoteParams title(String title) { this.title = title; return this; }
        public CreateNoteParams parentnoteid(String parentnoteid) { this.parentnoteid = parentnoteid; return this; }
        public CreateNoteParams markdown(String markdown) { this.markdown = markdown; return this; }
        public CreateNoteParams html(String html) { this.html = html; return this; }

        /**
         * The title key is always sent. markdown and html are handled independently, so setting
         * both sends both keys and nothing here chooses between them.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("title", this.title);
            if (this.parentnoteid != null) map.put("parentNoteId", this.parentnoteid);
            if (this.markdown != null) map.put("markdown", this.markdown);
            if (this.html != null) map.put("html", this.html);
            return map;
        }
    }

    public static class UpdateNoteParams {
        private String noteid;
        private String title;
        private String markdown;
        private String html;

        public UpdateNoteParams noteid(String noteid) { this.noteid = noteid; return this; }
        public UpdateNoteParams title(String title) { this.title = title; return this; }
        public UpdateNoteParams markdown(String markdown) { this.markdown = markdown; return this; }
        public UpdateNoteParams html(String html) { this.html = html; return this; }

        /**
         * The noteId key is always sent, and the other keys are sent only when non-null. An update
         * that sets no other fields sends a map holding just noteId.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("noteId", this.noteid);
            if (this.title != null) map.put("title", this.title);
            if (this.markdown != null) map.put("markdown", this.markdown);
            if (this.html != null) map.put("html", this.html);
            return map;
        }
    }

    /**
     * params must not be null, because toMap is called on it directly and would throw
     * NullPointerException before the gateway is reached.
     */
    public Object searchNotes(SearchNotesParams params) throws LeashError {
        return leash.call("slite", "search-notes", params.toMap());
    }

    public Object askSlite(AskSliteParams params) throws LeashError {
        return leash.call("slite", "ask-slite", params.toMap());
    }

    public Object getNote(GetNoteParams params) throws LeashError {
        return leash.call("slite", "get-note", params.toMap());
    }

    public Object getNoteChildren(GetNoteChildrenParams params) throws LeashError {
        return leash.call("slite", "get-note-children", params.toMap());
    }

    /**
     * Same pattern as the other actions; this client adds no retry or handling of a LeashError.
     */
    public Object createNote(CreateNoteParams params) throws LeashError {
        return leash.call("slite", "create-note", params.toMap());
    }

    public Object updateNote(UpdateNoteParams params) throws LeashError {
        return leash.call("slite", "update-note", params.toMap());
    }
}
