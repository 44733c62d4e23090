/*
 * Reads and writes rows of the campc table, mapping each row to a Tab_CampCon object. Each write
 * opens a connection, runs one insert, update or delete, and closes it. Each list read fills
 * campC_list through AddArray_CamC, which walks the cursor left in the cursor_CamC field. Both are
 * instance fields shared by every read, so a caller that keeps a returned list sees it cleared and
 * refilled by the next read on the same object.
 */
package com.dorritix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class Crud_CampCon extends BddHelper {
	
	/**
	 * Set by each query method and read by AddArray_CamC, which takes no cursor parameter.
	 */
	Cursor cursor_CamC;
    private String selectQuery_CamC;
	
	 /**
	  * A single list reused by every query: Get_All_CampC and Filtre_CampC clear it first.
	  */
	 public final ArrayList<Tab_CampCon> campC_list = new ArrayList<>();
	    
	    public Crud_CampCon( Context context){
	      super(context);
	    }
	    
	    /**
	     * Writes every campc column except id, which SQLite assigns as the INTEGER PRIMARY KEY;
	     * the object's own id is not used.
	     */
	    public void Add_CampC(Tab_CampCon Camc) {
	          SQLiteDatabase db = this.getWritableDatabase(); 
	          
	          ContentValues values = new ContentValues(); 
	          values.put(KEY_DATE_LAUNCH_CAMC, Camc.getDate_launch_CamC()); 
	          values.put(KEY_NOM_CAMC, Camc.getNom_CamC());
	          values.put(KEY_DATE_RELANCE_CAMC, Camc.getDate_relance_CamC());
	          values.put(KEY_DATE_CALL_CAMC, Camc.getDate_call_CamC());
	          values.put(KEY_INTERET_CAMC, Camc.getInteret_CamC());
	          values.put(KEY_DATE_RDV_CAMC, Camc.getDate_rdv_CamC());  
	          values.put(KEY_VENTE_CAMC, Camc.getVente_CamC());    
	          values.put(KEY_COMM_CAMC, Camc.getComm_CamC());  
	          values.put(KEY_STOP_CAMC, Camc.getStop_CamC());
	          values.put(KEY_VIDE1_CAM, Camc.getVide1_CamC());  
	          values.put(KEY_VIDE2_CAM, Camc.getVide2_CamC());  
	          values.put(KEY_VIDE3_CAM, Camc.getVide3_CamC());
	          values.put(KEY_SOCIETE, Camc.getSociete()); 
	                  
	          db.insert(TABLE_NAME_CAMPC, null, values); 
	          db.close(); 
	    } 
    
	    /**
	     * Selects by id and builds the object from positions 1 to 13 of the projection, societe
	     * included. With no matching row the cursor is not on any row, so the first get throws.
	     */
	    public Tab_CampCon Get_One_CampC(int id) {
	          SQLiteDatabase db = this.getReadableDatabase(); 
	          
	          cursor_CamC = db.query(TABLE_NAME_CAMPC, new String[] { KEY_ID, KEY_DATE_LAUNCH_CAMC, 
	        		  KEY_NOM_CAMC,KEY_DATE_RELANCE_CAMC,KEY_DATE_CALL_CAMC,KEY_INTERET_CAMC,
	        		  KEY_DATE_RDV_CAMC,KEY_VENTE_CAMC,KEY_COMM_CAMC,KEY_STOP_CAMC,KEY_VIDE1_CAM,KEY_VIDE2_CAM,KEY_VIDE3_CAM,
	        		  KEY_SOCIETE}, 
	                      KEY_ID + "=?", 
	                      new String[] { String.valueOf(id) }, null, null, null, null); 
	          
                    if (cursor_CamC != null){
                          cursor_CamC.moveToFirst();
                    }
	          
	          // getColumnIndex resolves to 0 because KEY_ID is first in the projection.
	          Tab_CampCon Camc = new Tab_CampCon(
	        		  cursor_CamC.getInt(cursor_CamC.getColumnIndex(KEY_ID)),
	        		  cursor_CamC.getString(1), 
	        		  cursor_CamC.getString(2),
	        		  cursor_CamC.getString(3), 
	        		  cursor_CamC.getString(4),
	        		  cursor_CamC.getString(5),
	        		  cursor_CamC.getString(6),
	        		  cursor_CamC.getString(7),
	        		  cursor_CamC.getString(8),
	        		  cursor_CamC.getString(9),
	        		  cursor_CamC.getString(10), 
	        		  cursor_CamC.getString(11),
	        		  cursor_CamC.getString(12),
	        		  cursor_CamC.getString(13)); 
	          
                    cursor_CamC.close();  
                    db.close(); 
	          return Camc;   
	    } 
	    
	    public ArrayList<Tab_CampCon> Get_All_CampC() {
	          try
	          {
                      campC_list.clear(); 
                      
	        	  // Dates are TEXT, so this order is by string comparison and follows calendar
	        	  // order only when the stored format sorts that way, such as year first.
	        	  selectQuery_CamC = "SELECT  * FROM " + TABLE_NAME_CAMPC+" ORDER BY "+KEY_DATE_LAUNCH_CAMC+" ASC";  
	        	  
	        	  SQLiteDatabase db = this.getWritableDatabase(); 
	        	  
	        	  cursor_CamC = db.rawQuery(selectQuery_CamC, null); 
	              
	        	  // On an empty table moveToFirst is false, AddArray_CamC is skipped and the
	        	  // cleared list is returned; AddArray_CamC needs the cursor already on a row.
	        	  if (cursor_CamC.moveToFirst()) { 
                            AddArray_CamC();
	        	  }  
                  
                  cursor_CamC.close();  
                  db.close(); 
                  
	        	  return campC_list;  
	          }catch(Exception e){
	              Log.e("Hand_getAllCampC", ""+ e);  
	          }
	          return campC_list;
	    } 
	    
	    /**
	     * Matches on getID(). societe is not among the values, so the stored company is left as it
	     * was; an id with no row updates nothing.
	     */
	    public void Update_CampC(Tab_CampCon Camc) {
              SQLiteDatabase db = this.getWritableDatabase(); 
              
              ContentValues values = new ContentValues(); 
              values.put(KEY_DATE_LAUNCH_CAMC, Camc.getDate_launch_CamC()); 
	          values.put(KEY_NOM_CAMC, Camc.getNom_CamC());
	          values.put(KEY_DATE_RELANCE_CAMC, Camc.getDate_relance_CamC());
	          values.put(KEY_DATE_CALL_CAMC, Camc.getDate_call_CamC());
	          values.put(KEY_INTERET_CAMC, Camc.getInteret_CamC());
	          values.put(KEY_DATE_RDV_CAMC, Camc.getDate_rdv_CamC());  
	          values.put(KEY_VENTE_CAMC, Camc.getVente_CamC());    
	          values.put(KEY_COMM_CAMC, Camc.getComm_CamC());  
	          values.put(KEY_STOP_CAMC, Camc.getStop_CamC());
	          values.put(KEY_VIDE1_CAM, Camc.getVide1_CamC());  
	          values.put(KEY_VIDE2_CAM, Camc.getVide2_CamC());  
	          values.put(KEY_VIDE3_CAM, Camc.getVide3_CamC()); 
                    
	          db.update(TABLE_NAME_CAMPC, values, KEY_ID + " = ?", 
	                  new String[] { String.valueOf(Camc.getID()) }); 
	    } 
	    
	    /**
	     * An id with no row deletes nothing and raises no error.
	     */
	    public void Delete_CampC(int id) { 
	          SQLiteDatabase db = this.getWritableDatabase(); 
	          db.delete(TABLE_NAME_CAMPC, KEY_ID + " = ?", 
	                  new String[] { String.valueOf(id) }); 
	          db.close(); 
	    } 

	    // Filtre par societe
	    public ArrayList<Tab_CampCon> Filtre_CampC(String filtre) {
	        try{
	          campC_list.clear();
	          // Example: filtre " Acme " is bound as "%Acme%" and matches any societe containing
	          // Acme. A % or _ typed by the user acts as a LIKE wildcard, and SQLite LIKE ignores
	          // ASCII case.
	          selectQuery_CamC = "SELECT * FROM "+ TABLE_NAME_CAMPC+ " WHERE "+ KEY_SOCIETE  + " LIKE ? ORDER BY "+KEY_DATE_LAUNCH_CAMC+" ASC ";
	          SQLiteDatabase db = this.getWritableDatabase(); 
	          // A null filter throws on trim; the catch then logs it and returns the emptied
	          // list.
	          cursor_CamC = db.rawQuery(selectQuery_CamC, new String[] { "%" + filtre.trim() + "%" }); 
	        
	        if (cursor_CamC.moveToFirst()) { 
                AddArray_CamC();
	        }  
                
                cursor_CamC.close();  
                db.close(); 
	        }catch(Exception e){
	            Log.e("Hand_filerCamC", ""+ e);  
	        }
	        return campC_list;  
	    }
	    	    	    
	    // Ajoute a la liste toutes les lignes du curseur courant
	    public void AddArray_CamC(){
            // The do-while reads the current row before advancing, so the first row, already
            // selected by the caller's moveToFirst, is not skipped.
            do { 
                  Tab_CampCon Camc = new Tab_CampCon();  
                  // The INTEGER id comes back as text and is parsed; indices 1 to 12 follow the
                  // campc column order declared in BddHelper.
                  Camc.setID(Integer.parseInt(cursor_CamC.getString(0)));  
                  Camc.setDate_launch_CamC(cursor_CamC.getString(1));
	              Camc.setNom_CamC(cursor_CamC.getString(2));
	              Camc.setDate_relance_CamC(cursor_CamC.getString(3));
	              Camc.setDate_call_CamC(cursor_CamC.getString(4));
	              Camc.setInteret_CamC(cursor_CamC.getString(5));
	              Camc.setDate_rdv_CamC(cursor_CamC.getString(6));  
	              Camc.setVente_CamC(cursor_CamC.getString(7));    
	              Camc.setComm_CamC(cursor_CamC.getString(8));  
	              Camc.setStop_CamC(cursor_CamC.getString(9));
	              Camc.setVide1_CamC(cursor_CamC.getString(10));  
	              Camc.setVide2_CamC(cursor_CamC.getString(11));  
	              Camc.setVide3_CamC(cursor_CamC.getString(12));
                  
                  // Adding campagne to list 
                  campC_list.add(Camc); 
            } while (cursor_CamC.moveToNext());   
	    }	    

}
