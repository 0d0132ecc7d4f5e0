/*
 * Drives the equipment screens under Robolectric against a test backend that is started and
 * stopped around each test, with a logged-in user. The state screen counts items per state, a row
 * opens the list for that state, and an item opens a detail screen that sends state changes to the
 * backend. The observation screen writes journal entries. Saves are asynchronous, so the backend
 * is polled with Support.await.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.model.Comment;
import app.model.Pagination;
import backend.Backend;
import fr.welnobex.activity.matos.MatosActivity;
import fr.welnobex.activity.matos.MatosDetailActivity;
import fr.welnobex.activity.matos.MatosListActivity;
import fr.welnobex.activity.obs.ObservationActivity;

@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {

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

    @Test
    public void theEquipmentIsCountedByStateAndListedForOne() {
        MatosActivity counts = Robolectric.buildActivity(MatosActivity.class).setup().get();
        ListView states = Support.rows(counts);
        // Each row's count sits in the limit field of its Pagination: two, one and one items for
        // the three states.
        assertEquals(2, ((Pagination) states.getAdapter().getItem(0)).limit);
        assertEquals(1, ((Pagination) states.getAdapter().getItem(1)).limit);
        assertEquals(1, ((Pagination) states.getAdapter().getItem(2)).limit);
        states.performItemClick(null, 1, 1);
        Intent list = Support.nextScreen(counts);
        // The chosen state reaches the list as the type extra, -2 for row 1.
        assertEquals(-2, list.getIntExtra("type", 0));
        MatosListActivity damaged = Robolectric.buildActivity(MatosListActivity.class, list).setup().get();
        ListView items = Support.rows(damaged);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("LAMP-07", ((Comment) items.getAdapter().getItem(0)).name);
        // With one item present, the no-result view stays hidden.
        assertEquals(View.GONE, damaged.findViewById(R.id.no_result).getVisibility());
        items.performItemClick(null, 0, 0);
        assertEquals(MatosDetailActivity.class.getName(), Support.nextScreen(damaged).getComponent().getClassName());
    }

    @Test
    public void aStateChangeNeedsACommentThenIsSaved() {
        // The item comes from a real list load, so the detail screen gets the same extra the list
        // would pass.
        Comment lamp = (Comment) Support.rows(Robolectric.buildActivity(MatosListActivity.class, new Intent().putExtra("type", -2)).setup().get()).getAdapter().getItem(0);
        MatosDetailActivity detail = Robolectric.buildActivity(MatosDetailActivity.class, new Intent().putExtra("Materiel", lamp)).setup().get();
        Spinner states = detail.findViewById(R.id.spinner);
        assertEquals(1, states.getSelectedItemPosition());
        states.setSelection(2);
        detail.findViewById(R.id.fab).performClick();
        // A state change without a comment must be refused, with the error shown on the comment
        // field.
        assertNotNull(detail.commentInput.getError());
        detail.commentInput.setText("Ne s'allume plus");
        detail.findViewById(R.id.fab).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Map<String, String> item = backend.find("materiel", "ID", "2");
        // Position 2 is saved as new state -1 together with the comment; the wait covers the
        // asynchronous save.
        Support.await(() -> "-1".equals(item.get("NouvelEtat")));
        assertEquals("Ne s'allume plus", item.get("Observation"));
    }

    @Test
    public void anObservationNeedsItsTitleThenGoesToTheJournal() {
        ObservationActivity obs = Robolectric.buildActivity(ObservationActivity.class).setup().get();
        obs.obsEdit.setText("Odeur de brûlé au 3e");
        obs.findViewById(R.id.fab).performClick();
        assertNotNull(obs.titleEdit.getError());
        // Without a title, nothing may reach the journal.
        assertNull(backend.find("mce", "Titre", "Odeur"));
        obs.titleEdit.setText("Odeur");
        obs.findViewById(R.id.fab).performClick();
        Support.await(() -> backend.find("mce", "Titre", "Odeur") != null);
        Map<String, String> entry = backend.find("mce", "Titre", "Odeur");
        // The observation is stored in the journal with category -8 and the text exactly as typed.
        assertEquals("-8", entry.get("Categorie"));
        assertEquals("Odeur de brûlé au 3e", entry.get("Observation"));
    }
}
