/*
 * Exercises the key screens against the Backend. Reading a key's NFC tag opens its edit screen,
 * its reception or a new-key form. Lending, giving back, renaming, receiving, observing and adding
 * a site are each checked against the rows the backend stores. tag and readKey turn a hex id into
 * the Intent a tag read sends and return the screen it starts; the other suites reuse tag to
 * simulate scans. Forms are first submitted empty to show the required field's error, then filled
 * and submitted again.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.AutoCompleteTextView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.model.Badge;
import app.model.Contact;
import backend.Backend;
import fr.welnobex.activity.keys.AddEditKeyActivity;
import fr.welnobex.activity.keys.KeyEditActivity;
import fr.welnobex.activity.keys.KeyHistoryActivity;
import fr.welnobex.activity.keys.KeyObsActivity;
import fr.welnobex.activity.keys.KeyReceptionActivity;
import fr.welnobex.activity.keys.NouvelleCleActivity;
import fr.welnobex.activity.keys.SiteAddActivity;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {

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
     * Parses each pair of hex digits into one byte, so "04AAAA0001" gives 04 AA AA 00 01; the cast
     * keeps the low eight bits, so AA becomes a negative byte. An odd-length string drops its last
     * digit, and a non-hex pair throws NumberFormatException.
     */
    static Intent tag(String hex) {
        byte[] id = new byte[hex.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    /**
     * Ends when the reader either starts a screen or shows a toast, and returns the started
     * Intent, or null when a toast ended it.
     */
    private Intent readKey(boolean forReception, String hex) {
        ActivityController<AddEditKeyActivity> reader = Robolectric.buildActivity(AddEditKeyActivity.class,
                new Intent().putExtra("isForReception", forReception)).setup();
        reader.newIntent(tag(hex));
        // Toasts are cleared after the tag is delivered, so only a toast raised while waiting ends
        // the wait.
        ShadowToast.reset();
        // A one-slot array lets the lambda store the Intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        Support.await(() -> (next[0] = Support.nextScreen(reader.get())) != null || ShadowToast.getLatestToast() != null);
        return next[0];
    }

    /**
     * Reads the tag in edit mode and returns the key the edit screen receives in "_key_"; this is
     * only meaningful for a tag the server knows.
     */
    private Badge key(String hex) {
        return (Badge) readKey(false, hex).getSerializableExtra("_key_");
    }

    @Test
    public void aKeyTagReadOpensItsKeyItsReceptionOrANewKey() {
        Intent edit = readKey(false, "04AAAA0001");
        assertEquals(KeyEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Local technique", ((Badge) edit.getSerializableExtra("_key_")).label);
        // An unknown tag opens the new-key form with its hex id in "tagKey".
        Intent unknown = readKey(false, "04FFFF0000");
        assertEquals(NouvelleCleActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals("04FFFF0000", unknown.getStringExtra("tagKey"));
        assertEquals(KeyReceptionActivity.class.getName(), readKey(true, "04AAAA0003").getComponent().getClassName());
        // Reception mode refuses a key that is already registered, showing a toast instead of a
        // screen.
        readKey(true, "04AAAA0001");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cle_already_registred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownTagOnTheKeysTabIsRefusedToAGuard() {
        // Logs in again with other values, replacing the session set in start.
        Support.loggedIn(RuntimeEnvironment.getApplication(), 2, 1, 25, "Lea Durand", -1);
        app.ui.fragments.KeyFragment tab = new app.ui.fragments.KeyFragment();
        // A plain FragmentActivity hosts the tab, and commitNow attaches it at once so that
        // onTagRead can be called right after.
        Activity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        ((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.onTagRead(new byte[]{0x04, (byte) 0xFF, (byte) 0xFF, 0, 0});
        Support.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.getString(R.string.cle_inconnu), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewKeyIsCreatedAndThenFoundByItsTag() {
        NouvelleCleActivity create = Robolectric.buildActivity(NouvelleCleActivity.class, new Intent().putExtra("tagKey", "04BBBB0009")).setup().get();
        Spinner stocks = create.findViewById(R.id.spinner);
        Support.await(() -> stocks.getAdapter() != null);
        create.findViewById(R.id.fab).performClick();
        assertNotNull(create.nameInput.getError());
        create.nameInput.setText("Bureau direction");
        create.findViewById(R.id.fab).performClick();
        assertTrue(create.isFinishing());
        Support.await(() -> backend.find("cle", "Tag", "04BBBB0009") != null);
        // Reading the new tag back shows what the server stored: the name, the storage label and
        // the width.
        Badge found = key("04BBBB0009");
        assertEquals("Bureau direction", found.label);
        assertEquals("Armoire à clés du poste", found.status.label);
        assertEquals(-10, found.width);
    }

    @Test
    public void aKeyLentShowsInItsHistoryAndIsGivenBack() {
        // key reads the stored key through the tag reader first, so the edit screen starts from
        // the server's row.
        KeyEditActivity edit = Robolectric.buildActivity(KeyEditActivity.class, new Intent().putExtra("_key_", key("04AAAA0001"))).setup().get();
        edit.findViewById(R.id.btnPreter).performClick();
        assertNotNull(edit.personInput.getError());
        edit.personInput.setText("Électricien");
        edit.findViewById(R.id.btnPreter).performClick();
        Map<String, String> saved = backend.byId("cle", 1);
        // Lending needs the person field; once it is set, Etat becomes "1" and ToPersonne holds
        // that text.
        Support.await(() -> "1".equals(saved.get("Etat")));
        assertEquals("Électricien", saved.get("ToPersonne"));
        KeyHistoryActivity history = Robolectric.buildActivity(KeyHistoryActivity.class).setup().get();
        ListView rows = history.findViewById(R.id.list_grid);
        Support.await(() -> rows.getAdapter() != null);
        // The new lending is the fifth and last history row.
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("Électricien", ((app.model.Booking) rows.getAdapter().getItem(4)).comment);
        // The key is read again so the second screen sees it as lent before giving it back, which
        // sets Etat to "10".
        KeyEditActivity back = Robolectric.buildActivity(KeyEditActivity.class, new Intent().putExtra("_key_", key("04AAAA0001"))).setup().get();
        back.findViewById(R.id.btnRendre).performClick();
        Support.await(() -> "10".equals(saved.get("Etat")));
    }

    @Test
    public void aKeysDetailsAreSaved() {
        KeyEditActivity edit = Robolectric.buildActivity(KeyEditActivity.class, new Intent().putExtra("_key_", key("04AAAA0002"))).setup().get();
        Support.await(() -> ((Spinner) edit.findViewById(R.id.spinner)).getAdapter() != null);
        edit.nameInput.setText("Salle serveur B");
        edit.findViewById(R.id.fab).performClick();
        Support.await(() -> "Salle serveur B".equals(backend.byId("cle", 2).get("Nom")));
        // Besides the new name, the saved row still carries its alarm mail address.
        assertEquals("it@horizon.test", backend.byId("cle", 2).get("MailAlarme"));
    }

    @Test
    public void aKeyIsReceivedWithTheSignatureOfWhoHandsItOver() {
        KeyReceptionActivity reception = Robolectric.buildActivity(KeyReceptionActivity.class, new Intent().putExtra("_key_", key("04AAAA0003"))).setup().get();
        reception.findViewById(R.id.fab).performClick();
        // The last name is required; once both names are given, ToPersonne joins the first name, a
        // space and the last name.
        assertNotNull(reception.lastNameInput.getError());
        reception.lastNameInput.setText("Roux");
        reception.firstNameInput.setText("Anne");
        reception.findViewById(R.id.fab).performClick();
        Map<String, String> key = backend.byId("cle", 3);
        Support.await(() -> "-3".equals(key.get("Etat")));
        assertEquals("Anne Roux", key.get("ToPersonne"));
    }

    @Test
    public void aKeyObservationIsRequiredThenReturned() {
        KeyObsActivity obs = Robolectric.buildActivity(KeyObsActivity.class).setup().get();
        obs.findViewById(R.id.fab).performClick();
        assertNotNull(obs.obsInput.getError());
        obs.obsInput.setText("Clé tordue");
        obs.findViewById(R.id.fab).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(obs).getResultCode());
        assertEquals("Clé tordue", shadowOf(obs).getResultIntent().getStringExtra("obs"));
        // The result carries the text under "obs" and the rapport string as its title.
        assertEquals(obs.getString(R.string.rapport), shadowOf(obs).getResultIntent().getStringExtra("titre"));
    }

    @Test
    public void aNewSiteIsCreatedForANewClientAndReturned() {
        SiteAddActivity add = Robolectric.buildActivity(SiteAddActivity.class).setup().get();
        AutoCompleteTextView name = add.findViewById(R.id.editNom);
        Support.await(() -> name.getAdapter() != null && add.clients != null);
        // Two existing clients are offered as name suggestions.
        assertEquals(2, name.getAdapter().getCount());
        add.findViewById(R.id.fab).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Validating the dialog with an empty name sets an error on the name field and leaves the
        // same dialog usable for the second try.
        dialog.findViewById(R.id.btn_valide).performClick();
        assertNotNull(name.getError());
        name.setText("Parking relais");
        ((EditText) add.findViewById(R.id.editVille)).setText("Bron");
        dialog.findViewById(R.id.btn_valide).performClick();
        Support.await(add::isFinishing);
        Contact site = (Contact) shadowOf(add).getResultIntent().getSerializableExtra("_site_");
        assertEquals("Parking relais", site.name);
        Map<String, String> created = backend.byId("site", site.code);
        assertEquals("Bron", created.get("Ville"));
        // The site's result carries its code; its row names the city and points by id to a new
        // client named like the site.
        assertEquals("Parking relais", backend.byId("client", created.get("Client")).get("Nom"));
    }
}
