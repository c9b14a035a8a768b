/*
 * Creates a Team note, reads its id from the returned map and files two child notes under it. The
 * update, get, children, search and ask calls then all run on notes made in this run. The last
 * lookup uses an id that no note has, and main prints the LeashError message rather than failing.
 */
import build.leash.integration.SliteClient;
import build.leash.integration.SliteClient.*;
import build.leash.sdk.LeashError;
import build.leash.sdk.LeashIntegrations;

import java.util.Map;

/** Uses all six calls on notes it creates, then asks for a note that does not exist. */
public class SliteExample {
    public static void main(String[] args) throws LeashError {
        SliteClient slite = new SliteClient(new LeashIntegrations());
        Object team = slite.createNote(new CreateNoteParams().title("Team").markdown("# Team"));
        System.out.println("createNote: " + team);
        // createNote returns an untyped Object, so it is cast to a Map to read the id. A result of
        // another shape throws ClassCastException here.
        String teamId = (String) ((Map<?, ?>) team).get("id");
        slite.createNote(new CreateNoteParams().title("Onboarding").parentnoteid(teamId).markdown("New hires get a laptop."));
        slite.createNote(new CreateNoteParams().title("Holidays").parentnoteid(teamId).markdown("The office closes on holidays."));
        System.out.println("updateNote: " + slite.updateNote(new UpdateNoteParams().noteid(teamId).html("<h1>Team</h1>")));
        System.out.println("getNote: " + slite.getNote(new GetNoteParams().noteid(teamId).format("html")));
        System.out.println("getNoteChildren: " + slite.getNoteChildren(new GetNoteChildrenParams().noteid(teamId)));
        System.out.println("searchNotes: " + slite.searchNotes(new SearchNotesParams().query("office")));
        System.out.println("askSlite: " + slite.askSlite(new AskSliteParams().question("What do new hires get?")));
        try {
            slite.getNote(new GetNoteParams().noteid("no-such-note"));
        } catch (LeashError e) {
            System.out.println("LeashError: " + e.getMessage());
        }
    }
}
