/*
 * Tests each SliteClient call against the LeashIntegrations it is built with, reading results as
 * untyped maps and lists through the get and first helpers. Most tests first create notes and then
 * check counts and ids, so they rely on an empty workspace. That holds because JUnit Jupiter by
 * default builds a new instance, and so a new slite field, for each test method. Two tests never
 * touch stored notes: one checks params toMap output, and the other swaps in an integration whose
 * call fails the test.
 */
package build.leash.integration;

import static java.util.Collections.singletonMap;
import static org.junit.jupiter.api.Assertions.*;

import build.leash.integration.SliteClient.*;
import build.leash.sdk.LeashError;
import build.leash.sdk.LeashIntegrations;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class SliteClientTest {
    private final SliteClient slite = new SliteClient(new LeashIntegrations());

    /**
     * The unchecked cast means a result that is not a Map fails the test with ClassCastException
     * rather than an assertion message.
     */
    private static Object get(Object result, String key) {
        return ((Map<?, ?>) result).get(key);
    }

    /**
     * An empty list under the key throws IndexOutOfBoundsException.
     */
    private static Object first(Object result, String key) {
        return ((List<?>) get(result, key)).get(0);
    }

    /**
     * Callers pass null as parent for a top-level note.
     */
    private String create(String title, String parent, String markdown) throws LeashError {
        return (String) get(slite.createNote(new CreateNoteParams().title(title).parentnoteid(parent).markdown(markdown)), "id");
    }

    @Test
    void createAndGetNoteInEitherFormat() throws LeashError {
        // Both bodies are set, so the format option alone picks which one comes back as content:
        // no format gives the markdown, and "html" gives the html.
        String id = (String) get(slite.createNote(new CreateNoteParams().title("T").markdown("*m*").html("<em>m</em>")), "id");
        assertEquals("*m*", get(slite.getNote(new GetNoteParams().noteid(id)), "content"));
        assertEquals("<em>m</em>", get(slite.getNote(new GetNoteParams().noteid(id).format("html")), "content"));
    }

    @Test
    void updateNoteChangesOnlyGivenFields() throws LeashError {
        String id = create("Old", null, "body");
        // Only title is set here, so the markdown given at creation must survive the update.
        slite.updateNote(new UpdateNoteParams().noteid(id).title("New"));
        Object note = slite.getNote(new GetNoteParams().noteid(id));
        assertEquals(List.of("New", "body"), List.of(get(note, "title"), get(note, "markdown")));
    }

    @Test
    void getNoteChildrenPagesWithCursor() throws LeashError {
        String parent = create("Parent", null, "");
        for (String title : new String[] {"A", "B", "C"}) create(title, parent, "");
        // A top-level note that must not show up among Parent's children.
        create("Other", null, "");
        Object page = slite.getNoteChildren(new GetNoteChildrenParams().noteid(parent));
        assertEquals(2, ((List<?>) get(page, "notes")).size());
        // The first page is expected to hold A and B plus a cursor. The second page, fetched with
        // that cursor, holds only C, and its missing cursor marks the end.
        page = slite.getNoteChildren(new GetNoteChildrenParams().noteid(parent).cursor((String) get(page, "cursor")));
        assertEquals("C", get(first(page, "notes"), "title"));
        assertNull(get(page, "cursor"));
    }

    @Test
    void searchNotesFiltersAndPages() throws LeashError {
        String parent = create("Team", null, "");
        create("Budget", parent, "");
        create("Trip", parent, "the BUDGET");
        create("Budget elsewhere", null, "");
        // Budget, Trip and Budget elsewhere all match budget in any case. The parent filter drops
        // Budget elsewhere, so total is 2. With one hit per page, page 1 is the second hit, Trip,
        // so pages count from 0. Page and hitsPerPage are passed as doubles.
        Object found = slite.searchNotes(new SearchNotesParams().query("budget").parentnoteid(parent).page(1.0).hitsperpage(1.0));
        assertEquals(List.of(2, "Trip"), List.of(get(found, "total"), get(first(found, "hits"), "title")));
        // No note here was created with a review state, so filtering on one finds nothing, and a
        // lastEditedAfter far in the future excludes every note.
        assertEquals(0, get(slite.searchNotes(new SearchNotesParams().query("budget").reviewstate("verified")), "total"));
        assertEquals(0, get(slite.searchNotes(new SearchNotesParams().lasteditedafter("2999-01-01T00:00:00Z")), "total"));
    }

    @Test
    void askSliteAnswersFromTheBestNote() throws LeashError {
        create("Holidays", null, "Office closes on holidays");
        String id = create("Onboarding", null, "New hires get a laptop");
        // The question shares new, hires and get with Onboarding and no word with Holidays, so
        // Onboarding must be the first source. A word found in no note gives an empty sources
        // list.
        assertEquals(id, get(first(slite.askSlite(new AskSliteParams().question("What do new hires get?")), "sources"), "id"));
        assertEquals(List.of(), get(slite.askSlite(new AskSliteParams().question("zebra")), "sources"));
    }

    @Test
    void toMapPutsMainFieldAlwaysAndOptionsOnlyWhenSet() {
        // singletonMap is used because it allows a null value, which Map.of rejects. Each params
        // object with nothing set must map its main key, and only that key, to null.
        Map<String, Object> noteId = singletonMap("noteId", null);
        assertEquals(List.of(singletonMap("query", null), singletonMap("question", null), noteId, noteId, singletonMap("title", null), noteId),
                List.of(new SearchNotesParams().toMap(), new AskSliteParams().toMap(), new GetNoteParams().toMap(),
                        new GetNoteChildrenParams().toMap(), new CreateNoteParams().toMap(), new UpdateNoteParams().toMap()));
        // Once every option is set, each appears under its camel-case key beside query, including
        // page set to 0.0 and includeArchived.
        assertEquals(Set.of("query", "parentNoteId", "reviewState", "page", "hitsPerPage", "lastEditedAfter", "includeArchived"),
                new SearchNotesParams().parentnoteid("p").reviewstate("r").page(0.0).hitsperpage(5.0)
                        .lasteditedafter("d").includearchived(true).toMap().keySet());
        // A later setter call replaces the earlier value.
        assertEquals("second", new GetNoteParams().format("first").format("second").toMap().get("format"));
    }

    @Test
    void nullParamsThrowBeforeAnyCall() {
        // Passing requires each call to throw NullPointerException on null params inside
        // SliteClient, before it reaches this call method.
        SliteClient failing = new SliteClient(new LeashIntegrations() {
            @Override
            public Object call(String integration, String action, Map<String, Object> params) {
                throw new AssertionError("call made");
            }
        });
        for (Executable call : List.<Executable>of(() -> failing.searchNotes(null), () -> failing.askSlite(null),
                () -> failing.getNote(null), () -> failing.getNoteChildren(null), () -> failing.createNote(null),
                () -> failing.updateNote(null))) {
            assertThrows(NullPointerException.class, call);
        }
    }

    @Test
    void missingNoteRaisesLeashError() {
        assertThrows(LeashError.class, () -> slite.getNote(new GetNoteParams().noteid("none")));
    }
}
