/*
 * Drives the Visits tab end to end against a local backend: each test logs alice in, then makes
 * visitors browse, leave, chat or get blocked on the server and waits for the list and its screens
 * to catch up. Pausing and resuming the main activity stands for the operator leaving and
 * returning, and the visitor polling only runs while the screen is resumed and site monitoring is
 * on. Filters are set either through the filter screens or by writing VisitFilterData to storage
 * followed by a pause and resume. Each test pauses the main screen and drops the event bus
 * afterwards so its polling ends with it.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.chatlead.servicespro.R;
import com.google.android.material.tabs.TabLayout;
import com.minomex.www.carchat.Adapters.VisitAdapter.VisitAdapter;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.Fragment_Activity.VisitsFragment;
import com.minomex.www.carchat.Layout_Activity.BaseFilterUIActivity;
import com.minomex.www.carchat.Layout_Activity.FilterVisitActivity;
import com.minomex.www.carchat.Models.CustomSettings;
import com.minomex.www.carchat.Models.Visitor.VisitFilterData;
import com.minomex.www.carchat.Storage.Filters.FilterStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Visitor.BlockVisitorActivity;
import com.minomex.www.carchat.UI.Visitor.VisitDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VisitJobTest {
    /**
     * Site names passed as the last argument of visitorBrowse and visitorStartChat and shown back
     * in rows and filters; Dana Whitfield is listed without any visitorBrowse call, so she comes
     * with the fresh backend.
     */
    private static final String AUTO = "harbor-auto.example", SERVICE = "harbor-service.example";
    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    /**
     * server, main and visits are set by openVisits and stay null in a test until it is called.
     */
    private BackendServer server;
    private Activity main;
    private VisitsFragment visits;

    /** Logs alice in and opens the Visits tab. */
    private void openVisits() throws Exception {
        // A fresh backend and an emptied realtime visitor cache for each test, so visitors seen in
        // an earlier test cannot show up in this one.
        server = Backend.fresh();
        DataCacheManager.getInstance().resetRealtimeVisitorData();
        main = LoginJobTest.logIn("alice", "alice-pass");
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is selected first so its fragment is attached; the loop keeps the last
        // VisitsFragment it finds, and visits stays null if none is found.
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof VisitsFragment) visits = (VisitsFragment) f;
        }
    }

    @After
    public void stopPolling() throws Exception {
        // Pausing stops the visitor polling, as the polling test shows, so no requests run on into
        // the next test.
        if (main != null) instrumentation.callActivityOnPause(main);
        AppHost.dropEventBus();
    }

    private ListView list() {
        return visits.getView().findViewById(R.id.lv_visitor_info);
    }

    /** The names the visits list shows. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Names are read from the adapter rather than from child views, so visitors whose rows are
        // not laid out still count, in adapter order.
        VisitAdapter adapter = (VisitAdapter) list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).visitorName);
        return names;
    }

    private View row(String name) {
        // The row is built fresh from the adapter at the visitor's index; callers wait for the
        // name first, since indexOf returns -1 when it is absent.
        return list().getAdapter().getView(names().indexOf(name), null, list());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searching from the window's decor view finds views inside fragments and the toolbar as
        // well as the activity's own content.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The screen comes to the front again, as the system resumes it (fragments too). */
    private static void resume(Activity screen) {
        // performResume is not public, so it is called reflectively with a boolean and a reason
        // string; ReflectionHelpers throws if no method with that exact signature exists.
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test"));
    }

    /** The operator leaves the app and comes back to it. */
    private void comeBack() {
        // Pause then resume makes the fragment load stored filters and settings again, which tests
        // rely on after changing storage directly.
        instrumentation.callActivityOnPause(main);
        resume(main);
    }

    private static void menu(Activity screen, int id) {
        // Idling before lets the toolbar menu be built, and idling after runs the work the action
        // posts, such as toasts, finishing or starting a screen, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) screen.findViewById(R.id.toolbar_layout)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void visitorsOnTheSiteShowWithPageLocationAndPlatformAndDropOutWhenTheyLeave() throws Exception {
        openVisits();
        String kim = server.visitorBrowse(null, "Kim Park", "https://www.harbor-auto.example/trucks", AUTO);
        // waitFor retries the condition up to the limit given, here 15, and returns false on
        // timeout, which assertTrue turns into a failure.
        assertTrue(AppHost.waitFor(() -> names().contains("Kim Park"), 15));
        assertTrue(names().contains("Dana Whitfield"));
        assertFalse(names().contains("Omar Haddad"));
        assertEquals(View.VISIBLE, list().getVisibility());
        View row = row("Kim Park");
        assertEquals("https://www.harbor-auto.example/trucks", text(row, R.id.site_url));
        // A visitor known only from browsing reads as New Visitor, while Dana, the backend's own
        // visitor, reads as Returning on her detail screen.
        assertEquals("New Visitor", text(row, R.id.visitor_status_details));
        assertEquals(AUTO, text(row, R.id.subscriber_name));
        assertNotNull(((ImageView) row.findViewById(R.id.img_visitor_platform)).getDrawable());
        VisitAdapter adapter = (VisitAdapter) list().getAdapter();
        assertEquals("Portland, OR, United States", adapter.getItem(names().indexOf("Dana Whitfield")).address);

        server.visitorExit(kim);
        // After visitorExit only Kim leaves; Dana must still be listed, so the exit removes one
        // visitor and not the whole list.
        assertTrue(AppHost.waitFor(() -> !names().contains("Kim Park"), 15));
        assertTrue(names().contains("Dana Whitfield"));
    }

    @Test
    public void aFilterNarrowsTheVisitorsAndClearingItShowsEveryoneAgain() throws Exception {
        openVisits();
        server.visitorBrowse(null, "Lee Chan", null, SERVICE);
        assertTrue(AppHost.waitFor(() -> names().contains("Lee Chan") && names().contains("Dana Whitfield"), 15));

        // main is paused before the filter screens open so its polling stops while they are in
        // front.
        instrumentation.callActivityOnPause(main);
        visits.getView().findViewById(R.id.visit_filter).performClick();
        Activity filter = AppHost.settle(main);
        assertEquals(FilterVisitActivity.class, filter.getClass());
        ((View) filter.findViewById(R.id.txt_site_name_filter_data).getParent()).performClick();
        Activity sites = AppHost.settle(filter);
        assertEquals(BaseFilterUIActivity.class, sites.getClass());
        ListView options = sites.findViewById(R.id.list_filter_data);
        // Positions follow the options list order: 0 is All and 2 is harbor-service.example, so
        // All is turned off before the single site is picked.
        options.performItemClick(null, 0, 0); // "All" off
        options.performItemClick(null, 2, 0); // harbor-service.example on
        menu(sites, R.id.menu_done_option);
        assertTrue(sites.isFinishing());
        // The sites screen finished on Done; the filter screen is resumed by hand so its site
        // summary shows the choice.
        resume(filter);
        assertEquals(SERVICE, text(filter, R.id.txt_site_name_filter_data));
        ((FilterVisitActivity) filter).applyFilter(null); // the Apply button's onClick
        assertTrue(filter.isFinishing());
        // The filter is checked in FilterStorage because that is where the fragment reads it from
        // when main resumes.
        VisitFilterData stored = ((FilterStorage) StorageFactory.getStorageManager(_StorageType.FILTER)).getVisitFilterData();
        assertTrue(stored.isFilterApplied);
        resume(main);
        // Only Lee browses the service site, so the list narrows to him alone and the filter count
        // shows 1.
        assertTrue(AppHost.waitFor(() -> names().equals(List.of("Lee Chan")), 15));
        assertEquals("1", text(visits.getView(), R.id.visit_filter_count));

        instrumentation.callActivityOnPause(main);
        visits.getView().findViewById(R.id.visit_filter).performClick();
        filter = AppHost.settle(main);
        // Clear all finishes the filter screen, and after resuming main both visitors, Dana and
        // Lee, return.
        menu(filter, R.id.visit_filter_clear_all);
        assertTrue(filter.isFinishing());
        resume(main);
        assertTrue(AppHost.waitFor(() -> names().size() == 2, 15));
    }

    @Test
    public void aVisitorRowOpensThatVisitorsDetail() throws Exception {
        openVisits();
        assertTrue(AppHost.waitFor(() -> names().contains("Dana Whitfield"), 15));
        row("Dana Whitfield").findViewById(R.id.layout_visitor_info).performClick();
        Activity detail = AppHost.settle(main);
        assertEquals(VisitDetailActivity.class, detail.getClass());
        // txt_s_name shows the first letters of first and last name: Dana Whitfield gives DW.
        assertEquals("DW", text(detail, R.id.txt_s_name));
        assertEquals("Dana Whitfield", text(detail, R.id.txt_full_name));
        assertEquals("Harbor Auto Group", text(detail, R.id.txt_subscriber_name));
        assertEquals(AUTO, text(detail, R.id.txt_site_name));
        assertEquals("https://www.harbor-auto.example/inventory/suv", text(detail, R.id.txt_site_url));
        assertEquals("Portland, OR, United States", text(detail, R.id.txt_location));
        assertEquals("Returning", text(detail, R.id.txt_visitor_type));
    }

    @Test
    public void blockingAVisitorInTwoStepsRefusesTheirChats() throws Exception {
        openVisits();
        String kim = server.visitorBrowse(null, "Kim Park", null, AUTO);
        assertTrue(AppHost.waitFor(() -> names().contains("Kim Park"), 15));
        row("Kim Park").findViewById(R.id.layout_block_visitor).performClick();
        Activity block = AppHost.settle(main);
        assertEquals(BlockVisitorActivity.class, block.getClass());

        // Next with no comment shows a toast and stays on the first step, which is why the summary
        // view block_visitor_name is not there yet.
        menu(block, R.id.block_visitor_next);
        assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());
        assertNull(block.findViewById(R.id.block_visitor_name));

        // The week option becomes a duration of 7 day(s) on the summary step.
        block.findViewById(R.id.week).performClick();
        ((EditText) block.findViewById(R.id.block_comment)).setText("Spam");
        menu(block, R.id.block_visitor_next);
        assertEquals("Kim Park", text(block, R.id.block_visitor_name));
        assertEquals("7 day(s)", text(block, R.id.block_duration));
        assertEquals("Spam", text(block, R.id.block_comment));

        // The third Next sends the block; the screen finishes only after the backend answers, so
        // its finishing is waited for.
        menu(block, R.id.block_visitor_next);
        assertTrue(AppHost.waitFor(block::isFinishing, 15));
        assertEquals("Visitor successfully blocked.", ShadowToast.getTextOfLatestToast());
        // blockOf returns the block the server received for Kim and doubles as the failure
        // message; visitorStartChat then returns null because Kim's chat is refused.
        assertTrue(server.blockOf(kim), server.blockOf(kim).contains("\"comments\":\"Spam\""));
        assertNull(server.visitorStartChat(kim, "Kim Park", "Hello?", AUTO));

        // the next visitor's block starts again without a comment
        assertTrue(AppHost.waitFor(() -> names().contains("Dana Whitfield"), 15));
        row("Dana Whitfield").findViewById(R.id.layout_block_visitor).performClick();
        Activity next = AppHost.settle(block);
        menu(next, R.id.block_visitor_next);
        // A new block screen for Dana starts without Kim's comment, so Next again gives the
        // comment toast.
        assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFilterFieldNarrowsTheList() throws Exception {
        openVisits();
        String lee = server.visitorBrowse(null, "Lee Chan", null, SERVICE);
        // Lee starts a chat, which gives him the Pre Chat status while Dana, who only browses,
        // does not.
        server.visitorStartChat(lee, "Lee Chan", "Is the shop open?", SERVICE);
        assertTrue(AppHost.waitFor(() -> names().size() == 2, 15));
        FilterStorage storage = (FilterStorage) StorageFactory.getStorageManager(_StorageType.FILTER);
        // Each row of fields pairs with the same row of expected: status Pre Chat gives only Lee,
        // and location United States gives only Dana, whose address ends in United States.
        String[][] fields = {{"subscriber", "Harbor Auto Group"}, {"location", "United States"},
                {"status", "Pre Chat"}, {"status", "New Visitor"}, {"status", "Returning"}};
        String[][] expected = {{"Dana Whitfield", "Lee Chan"}, {"Dana Whitfield"}, {"Lee Chan"}, {"Lee Chan"}, {"Dana Whitfield"}};
        for (int i = 0; i < fields.length; i++) {
            // A new VisitFilterData each round leaves only one field set, with isFilterApplied
            // true just as the Apply button stores it.
            VisitFilterData filter = new VisitFilterData();
            filter.isFilterApplied = true;
            String[] value = {fields[i][1]};
            switch (fields[i][0]) {
                case "subscriber": filter.subscriberName = value; break;
                case "location": filter.location = value; break;
                default: filter.status = value;
            }
            storage.storeVisitFilterData(filter);
            // The stored filter takes effect only after main is paused and resumed and the
            // fragment reloads it.
            comeBack();
            List<String> want = List.of(expected[i]);
            // Both containsAll and the size check are needed, since containsAll alone would also
            // pass with extra visitors listed.
            assertTrue(fields[i][0] + " " + names(), AppHost.waitFor(() -> names().containsAll(want) && names().size() == want.size(), 15));
        }
    }

    @Test
    public void pollingStopsWhileTheAppIsAwayAndWithoutSiteMonitoring() throws Exception {
        openVisits();
        instrumentation.callActivityOnPause(main);
        String sam = server.visitorBrowse(null, "Sam Ortiz", null, AUTO);
        // assertFalse expects waitFor to time out after 7: while main is paused, Sam must never
        // reach the realtime cache.
        assertFalse(AppHost.waitFor(() -> DataCacheManager.getInstance().getRealtimeVisitorsData().containsKey(sam), 7));
        resume(main);
        assertTrue(AppHost.waitFor(() -> names().contains("Sam Ortiz"), 15));

        CustomSettings settings = CWApplication.getInstance().getStorageManager().getCustomSettings();
        // With siteMonitoring off, a pause and resume leaves polling stopped, so Ray never
        // arrives, the list is hidden and the status text asks for Site Monitoring.
        settings.siteMonitoring = false;
        CWApplication.getInstance().getStorageManager().setCustomSettings(settings);
        comeBack();
        String ray = server.visitorBrowse(null, "Ray Boone", null, AUTO);
        assertFalse(AppHost.waitFor(() -> DataCacheManager.getInstance().getRealtimeVisitorsData().containsKey(ray), 7));
        assertEquals("Please turn on Site Monitoring from Settings", text(visits.getView(), R.id.no_visit_status));
        assertEquals(View.GONE, list().getVisibility());
    }
}
