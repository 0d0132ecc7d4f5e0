/*
 * Covers the journal screen: listing today's entries of the site and opening one, filtering by a
 * category chosen on the filter screen, and mailing the journal to confirmed recipients. Results
 * from the filter and mail screens are handed back with receiveResult, using the Intent the
 * journal started. The journal then reloads or sends.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.model.Note;
import backend.Backend;
import fr.welnobex.activity.mce.MceActivity;
import fr.welnobex.activity.mce.MceDetailActivity;
import fr.welnobex.activity.mce.MceFiltreActivity;
import fr.welnobex.activity.mce.MceMailActivity;

@RunWith(RobolectricTestRunner.class)
public class MceTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Support.startBackend();
        Support.loggedIn(RuntimeEnvironment.getApplication(), 1, 1, 20, "Paul Martin", -1);
    }

    @After
    public void stop() {
        Support.stopBackend(backend);
    }

    /**
     * Returns the journal list only once its adapter holds exactly count rows, so a check never
     * sees a list that is still loading or one from before a reload.
     */
    private static ListView rows(Activity activity, int count) {
        ListView rows = activity.findViewById(R.id.list_grid);
        Support.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    @Test
    public void theJournalShowsTodaysEntriesOfTheSiteAndOpensOne() {
        MceActivity journal = Robolectric.buildActivity(MceActivity.class).setup().get();
        ListView rows = rows(journal, 2);
        assertEquals("Vitre fissurée", ((Note) rows.getAdapter().getItem(0)).body);
        rows.performItemClick(null, 0, 0);
        Intent detail = Support.nextScreen(journal);
        assertEquals(MceDetailActivity.class.getName(), detail.getComponent().getClassName());
        MceDetailActivity shown = Robolectric.buildActivity(MceDetailActivity.class, detail).setup().get();
        assertTrue(Support.texts(shown).contains("Hall d'entrée, côté parking"));
    }

    @Test
    public void theFilterReturnsTheChosenCategoryAndTheJournalReloadsWithIt() {
        MceActivity journal = Robolectric.buildActivity(MceActivity.class).setup().get();
        rows(journal, 2);
        // The filter menu item starts the filter screen; its Intent is kept so the answer can be
        // matched to it.
        shadowOf(journal).clickMenuItem(R.id.action_filtre);
        Intent asked = Support.nextScreen(journal);
        MceFiltreActivity filter = Robolectric.buildActivity(MceFiltreActivity.class, asked).setup().get();
        Spinner agents = filter.findViewById(R.id.spAgent);
        // The agent spinner is filled from the server and is awaited before a category is chosen.
        Support.await(() -> agents.getAdapter() != null);
        Spinner categories = filter.findViewById(R.id.spCategorie);
        categories.setSelection(2);
        filter.findViewById(R.id.btn_valide).performClick();
        Intent chosen = shadowOf(filter).getResultIntent();
        // Choosing the third category sends idCategorie -3; the getIntExtra defaults differ from
        // the expected values, so a missing extra fails.
        assertEquals(-3, chosen.getIntExtra("idCategorie", 0));
        assertEquals(0, chosen.getIntExtra("hdebut", -1));
        assertEquals(59, chosen.getIntExtra("minfin", -1));
        shadowOf(journal).receiveResult(asked, Activity.RESULT_OK, chosen);
        // The reloaded journal holds only the one entry of that category.
        ListView rows = rows(journal, 1);
        assertEquals("Vitre fissurée", ((Note) rows.getAdapter().getItem(0)).body);
    }

    @Test
    public void theJournalIsMailedToTheRecipientsConfirmed() {
        MceActivity journal = Robolectric.buildActivity(MceActivity.class).setup().get();
        rows(journal, 2);
        shadowOf(journal).clickMenuItem(R.id.action_send);
        Intent asked = Support.nextScreen(journal);
        MceMailActivity mail = Robolectric.buildActivity(MceMailActivity.class, asked).setup().get();
        ((EditText) mail.findViewById(R.id.editMail)).setText("chef@horizon.test");
        mail.findViewById(R.id.btn_valide).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sending needs the confirm dialog's positive button; the mail screen then finishes with
        // the recipients as its result.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.await(mail::isFinishing);
        Intent recipients = shadowOf(mail).getResultIntent();
        // Handing that result to the journal is what makes it send the mail.
        shadowOf(journal).receiveResult(asked, Activity.RESULT_OK, recipients);
        Support.await(() -> backend.table("mail").size() == 1);
        Map<String, String> sent = backend.table("mail").get(0);
        // Recipients are joined, each followed by "/": first an address the test did not type,
        // then the typed one. Entrees counts the two journal entries.
        assertEquals("accueil@horizon.test/chef@horizon.test/", sent.get("Destinataire"));
        assertEquals("2", sent.get("Entrees"));
    }
}
