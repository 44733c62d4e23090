/*
 * Hosts a single content area: a navigation drawer and an options bar both lead into displayView,
 * which builds a fragment from a numeric id and passes it to FragManager to replace whatever is in
 * frame_container. Editing, filtering and map screens come in through the displayUpdateDel*,
 * displayFilter_* and displayViewGps methods, which fill a Bundle and use the same FragManager.
 * Dialogs go through DialogFragManager, which turns every caller's type code into one of two tags,
 * so the close methods pick a dialog by its class as well as its tag. setActionSlide must run in
 * onCreate, because onPostCreate, onConfigurationChanged and onOptionsItemSelected use the drawer
 * toggle it creates. The field frag is shared by every display method and holds the last fragment
 * built.
 */
package com.zenlara;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorritix.Tab_Contact;
import com.pelroto.Campagne_Add_Update_Frag;
import com.pelroto.Campagne_FragFilter;
import com.pelroto.Cat_Add_Update_Frag;
import com.pelroto.Cat_FragFilter;
import com.pelroto.Contact_Add_Update_Frag;
import com.pelroto.Contact_FragFilter;
import com.pelroto.Todo_Add_Update_Frag;
import com.pelroto.Todo_FragFilter;
import com.dialog.Dialog_Annuaire;
import com.dialog.Dialog_Rappel;
import com.dialog.Dialog_Rdv;
import com.quarevex.Bdd_Listing_Frag;
import com.quarevex.FragContact;
import com.quarevex.FragGpsMap;
import com.quarevex.FragHelp;
import com.quarevex.FragImpExp;
import com.quarevex.FragMaintenance;
import com.quarevex.FragParam;
import com.pelsarix.FragPager_CTCC;
import com.pelsarix.FragPager_HC;
import com.sliding.NavDrawerItem;
import com.sliding.NavDrawerListAdapter;
import com.dalvetec.FragSync;
import com.tools.CustomDialog_YC;
import com.tools.FragCalc;
import com.track.FragTrack;

import java.util.ArrayList;
import java.util.Objects;

//INFO >>> MAIN
public class MainActivity extends FragmentActivity {
    //VAR
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer's ListView. It is filled in setActionSlide, and at the end of displayView a row
     * is marked and the drawer is closed around it.
     */
    private ListView mDrawerList;
    /**
     * Last fragment built by any display method. Because it is a field and not a local, it keeps
     * its value from one call to the next.
     */
    Fragment frag = null;
    /**
     * Tag the close methods search for, either "RD_cal" or "RD_late". These are the only two tags
     * DialogFragManager ever assigns.
     */
    String close_tag_DF;
    /**
     * Created in setActionSlide. onPostCreate, onConfigurationChanged and onOptionsItemSelected
     * all dereference it, so it must exist before any of them runs.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Holds the quit confirmation dialog built in displayView case 19.
     */
    DialogFragment dialogFrag_YC = null;
    /**
     * mgD and titleD receive the message and title text when displayView case 19 builds the quit
     * dialog.
     */
    String mgD;
    String titleD;
    /**
     * Holds the toString of the last fragment passed to FragManager.
     */
    String TagF = null;
    /**
     * Holds the tag last given to a dialog by DialogFragManager, which is always "RD_cal" or
     * "RD_late".
     */
    String TagDF = null;
    /**
     * These fields keep the last dialogs created by showDialogRelance, showDialogRdv and
     * showDialogAnnuaire. The close methods search the fragment manager and do not use these
     * fields.
     */
    DialogFragment dialog_rappel;
    DialogFragment dialog_rdv;
    DialogFragment dialog_annuaire;
    /**
     * Request code that onRequestPermissionsResult compares requestCode against. Results with any
     * other code are passed to the superclass and otherwise ignored.
     */
    private int Permission_Request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The drawer, the list and the toggle are built first, because displayView below uses
        // mDrawerList and mDrawerLayout.
        setActionSlide();
        LockOrientation();
        // savedInstanceState is null only on a first creation. After a recreation the fragment
        // manager restores the shown fragment and any open dialog by itself, so the home pager and
        // the reminder dialog are added only on the first start.
        if (savedInstanceState == null){
            // Id 0 opens the home pager on page 0 with an empty date string.
            displayView(0, 0, "", "", "");
            showDialogRelance();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's indicator to the drawer's open or closed state once the drawer has
        // restored its own state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so the toggle can reload its resources for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    //ZONE DIALOG FRAGMENT SHOW CLOSE
    //RELANCES
    public void showDialogRelance(){
        // Type "R" is not "C", so DialogFragManager shows the reminder dialog under tag "RD_late".
        DialogFragManager(
        dialog_rappel = Dialog_Rappel.newInstance("no_data", "R"),"R");}
    /**
     * Maps the calendar type to the tag DialogFragManager would have chosen: "C" gives "RD_cal"
     * and any other value gives "RD_late". A null TypeCal throws on equals.
     */
    public void closeDialogRelance(String TypeCal){if(TypeCal.equals("C")){close_tag_DF = "RD_cal";}else{close_tag_DF = "RD_late";}
        // Rdv and Annuaire dialogs can hold the same tag, so the Dialog_Rappel is picked among
        // the fragments. isVisible guards against dismissing a dialog that is attached but not
        // shown. A missing dialog is ignored.
        for (Fragment dialog : getSupportFragmentManager().getFragments())
        if(dialog instanceof Dialog_Rappel && close_tag_DF.equals(dialog.getTag()) && dialog.isVisible()) ((Dialog_Rappel) dialog).dismiss();}
    //RDV
    public void showDialogRdv(String TypeRcf){DialogFragManager(
        dialog_rdv = Dialog_Rdv.newInstance("no_data",TypeRcf),TypeRcf);}
    /**
     * Finds a Dialog_Rdv that was shown under the tag matching TypeCal. For example,
     * showDialogRdv("C") shows it as "RD_cal", so closeDialogRdv("C") finds and dismisses it.
     */
    public void closeDialogRdv(String TypeCal){if(TypeCal.equals("C")){close_tag_DF = "RD_cal";}else{close_tag_DF = "RD_late";}
        // Same tag scheme and same pick as closeDialogRelance.
        for (Fragment dialog : getSupportFragmentManager().getFragments())
        if(dialog instanceof Dialog_Rdv && close_tag_DF.equals(dialog.getTag()) && dialog.isVisible()) ((Dialog_Rdv) dialog).dismiss();}
    //ANNUAIRE
    public void showDialogAnnuaire(){
        // Type "A" maps to tag "RD_late" in DialogFragManager.
        DialogFragManager(dialog_annuaire = Dialog_Annuaire.newInstance(),"A");}
    public void closeDialogAnnuaire(){close_tag_DF = "RD_late";
        // Only a fragment registered under "RD_late" is looked up. If none is found, nothing is
        // dismissed.
        Dialog_Annuaire dialog = (Dialog_Annuaire) getSupportFragmentManager().findFragmentByTag(close_tag_DF);
        if(dialog != null && dialog.isVisible()) dialog.dismiss();}

    /******************************ZONE HORIZONTAL MENU *****************************/
    //INFO >>> INFLATER MENU BAR
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bar, menu);
        //MENU BOUTON ACCUEIL
        menu.findItem(R.id.mb_accueil).setVisible(false);
        // getItem works by position while findItem works by id, so the order of items in menu_bar
        // must match these indexes, with 0 as the home button. Each block hides an item by id and
        // then styles the item at the same position. Every item in this method starts hidden.
        menu.getItem(0).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_accueil_w));
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(0).setTitle(R.string.btn_accueil);
        //MENU BOUTON LISTE CONTACT
        menu.findItem(R.id.mb_listingCon).setVisible(false);
        menu.getItem(1).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_contacts_w));
        menu.getItem(1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(1).setTitle(R.string.btn_listingCon);
        //MENU BOUTON LISTE TACHE
        menu.findItem(R.id.mb_listingTac).setVisible(false);
        menu.getItem(2).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_task_w));
        menu.getItem(2).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(2).setTitle(R.string.btn_listingTac);
        //MENU BOUTON LISTE CAMPAGNE
        menu.findItem(R.id.mb_listingCam).setVisible(false);
        menu.getItem(3).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_camp_w));
        menu.getItem(3).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(3).setTitle(R.string.btn_listingCam);
        //MENU BOUTON LISTE CATEGORIE
        menu.findItem(R.id.mb_listingCat).setVisible(false);
        menu.getItem(4).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_cat_w));
        menu.getItem(4).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(4).setTitle(R.string.btn_listingCat);

        //MENU BOUTON VALIDER MODIFICATION CONTACT
        menu.findItem(R.id.mb_updateCon).setVisible(false);
        // Items 5 to 8 use the same edit icon and the same btnValid title. Only their ids tell
        // them apart.
        menu.getItem(5).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_edit_w));
        menu.getItem(5).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(5).setTitle(R.string.btnValid);
        //MENU BOUTON VALIDER MODIFICATION TACHE
        menu.findItem(R.id.mb_updateTac).setVisible(false);
        menu.getItem(6).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_edit_w));
        menu.getItem(6).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(6).setTitle(R.string.btnValid);
        //MENU BOUTON VALIDER MODIFICATION CAMPAGNE
        menu.findItem(R.id.mb_updateCam).setVisible(false);
        menu.getItem(7).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_edit_w));
        menu.getItem(7).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(7).setTitle(R.string.btnValid);
        //MENU BOUTON VALIDER MODIFICATION CATEGORIE
        menu.findItem(R.id.mb_updateCat).setVisible(false);
        menu.getItem(8).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_edit_w));
        menu.getItem(8).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(8).setTitle(R.string.btnValid);

        //MENU BOUTON DELETE CONTACT
        menu.findItem(R.id.mb_deleteCon).setVisible(false);
        // Items 9 to 12 use the delete icon and also use btnValid as their title.
        menu.getItem(9).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_delete_w));
        menu.getItem(9).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(9).setTitle(R.string.btnValid);
        //MENU BOUTON DELETE TACHE
        menu.findItem(R.id.mb_deleteTac).setVisible(false);
        menu.getItem(10).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_delete_w));
        menu.getItem(10).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(10).setTitle(R.string.btnValid);
        //MENU BOUTON DELETE CAMPAGNE
        menu.findItem(R.id.mb_deleteCam).setVisible(false);
        menu.getItem(11).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_delete_w));
        menu.getItem(11).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(11).setTitle(R.string.btnValid);
        //MENU BOUTON DELETE CATEGORIE
        menu.findItem(R.id.mb_deleteCat).setVisible(false);
        menu.getItem(12).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_delete_w));
        menu.getItem(12).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(12).setTitle(R.string.btnValid);

        //MENU BOUTON VALIDER AJOUT CONTACT
        menu.findItem(R.id.mb_valid_ajoutCon).setVisible(false);
        // Items 13 to 16 confirm additions or archiving and use btnValid as their title. Their
        // icons are distinct.
        menu.getItem(13).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_contact_plus_w));
        menu.getItem(13).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(13).setTitle(R.string.btnValid);
        //MENU BOUTON ARCHIVER TACHE
        menu.findItem(R.id.mb_archiveTac).setVisible(false);
        menu.getItem(14).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_arch_w));
        menu.getItem(14).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(14).setTitle(R.string.btnValid);
        //MENU BOUTON VALIDER AJOUT CAMPAGNE
        menu.findItem(R.id.mb_valid_ajoutCam).setVisible(false);
        menu.getItem(15).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_camp_plus_w));
        menu.getItem(15).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(15).setTitle(R.string.btnValid);
        //MENU BOUTON VALIDER AJOUT CATEGORIE
        menu.findItem(R.id.mb_valid_ajoutCat).setVisible(false);
        menu.getItem(16).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_cat_plus_w));
        menu.getItem(16).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(16).setTitle(R.string.btnValid);

        //MENU BOUTON AJOUT CONTACT
        menu.findItem(R.id.mb_ajoutCon).setVisible(false);
        menu.getItem(17).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_contact_plus_w));
        menu.getItem(17).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(17).setTitle(R.string.btn_ajoutCon);
        //MENU BOUTON AJOUT TACHE
        menu.findItem(R.id.mb_ajoutTac).setVisible(false);
        menu.getItem(18).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_task_plus_w));
        menu.getItem(18).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(18).setTitle(R.string.btn_ajoutTac);
        //MENU BOUTON AJOUT CAMPAGNE
        menu.findItem(R.id.mb_ajoutCam).setVisible(false);
        menu.getItem(19).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_camp_plus_w));
        menu.getItem(19).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(19).setTitle(R.string.btn_ajoutCam);
        //MENU BOUTON AJOUTCATEGORIE
        menu.findItem(R.id.mb_ajoutCat).setVisible(false);
        menu.getItem(20).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_cat_plus_w));
        menu.getItem(20).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(20).setTitle(R.string.btn_ajoutCat);

        //MENU BOUTON FILTRER CONTACT
        menu.findItem(R.id.mb_filterCon).setVisible(false);
        menu.getItem(21).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_filter_w));
        menu.getItem(21).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(21).setTitle(R.string.btn_filterCon);
        //MENU BOUTON FILTRER TACHE
        menu.findItem(R.id.mb_filterTac).setVisible(false);
        menu.getItem(22).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_filter_w));
        menu.getItem(22).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(22).setTitle(R.string.btn_filterTac);
        //MENU BOUTON FILTRER CAMPAGNE
        menu.findItem(R.id.mb_filterCam).setVisible(false);
        menu.getItem(23).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_filter_w));
        menu.getItem(23).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(23).setTitle(R.string.btn_filterCam);
        //MENU BOUTON FILTRER CATEGORIE
        menu.findItem(R.id.mb_filterCat).setVisible(false);
        menu.getItem(24).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_filter_w));
        menu.getItem(24).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(24).setTitle(R.string.btn_filterCat);

        //MENU BOUTON CALENDAR
        menu.findItem(R.id.mb_calendar).setVisible(false);
        // The calendar button matches id 17 in onOptionsItemSelected, which opens page 1 of the
        // home pager.
        menu.getItem(25).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_calendar_w));
        menu.getItem(25).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(25).setTitle(R.string.btn_calendar);
        //MENU BOUTON SIMULATION
        menu.findItem(R.id.mb_simCon).setVisible(false);
        menu.getItem(26).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_sim_w));
        menu.getItem(26).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(26).setTitle(R.string.btnValid);

        //MENU BOUTON PARAM
        menu.findItem(R.id.mb_param).setVisible(false);
        menu.getItem(27).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_param_w));
        menu.getItem(27).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(27).setTitle(R.string.btn_param);

        //MENU BOUTON SYNCHRO
        menu.findItem(R.id.mb_sync).setVisible(false);
        menu.getItem(28).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_sync_w));
        menu.getItem(28).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(28).setTitle(R.string.btn_sync);

        //MENU BOUTON ANNUAIRE
        menu.findItem(R.id.mb_contact).setVisible(false);
        menu.getItem(29).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_contacts_w));
        menu.getItem(29).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(29).setTitle(R.string.btn_contact);

        //MENU BOUTON CALC
        menu.findItem(R.id.mb_calc).setVisible(false);
        menu.getItem(30).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_calc_w));
        menu.getItem(30).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(30).setTitle(R.string.btn_calc);

        //MENU BOUTON QUITTER
        menu.findItem(R.id.mb_quit).setVisible(false);
        menu.getItem(31).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_quit_w));
        menu.getItem(31).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(31).setTitle(R.string.btn_quit);
        //MENU BOUTON AIDE
        menu.findItem(R.id.mb_help).setVisible(false);
        menu.getItem(32).setIcon(ContextCompat.getDrawable(this,R.drawable.ic_help_w));
        // Help is the only item set to SHOW_AS_ACTION_NEVER, so when it is visible it appears in
        // the overflow menu instead of on the bar.
        menu.getItem(32).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.getItem(32).setTitle(R.string.btn_help);
        // Returning true lets the menu be displayed.
        return true;
    }
    //ONPTIONS ITEM CLICK
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle handles the home/drawer button first. Only other items reach the switch.
        if (mDrawerToggle.onOptionsItemSelected(item)) {return true;}
        // Each handled id maps to a displayView id: home is 0, calendar is 17, the four lists are
        // 9 to 12, and new task is 2. Any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.mb_accueil:{
                displayView(0, 0, "", "", "");
                return true;}
            case R.id.mb_calendar:{
                displayView(17, 0, "", "", "");
                return true;}
            case R.id.mb_listingCon:{
                displayView(9, 0, "", "", "");
                return true;}
            case R.id.mb_listingTac:{
                displayView(10, 0, "", "", "");
                return true;}
            case R.id.mb_listingCam:{
                displayView(11, 0, "", "", "");
                return true;}
            case R.id.mb_listingCat:{
                displayView(12, 0, "", "", "");
                return true;}
            case R.id.mb_ajoutTac:{
                displayView(2, 0, "", "", "");
                return true;}
            default:
                return super.onOptionsItemSelected(item);}
        //FIN SWITCH
    }

    /************************************** ZONE SLIDE MENU ************************************/
    //INFO >>> SLIDE
    public void setActionSlide(){
        // Both nav_drawer_items and nav_drawer_icons need at least ten entries. If an icon entry
        // is not a resource, getResourceId returns its default of -1.
        String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);
        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<>();
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
        // A TypedArray must be recycled after it is read. The int resource ids copied out above
        // stay usable.
        navMenuIcons.recycle();
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        NavDrawerListAdapter adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerList.setAdapter(adapter);
        // requireNonNull throws at once if the theme provides no framework action bar, since every
        // call below needs one.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setLogo(R.drawable.ic_launcher);
        getActionBar().setTitle(R.string.app_menu);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        // The toggle links the drawer to the toolbar. The same app_name string serves as both the
        // open and the close description.
        mDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, mDrawerLayout, toolbar,
                R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                // The options menu is invalidated on both close and open, so the bar is rebuilt
                // each time the drawer changes state.
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // Without this registration the toggle would not receive the drawer's slide, open and
        // close events.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    /**
     * Converts drawer row positions into displayView ids, because the drawer rows and the fragment
     * ids use different numbering.
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 has no case and stays 0, the home pager. For example, row 4 becomes 16 and
            // opens Bdd_Listing_Frag, and row 8 becomes 19, the quit confirmation.
            switch (position) {
                case 1:position = 18;break;//FragImpExp
                case 2:position = 14;break;//FragParam
                case 3:position = 15;break;//FragMaintenance
                case 4:position = 16;break;//TABLES
                case 5:position = 23;break;//FragSync
                case 6:position = 22;break;//FragContact
                case 7:position = 20;break;//FragCalc
                case 8:position = 19;break;//Alert
                case 9:position = 21;break;//HELP
            }//FIN SWITCH
            MainActivity.this.displayView(position, 0, "", "", "");
        }
    }




    @Override

    public void setTitle(CharSequence title) {
        // Sets the title on the framework action bar that setActionSlide configured. It throws if
        // the activity has no action bar.
        Objects.requireNonNull(getActionBar()).setTitle(title);}
    //DISPLAY FRAGMENT LIST
    public void displayView(int fragId, int ListPos, String RCF, String CallCat, String DateCal) {
        // Builds the fragment for fragId. RCF is copied into the arguments only when it is "H",
        // "L" or "C" (case 1 accepts only H and L), so "X" leaves no RCF key. RCF must not be null
        // in cases 1, 2, 5, 6 and 7. ListPos and CallCat are used only by the list pagers 9 to 12,
        // and DateCal only by 0, 2 and 17. Id 13 has no case.
        switch (fragId) {
            case 0:frag = FragPager_HC.newInstance(0, DateCal);FragManager(frag);break;
            case 1:{
                Bundle args = new Bundle();
                // The "Crud" value "Add" puts the shared add/update fragment into creation mode.
                // The update paths below send "Update" or "Delete" instead.
                args.putString("Crud", "Add");
                if(RCF.equals("H")) {args.putString("RCF", "H");}
                if(RCF.equals("L")) {args.putString("RCF", "L");}
                frag = new Contact_Add_Update_Frag();
                frag.setArguments(args);
                FragManager(frag);break;}
            case 2:{
                Bundle args = new Bundle();
                args.putString("Crud", "Add");
                args.putString("CalDate", DateCal);
                if(RCF.equals("H")) {args.putString("RCF", "H");}
                if(RCF.equals("L")) {args.putString("RCF", "L");}
                if(RCF.equals("C")) {args.putString("RCF", "C");}
                args.putString("Check", "ToDo");
                frag = new Todo_Add_Update_Frag();
                frag.setArguments(args);
                FragManager(frag);break;}
            case 3:{
                Bundle args = new Bundle();
                args.putString("Crud", "Add");
                frag = new Campagne_Add_Update_Frag();
                frag.setArguments(args);
                FragManager(frag);
                break;}
            case 4:{
                Bundle args = new Bundle();
                args.putString("Crud", "Add");
                frag = new Cat_Add_Update_Frag();
                frag.setArguments(args);
                FragManager(frag);
                break;}
            case 5:{
                Bundle args = new Bundle();
                if(RCF.equals("H")) {args.putString("RCF", "H");}
                if(RCF.equals("L")) {args.putString("RCF", "L");}
                if(RCF.equals("C")) {args.putString("RCF", "C");}
                frag = new Contact_FragFilter();
                frag.setArguments(args);
                FragManager(frag);
                break;}
            case 6:{
                Bundle args = new Bundle();
                if(RCF.equals("H")) {args.putString("RCF", "H");}
                if(RCF.equals("L")) {args.putString("RCF", "L");}
                if(RCF.equals("C")) {args.putString("RCF", "C");}
                frag = new Todo_FragFilter();
                frag.setArguments(args);
                FragManager(frag);
                break;}
            case 7:{
                Bundle args = new Bundle();
                if(RCF.equals("H")) {args.putString("RCF", "H");}
                if(RCF.equals("L")) {args.putString("RCF", "L");}
                if(RCF.equals("C")) {args.putString("RCF", "C");}
                frag = new Campagne_FragFilter();
                frag.setArguments(args);
                FragManager(frag);
                break;}
            // Unlike the other three filter screens, the category filter is given no arguments.
            case 8:frag = new Cat_FragFilter();FragManager(frag);break;//Listing Filter Cat
            // Ids 9 to 12 open the same pager on pages 0 to 3 in "First" mode. Every filter slot
            // stays null, and only ListPos and CallCat are passed on.
            case 9:frag = FragPager_CTCC.newInstance(0, "First", ListPos, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, CallCat);FragManager(frag);break;//LPContact
            case 10:frag = FragPager_CTCC.newInstance(1, "First", ListPos, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, CallCat);FragManager(frag);break;//LPTodo
            case 11:frag = FragPager_CTCC.newInstance(2, "First", ListPos, null, null, null, null, null, null, null, null, null, null, null, null, null, null,null, CallCat);FragManager(frag); break;//LPCampagne
            case 12:frag = FragPager_CTCC.newInstance(3, "First", ListPos, null, null, null, null, null, null, null, null, null, null, null, null, null, null,null, CallCat);FragManager(frag); break;//LPCategorie
            //case SLIDE
            case 14:frag = new FragParam();FragManager(frag);break;//Param Components
            // Maintenance is built with 0 passed to its constructor, and the drawer's
            // "Maintenance" row reaches it through id 15.
            case 15:frag = new FragMaintenance(0);FragManager(frag);break;//Maintenance
            case 16:frag = new Bdd_Listing_Frag();FragManager(frag);break;//Tables Bdd
            case 17:frag = FragPager_HC.newInstance(1, DateCal);FragManager(frag);break;//PagerHome->1 Calendar
            case 18:frag = new FragImpExp();FragManager(frag);break;
            // Quit builds no fragment. It shows a yes/no dialog under tag "RD_late", because "tag"
            // is not "C", and leaves frag unchanged.
            case 19://QUITTER
                titleD = "Quitter l'application";
                mgD = "Etes vous sur ?";
                DialogFragManager(
                        dialogFrag_YC = CustomDialog_YC.newInstance("Etes vous sur ?", "Quitter l'application", 0, 0, "", "", ""),"tag");
                break;
            case 20:frag = new FragCalc();FragManager(frag);break;//Calc
            case 21:frag = new FragHelp();FragManager(frag);break;//Aide
            case 22:frag = new FragContact();FragManager(frag);break;
            case 23:frag = new FragSync();FragManager(frag);break;
            case 24:frag = new FragTrack();FragManager(frag);break;

        }//FIN SWITCH
        // After the switch, the fragment held in frag is committed again, the list row at index
        // fragId is checked and selected, and the drawer closes. Once any fragment has been built,
        // frag is no longer null, so the log branch runs only while nothing has been built yet.
        if (frag != null) {
            FragManager(frag);
            mDrawerList.setItemChecked(fragId, true);
            mDrawerList.setSelection(fragId);
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            Log.e("MainActivity", "Error in creating fragment");}
    }
    //NAV CAL
    public void displayViewCal(String DateCal) {
         // Page 1 of FragPager_HC is the same calendar page as displayView id 17, but this path
         // does not touch the drawer.
         frag = FragPager_HC.newInstance(1, DateCal);
         FragManager(frag);}
/*====================>>>> ZONE NEW AVEC FILTRE <<<<================================================*/
    public void displayFilter_Con(String filter1, String filter2, String filter3, String filter4, String filter5, String filter6 ) {
        // The arguments are positional. After the page index, the mode and the list position,
        // slots 4 to 9 carry the six contact filters, the rest stay null, and CallCat is empty.
        frag = FragPager_CTCC.newInstance(0, "FilterCon",0,filter1, filter2, filter3, filter4, filter5, filter6, null, null, null,null, null, null, null, null,null,"");
        FragManager(frag);}
    public void displayFilter_Tac(String filter1, String filter2, String filter3, String filter4) {
        // The four task filters go into slots 10 to 13 of the same call, with the pager on page 1.
        frag = FragPager_CTCC.newInstance(1, "FilterTac", 0,null, null, null, null, null, null, filter1, filter2, filter3, filter4, null, null, null,null,null,"");
        FragManager(frag);}
    public void displayFilter_Cam(String filter1, String filter2, String filter3) {
        // The three campaign filters fill slots 14 to 16, with the pager on page 2.
        frag = FragPager_CTCC.newInstance(2, "FilterCam",0,null, null, null, null, null, null, null, null, null, null, filter1, filter2, filter3,null,null,"");
        FragManager(frag);}
    public void displayFilter_Cat(String filter1, String filter2) {
        // The two category filters fill the last filter slots, 17 and 18, with the pager on page
        // 3.
        frag = FragPager_CTCC.newInstance(3, "FilterCat",0,null, null, null, null, null, null, null, null, null, null, null, null,null,filter1, filter2,"");
        FragManager(frag);}
/*==================================>>>> ZONE CRUD <<<<================================================*/
    public void displayUpdateDelCon(String CallUser, Integer listPos, String RCF, String CRUD) {Log.v("ConR", "ConR");
        Log.v("ConR", CallUser); Log.v("ConR", listPos + ""); Log.v("ConR", RCF); Log.v("ConR", CRUD);
        Bundle args = new Bundle();
        args.putString("CallUser", CallUser);
        // putInt unboxes listPos, so a null Integer throws here.
        args.putInt("ListPosCon", listPos);
        args.putString("RCF", RCF);
        // Any CRUD other than "Update" is sent as "Delete". For example, "Add" would open the form
        // in delete mode.
        if (CRUD.equals("Update")) {args.putString("Crud", "Update");} else {args.putString("Crud", "Delete");};
        frag = new Contact_Add_Update_Frag();
        frag.setArguments(args);
        FragManager(frag);}
    public void displayUpdateDelTac(String CallTodo, Integer listPos, String RCF, String CRUD, String DateCal) {
        Bundle args = new Bundle();
        args.putString("CallTodo", CallTodo);
        if (CRUD.equals("Update")) {args.putString("Crud", "Update");} else {args.putString("Crud", "Delete");};
        args.putInt("ListPosTac", listPos);
        args.putString("RCF", RCF);
        args.putString("Check", "ToDo");
        args.putString("CalDate", DateCal);
        frag = new Todo_Add_Update_Frag();
        frag.setArguments(args);
        FragManager(frag);}
    /**
     * Uses the same pattern for campaigns, storing the position under "ListPosCam".
     */
    public void displayUpdateDelCam(String CallCamp, Integer listPos, String RCF, String CRUD) {
        Bundle args = new Bundle();
        args.putString("CallCamp", CallCamp);
        args.putInt("ListPosCam", listPos);
        args.putString("RCF", RCF);
        if (CRUD.equals("Update")) {args.putString("Crud", "Update");} else {args.putString("Crud", "Delete");};
        frag = new Campagne_Add_Update_Frag();
        frag.setArguments(args);
        FragManager(frag);}
    /**
     * Uses the same pattern for categories, storing the position under "ListPosCat".
     */
    public void displayUpdateDelCat(String CallCat, Integer listPos, String RCF, String CRUD) {
        Bundle args = new Bundle();
        args.putString("CallCat", CallCat);
        args.putInt("ListPosCat", listPos);
        args.putString("RCF", RCF);
        if (CRUD.equals("Update")) {args.putString("Crud", "Update");} else {args.putString("Crud", "Delete");};
        frag = new Cat_Add_Update_Frag();
        frag.setArguments(args);
        FragManager(frag);}
    /*==============================>>>> ZONE GPSMAP <<<<================================*/
    public void displayViewGps(ArrayList<Tab_Contact> ArrayCon) {
        Bundle args = new Bundle();
        // Stored as a Serializable. The list and its Tab_Contact elements must be serializable for
        // the arguments to be saved with the fragment's state.
        args.putSerializable("ArrayConGps", ArrayCon);
        frag = new FragGpsMap();
        frag.setArguments(args);
        FragManager(frag);}

    //ZONE MANAGER  DIALOG FRAGMENT
    public void CloseKeyboard(){
        // Uses the decor view's window token, so the soft keyboard is hidden whichever view in the
        // window has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);}
    public void FragManager(Fragment frag){
        // Replaces the content without adding to the back stack, so each call discards the
        // previous screen. With the empty onBackPressed, Back never returns to it.
        FragmentTransaction OpenTransaction = getSupportFragmentManager().beginTransaction();
        TagF = frag + "";
        OpenTransaction.replace(R.id.frame_container, frag);
        // commit throws IllegalStateException if it runs after the activity has saved its state.
        OpenTransaction.commit();}
    public void DialogFragManager(DialogFragment fragment, String TypeCal){
        FragmentManager fm = this.getSupportFragmentManager();
        // This toString value is overwritten on the next line: "C" gives "RD_cal", and every other
        // code, such as "R", "A", "H" or "tag", gives "RD_late".
        TagDF = fragment +"";
        if(TypeCal.equals("C")){TagDF = "RD_cal";}else{TagDF = "RD_late";}
        fragment.show(fm, TagDF);
    }
    /**
     * Requests SCREEN_ORIENTATION_UNSPECIFIED, which leaves the choice of orientation to the
     * system.
     */
    public void LockOrientation(){super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);}
    public void UnlockOrientation(){super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);}
    /**
     * Back is consumed without calling super, so pressing Back never finishes the activity. The
     * drawer's quit row opens a confirmation dialog instead.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when the request code matches and the first result is not a grant. An empty
        // grantResults, which happens when the request is interrupted, also counts as a denial.
        // Only the first permission's result is checked here.
        if (requestCode == Permission_Request
                && !((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))) {
            boolean showRationale = false;
            // Sorts each requested permission. If a rationale may still be shown, it is a plain
            // denial. If it is already granted, it is logged as allowed. Otherwise the user chose
            // not to be asked again, and only the settings screen can grant it.
            for (String perm : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                    Log.e("denied", perm);
                } else if (ActivityCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", perm);
                } else {
                    Log.e("set to never ask again", perm);
                    showRationale = true;
                }
            }
            if (showRationale) {
                // The dialog cannot be cancelled, so the user must choose Settings or Cancel.
                new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("You have forcefully denied some of the required permissions " +
                                "for this action. Please open settings, go to permissions and allow them.")
                        .setPositiveButton("Settings", (dialog, which) -> {
                            // Opens this app's own details page in system settings.
                            // FLAG_ACTIVITY_NEW_TASK launches that page in its own task.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
            // The toast appears for every denial that reaches this branch, whether or not the
            // settings dialog was shown.
            Toast.makeText(getApplication(), "Permission required", Toast.LENGTH_LONG).show();
        }
    }
}
