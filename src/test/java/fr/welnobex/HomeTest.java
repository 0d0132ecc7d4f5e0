/*
 * Checks the home screen's tabs and the dashboard against counts the Backend serves. It also
 * checks that a card opens its screen and shows new counts once its result comes back, and that an
 * NFC tag read on the first tab starts a round. Cards are told apart by the id each badge keeps in
 * minimum, read through count, rather than by their position in a grid. A grid's adapter is set
 * only after loading, so each grid is awaited before use.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.model.NumericRange;
import app.ui.BadgeGridAdapter;
import app.ui.fragments.MciFragment;
import backend.Backend;
import fr.welnobex.activity.AccueilActivity;
import fr.welnobex.activity.event.EventActivity;
import fr.welnobex.activity.pointages.ObrotraActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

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
     * Returns the step of the badge whose minimum equals card; for example, count(actions, 2)
     * gives 2 with the seed. A card missing from the grid throws an AssertionError naming it, so
     * the test fails rather than reading a wrong count.
     */
    static int count(GridView grid, int card) {
        BadgeGridAdapter adapter = (BadgeGridAdapter) grid.getAdapter();
        for (NumericRange badge : adapter.badges) {
            if (badge.minimum == card) {
                return badge.step;
            }
        }
        throw new AssertionError("no card " + card);
    }

    /**
     * Built fully, then held until the action grid's adapter has been set.
     */
    private AccueilActivity home() {
        AccueilActivity home = Robolectric.buildActivity(AccueilActivity.class).setup().get();
        Support.await(() -> ((GridView) home.findViewById(R.id.gridmciaction)).getAdapter() != null);
        return home;
    }

    @Test
    public void theHomeScreenShowsEachTabWithItsCountsFromTheServer() {
        AccueilActivity home = home();
        assertEquals(3, home.adapter.getCount());
        GridView actions = home.findViewById(R.id.gridmciaction);
        assertEquals(2, count(actions, 2));
        assertEquals(2, count(actions, 3));
        assertEquals(2, count(actions, 5));
        assertEquals(4, count(actions, 6));
        assertEquals(1, count(home.findViewById(R.id.gridmciconsultation), 7));
        Support.await(() -> ((GridView) home.findViewById(R.id.grid_view_cle_consult)).getAdapter() != null);
        assertEquals(1, count(home.findViewById(R.id.grid_view_cle_consult), 306));
        // The intervention grid is looked up inside the await, since it may not exist until the
        // pager shows the third tab.
        home.viewPager.setCurrentItem(2);
        Support.await(() -> home.findViewById(R.id.grid_view_intervention_liste) != null
                && ((GridView) home.findViewById(R.id.grid_view_intervention_liste)).getAdapter() != null);
        assertEquals(2, count(home.findViewById(R.id.grid_view_intervention_liste), 208));
    }

    @Test
    public void theDashboardListsEachCategoryWithItsCount() {
        fr.welnobex.activity.TableauDeBordActivity dashboard = Robolectric.buildActivity(fr.welnobex.activity.TableauDeBordActivity.class).setup().get();
        // The six dashboard items are compared by position with the expected counts.
        Support.await(() -> dashboard.items.size() == 6);
        int[] expected = {2, 2, 2, 4, 1, 2};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], ((app.model.Pagination) dashboard.items.get(i)).limit);
        }
        android.widget.ListView list = dashboard.findViewById(R.id.list_grid);
        // The sixth row opens the journal screen.
        list.performItemClick(null, 5, 5);
        assertEquals(fr.welnobex.activity.mce.MceActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardStartsItsScreenWhoseCountsItShowsOnReturn() {
        AccueilActivity home = home();
        GridView actions = home.findViewById(R.id.gridmciaction);
        // The grid position of card 2 is looked up in the adapter's badge list, so the click works
        // wherever that card sits.
        int position = ((BadgeGridAdapter) actions.getAdapter()).badges.indexOf(((BadgeGridAdapter) actions.getAdapter()).badges.stream().filter(b -> b.minimum == 2).findFirst().get());
        actions.performItemClick(null, position, position);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), started.getComponent().getClassName());
        // Event 1's state is changed straight in the backend, so the counts the app reads next
        // differ from the seed.
        backend.find("event", "ID", 1).put("idStatut", "-2");
        EventActivity events = Robolectric.buildActivity(EventActivity.class, started).setup().get();
        ListView rows = events.findViewById(R.id.list_grid);
        Support.await(() -> rows.getAdapter() != null);
        assertEquals(View.GONE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.item_badge).getVisibility());
        ((MciFragment) home.adapter.getItem(0)).onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(1, count(home.findViewById(R.id.gridmciaction), 2));
    }

    @Test
    public void aCheckpointTagReadOnTheMciTabStartsItsRound() {
        // The controller is kept so that newIntent reaches this same activity instance, as a tag
        // dispatch would.
        ActivityController<AccueilActivity> controller = Robolectric.buildActivity(AccueilActivity.class).setup();
        AccueilActivity home = controller.get();
        Support.await(() -> ((GridView) home.findViewById(R.id.gridmciaction)).getAdapter() != null);
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x04, 0x22, 0x22, 0x22, 0x22}));
        // peek leaves the Intent in place so that get can then take it.
        Support.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ObrotraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("parcours_identifiant", 0));
        // The tag id travels as hex digits, so bytes 04 22 22 22 22 become "0422222222".
        assertEquals("0422222222", started.getStringExtra("PointdeStart"));
        assertNotNull(((MciFragment) home.adapter.getItem(0)).selectedParcours);
    }
}
