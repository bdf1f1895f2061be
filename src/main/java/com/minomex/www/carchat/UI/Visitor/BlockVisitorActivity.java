/*
 * Runs a two-step flow for blocking one visitor. The visitor arrives as a JSON "data" extra and is
 * decoded into VisitItems. The block options live in the static fields. When the action item reads
 * Next, it checks the comment and swaps in a summary fragment. When it reads Block, it fills
 * VisitorBlockParams and passes them to the presenter as JSON. The item's title marks the current
 * step and is kept in step with isNextApply. The presenter reports back through showLoading,
 * showMessage, hideLoading and loadVisitScreen.
 */
package com.minomex.www.carchat.UI.Visitor;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.Adapters.VisitAdapter.VisitItems;
import com.minomex.www.carchat.CoreP.VisitorInfo.BlockVisitorPresenter;
import com.minomex.www.carchat.CoreP.VisitorInfo.IBlockVisitorView;
import com.minomex.www.carchat.Fragment_Activity.BlockVisit1Fragment;
import com.minomex.www.carchat.Fragment_Activity.BlockVisit2Fragment;
import com.minomex.www.carchat.Types.VisitorBlockParams;
import com.minomex.www.carchat.UI.BaseActivity;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

public class BlockVisitorActivity extends BaseActivity implements IBlockVisitorView {

    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;

    private String title = "Block Visitor";
    /**
     * Static so the fragments can write these values directly; they survive the activity, so
     * onBackPressed and loadVisitScreen reset them to their defaults on the way out.
     */
    public static boolean isForeverBlock = true;
    /**
     * Block length in days, used only when isForeverBlock is false; as a static int it starts at 0
     * until something sets it.
     */
    public static int duration;
    public static String comment = "";
    private String nextTitle = "Next";
    private String blockTitle = "Block";
    /**
     * True while the summary step is showing; updateMenuTitles turns it into the item title Block,
     * and false into Next.
     */
    private boolean isNextApply = false;
    /**
     * Stored by onCreateOptionsMenu; updateMenuTitles uses it without a null check, so it must run
     * after the menu exists.
     */
    private Menu menu;
    private Fragment fragment;
    private VisitItems visitItems;
    private VisitorBlockParams params;
    private BlockVisitorPresenter presenter;
    /**
     * Set only by loadVisitScreen, so that a back press after a successful block skips the
     * step-back handling.
     */
    private boolean shouldBackToVisit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_block_visitor);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(title);
        // Step one is shown before the extras are read and gets no arguments.
        loadInitFrag();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String json = bundle.getString("data");
            // visitItems stays null when there are no extras; setParam reads it without a check,
            // so sending a block needs this extra.
            visitItems = new Gson().fromJson(json,VisitItems.class);

        }
        // A single params object is kept and overwritten by setParam each time Block is pressed.
        params = new VisitorBlockParams();
        presenter = new BlockVisitorPresenter(this);

    }

    private void loadInitFrag() {
        fragment = new BlockVisit1Fragment();

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Step one is tagged "Next_type", but onBackPressed only looks for the summary's
        // "Block_Type" tag.
        fragmentTransaction.replace(R.id.fragment_holder, fragment, "Next_type");
        fragmentTransaction.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menuParam) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_next, menuParam);
        this.menu = menuParam;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id == R.id.block_visitor_next) {
            // The step is picked from the item's current title, lower-cased, so "Block" becomes
            // "block" and takes the send branch; nextTitle and blockTitle must keep matching these
            // strings.
            if (item.getTitle().toString().toLowerCase().equals("next")){

                //validate data if needed
                if (comment.trim().equals("")){
                    showMessage("Please enter comment");
                    return true;
                }

                isNextApply = true;
                showNextFragment();
                updateMenuTitles();

            }else if (item.getTitle().toString().toLowerCase().equals("block")){
                setParam();

                // The request runs in the presenter; on success it calls loadVisitScreen, which
                // closes this screen.
                presenter.blockVisitor(new Gson().toJson(params));

            }
        }
        return true;
    }

    /**
     * A forever block sends blockType 5 with duration 0; otherwise it sends blockType 6 with the
     * day count, so isForeverBlock false and duration 7 give blockType 6, duration 7.
     */
    private void setParam() {

        if (isForeverBlock){
            params.blockType = 5;
            params.duration = 0;
        }else {
            params.blockType = 6;
            params.duration = duration;
        }
        params.sessionID = visitItems.sessionID;
        params.subscriberID = visitItems.subscriberID;
        params.comments = comment;

    }

    private void updateMenuTitles() {
        MenuItem nextMenuItem = menu.findItem(R.id.block_visitor_next);
        if (isNextApply){
            nextMenuItem.setTitle(blockTitle);
        }else {
            nextMenuItem.setTitle(nextTitle);
        }
    }

    private void showNextFragment() {
        fragment = new BlockVisit2Fragment();
        Bundle bundle = new Bundle();
        if (visitItems != null){
            bundle.putString("visitorName", visitItems.visitorName);
            bundle.putString("IP", visitItems.ip);
            bundle.putString("location", visitItems.address);
            // The type label is always "Block By IP", whatever options were chosen.
            bundle.putString("blockType", "Block By IP");
        }

        if (isForeverBlock){
            bundle.putString("duration", "Forever");

        }else {
            // For example, duration 3 is shown as "3 day(s)".
            bundle.putString("duration", String.valueOf(duration) + " day(s)");
        }
        bundle.putString("comment", comment);

        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // onBackPressed finds this tag to tell that the summary step is showing.
        fragmentTransaction.replace(R.id.fragment_holder, fragment, "Block_Type");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // After a successful block, loadVisitScreen sets this flag and resets the static fields
        // itself.
        if (!shouldBackToVisit){
            Fragment fragmentBlockIpFrag = getFragmentManager().findFragmentByTag("Block_Type");
            // Back from the summary returns to step one and sets the title back to Next; the
            // static options are kept for that step.
            if (fragmentBlockIpFrag != null && fragmentBlockIpFrag.isVisible()) {
                isNextApply = false;
                updateMenuTitles();
                loadInitFrag();
            }else {
                // Leaving from step one resets the shared static fields so the next visit to this
                // screen starts with the defaults.
                isForeverBlock = true;
                duration = 0;
                comment = "";
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading(String mgs) {
        showProgress(mgs);
    }

    @Override
    public void showMessage(String mgs) {
        showToastShortTime(mgs);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void loadVisitScreen() {
        shouldBackToVisit = true;
        isForeverBlock = true;
        duration = 0;
        comment = "";
        finish();
    }
}
