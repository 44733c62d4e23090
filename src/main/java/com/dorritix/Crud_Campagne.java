/*
 * Reads and writes rows of the campagnes table as Tab_Campagne objects, and offers narrow updates
 * and lookups for single columns. List reads clear and refill the shared campagne_list through
 * AddArray_Cam, which consumes the cursor left in cursor_Cam. Single-value reads return one id or
 * one field. The nb_cible, criteria and cible3 columns also have their own setters:
 * Update_Camp_Cible writes the first two together, Update_Camp_FilterCible writes criteria alone,
 * and the Cible3 updates write cible3, which GetCamp_Cible3_Ids splits back into a list.
 */
package com.dorritix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Crud_Campagne extends BddHelper {
	
	/**
	 * Shared by every query method; AddArray_Cam reads from whatever cursor the last query left
	 * here.
	 */
	Cursor cursor_Cam;
    private String selectQuery_Cam;
	
	 /**
	  * Returned by reference from Get_All_Campagnes and Filtre_Campagnes, each of which clears it
	  * first, so a result kept from an earlier call changes on the next read.
	  */
	 public final ArrayList<Tab_Campagne> campagne_list = new ArrayList<>();
	    
	    public Crud_Campagne( Context context){
	      super(context);
	    }
	    
	    /**
	     * id is not written; SQLite assigns it as the INTEGER PRIMARY KEY.
	     */
	    public void Add_Campagne(Tab_Campagne Camp) {
	          SQLiteDatabase db = this.getWritableDatabase(); 
	          
	          ContentValues values = new ContentValues(); 
	          values.put(KEY_DATE_DEBUT_CAM, Camp.getDate_debut_Cam()); 
	          values.put(KEY_DATE_RELANCE_CAM, Camp.getDate_relance_Cam());
	          values.put(KEY_NOM_CAM, Camp.getNom_Cam());
	          values.put(KEY_DESCRIPTIF_CAM, Camp.getDescriptif_Cam());
	          values.put(KEY_CANAL_CAM, Camp.getCanal_Cam());
	          values.put(KEY_OBJET_MAIL_CAM, Camp.getObjet_mail_Cam());  
	          values.put(KEY_MESSAGE_CAM, Camp.getMessage_sms_mail_Cam());    
	          values.put(KEY_FICHIER_MAIL_CAM, Camp.getFichier_mail_Cam());  
	          values.put(KEY_FICHIER_JOINT_CAM, Camp.getFichier_joint_Cam());
	          values.put(KEY_NB_CIBLE_CAM, Camp.getNb_cible_Cam());
	          values.put(KEY_CRITERIA_CAM, Camp.getCriteria_Cam());
	          values.put(KEY_CIBLE3_CAM, Camp.getCible3_Cam());
	                  
	          db.insert(TABLE_NAME_CAMPAGNES, null, values); 
	          db.close(); 
	    } 
    
	    /**
	     * The projection lists all 13 columns in table order, so positions 1 to 12 feed the
	     * constructor after the id. A missing id throws at the first get because the cursor has no
	     * row.
	     */
	    public Tab_Campagne Get_One_Campagne(int id) {
	          SQLiteDatabase db = this.getReadableDatabase(); 
	          
	          cursor_Cam = db.query(TABLE_NAME_CAMPAGNES, new String[] { KEY_ID, KEY_DATE_DEBUT_CAM, 
	        		  KEY_DATE_RELANCE_CAM,KEY_NOM_CAM,KEY_DESCRIPTIF_CAM,KEY_CANAL_CAM,
	        		  KEY_OBJET_MAIL_CAM,KEY_MESSAGE_CAM,KEY_FICHIER_MAIL_CAM,KEY_FICHIER_JOINT_CAM,
	        		  KEY_NB_CIBLE_CAM,KEY_CRITERIA_CAM,KEY_CIBLE3_CAM}, 
	                      KEY_ID + "=?", 
	                      new String[] { String.valueOf(id) }, null, null, null, null); 
	          
                    if (cursor_Cam != null){
                          cursor_Cam.moveToFirst();
                    }
	          
                    // getColumnIndex(KEY_ID) is 0, the first entry of the projection.
                    Tab_Campagne Camp = new Tab_Campagne(
		        		  cursor_Cam.getInt(cursor_Cam.getColumnIndex(KEY_ID)),
		        		  cursor_Cam.getString(1), 
		        		  cursor_Cam.getString(2),
		        		  cursor_Cam.getString(3), 
		        		  cursor_Cam.getString(4),
		        		  cursor_Cam.getString(5),
		        		  cursor_Cam.getString(6),
		        		  cursor_Cam.getString(7),
		        		  cursor_Cam.getString(8),
		        		  cursor_Cam.getString(9),
		        		  cursor_Cam.getString(10), 
		        		  cursor_Cam.getString(11),
		        		  cursor_Cam.getString(12)); 
	          
                    cursor_Cam.close();  
                    db.close(); 
	          return Camp;   
	    } 

	    public int GetId_Campagne(String nom) {
	          SQLiteDatabase db = this.getWritableDatabase(); 
	          String id = "-1";
	          
	          // Single quotes are doubled before the name goes into the SQL literal, then the
	          // result is trimmed: " L'été " gives = 'L''été'. Only stored names equal to the
	          // trimmed text match.
	          selectQuery_Cam = "SELECT "+KEY_ID+" FROM "+TABLE_NAME_CAMPAGNES+" WHERE "+KEY_NOM_CAM+" = '" + nom.replace("'", "''").trim() + "'";
	          
	          cursor_Cam =  db.rawQuery(selectQuery_Cam, null);
	          
	          // With no row, id stays "-1" and the method returns -1; when several rows share the
	          // name, the id of the first row the cursor returns is used.
	          if(cursor_Cam != null && cursor_Cam.getCount()>0){
	        	  
	        	   if (cursor_Cam.moveToFirst())
	        	        cursor_Cam.moveToFirst();
	        	   
	        	   id = cursor_Cam.getString(0);
	          }
                    cursor_Cam.close();
                    db.close(); 
	         
	        // parseInt gets either -1 or an INTEGER PRIMARY KEY read as text.
	        return Integer.parseInt(id);
	    }
	    
	    /**
	     * Reads cible3 for one id. If there is no row, the read throws.
	     */
	    public String GetCamp_Cible3(String id) {
	          SQLiteDatabase db = this.getWritableDatabase(); 
	          String cible = "";
	          
	          // id is bound as text; the column's INTEGER affinity converts it for the comparison,
	          // so "12" finds row 12.
	          selectQuery_Cam = "SELECT "+KEY_CIBLE3_CAM+" FROM "+TABLE_NAME_CAMPAGNES+" WHERE "+KEY_ID+" = ?";
	          
	          cursor_Cam =  db.rawQuery(selectQuery_Cam, new String[] { id });
	        		 
	          cursor_Cam.moveToFirst();
 
	          // null when cible3 was never set; values written by Update_Camp_Cible3 end with an
	          // extra space.
	          cible = cursor_Cam.getString(cursor_Cam.getColumnIndex(KEY_CIBLE3_CAM)); 
                    cursor_Cam.close();
                    db.close();
	          return cible; 
	    }

	    /** The contact ids unticked in the target list, as cible3 holds them ("4, 7, 9", null when never set). */
	    public List<String> GetCamp_Cible3_Ids(String id) {
	          // Example: a stored "4, 7, 9 " loses its spaces to become "4,7,9" and splits into
	          // [4, 7, 9]. null becomes "" and gives one empty string, and "4,7," gives [4, 7]
	          // because split drops trailing empty parts. The list is fixed-size, so add or remove
	          // throws.
	          return Arrays.asList(Objects.toString(GetCamp_Cible3(id), "").replace(" ", "").split(","));
	    }
	    
	    public ArrayList<Tab_Campagne> Get_All_Campagnes() {
	          try
	          {
                      campagne_list.clear(); 
                      
	        	  // Ordered by campaign name, unlike Crud_CampCon, which orders by launch date.
	        	  selectQuery_Cam = "SELECT  * FROM " + TABLE_NAME_CAMPAGNES+" ORDER BY "+KEY_NOM_CAM+" ASC";  
	        	  
	        	  SQLiteDatabase db = this.getWritableDatabase(); 
	        	  
	        	  cursor_Cam = db.rawQuery(selectQuery_Cam, null); 
	              
	        	  // On an empty table moveToFirst is false and the cleared list is returned.
	        	  if (cursor_Cam.moveToFirst()) { 
                            AddArray_Cam();
	        	  }  
                  
                  cursor_Cam.close();  
                  db.close(); 
                  
	        	  return campagne_list;  
	          }catch(Exception e){
	              Log.e("Hand_getAllCam", ""+ e);  
	          }
	          return campagne_list;
	    } 
	    
	    public void Update_Camp_FilterCible(int id, String criteria) {
            SQLiteDatabase db = this.getWritableDatabase(); 
            
            // criteria is stored with a space appended, so "abc" becomes "abc "; the log shows
            // only the SQL with its placeholders, not the values.
            selectQuery_Cam = "UPDATE "+ TABLE_NAME_CAMPAGNES+ " SET "+KEY_CRITERIA_CAM+" = ? WHERE " + KEY_ID +" = ?";
            Log.v("selectQuery", selectQuery_Cam);
            db.execSQL(selectQuery_Cam, new Object[] { criteria + " ", id });
            
	          db.close();  
	    }
	    
	    public void Update_Camp_Cible3(int id, String cible) {
              SQLiteDatabase db = this.getWritableDatabase(); 
              
              // Appends a space, so "4,7" is stored as "4,7 "; GetCamp_Cible3_Ids strips spaces
              // when reading it back.
              selectQuery_Cam = "UPDATE "+ TABLE_NAME_CAMPAGNES+ " SET "+KEY_CIBLE3_CAM+" = ? WHERE " + KEY_ID +" = ?";
              db.execSQL(selectQuery_Cam, new Object[] { cible + " ", id });
              
  	          db.close();  
  	    }
	    
	    public void Update_Camp_Cible3_V2(int id, String cible) {
            SQLiteDatabase db = this.getWritableDatabase(); 
            
            // Runs the same statement as Update_Camp_Cible3, trailing space included.
            selectQuery_Cam = "UPDATE "+ TABLE_NAME_CAMPAGNES+ " SET "+KEY_CIBLE3_CAM+" = ? WHERE " + KEY_ID +" = ?";
            db.execSQL(selectQuery_Cam, new Object[] { cible + " ", id });
            
	          db.close();  
	    }
	    
	    /**
	     * Both values are stored as given, so clearing them leaves empty strings.
	     */
	    public void Update_Camp_Cible(int id, String nb_cible, String criteria) {
              SQLiteDatabase db = this.getWritableDatabase(); 
              
              selectQuery_Cam = "UPDATE "+ TABLE_NAME_CAMPAGNES+ " SET "+KEY_NB_CIBLE_CAM+" = ?, "+KEY_CRITERIA_CAM+" = ? WHERE " + KEY_ID +" = ?";
              // No trailing space is added here, unlike Update_Camp_FilterCible and the cible3
              // updates.
              db.execSQL(selectQuery_Cam, new Object[] { nb_cible, criteria, id });
              
  	          db.close();  
  	    }
	    
	    public void Update_Camp(Tab_Campagne Camp) {
              SQLiteDatabase db = this.getWritableDatabase(); 
              
              // Overwrites all twelve columns from the object, criteria and cible3 included, so an
              // object read before one of the narrow Update_Camp_ calls writes the older values
              // back.
              ContentValues values = new ContentValues(); 
              values.put(KEY_DATE_DEBUT_CAM, Camp.getDate_debut_Cam()); 
	          values.put(KEY_DATE_RELANCE_CAM, Camp.getDate_relance_Cam());
	          values.put(KEY_NOM_CAM, Camp.getNom_Cam());
	          values.put(KEY_DESCRIPTIF_CAM, Camp.getDescriptif_Cam());
	          values.put(KEY_CANAL_CAM, Camp.getCanal_Cam());
	          values.put(KEY_OBJET_MAIL_CAM, Camp.getObjet_mail_Cam());  
	          values.put(KEY_MESSAGE_CAM, Camp.getMessage_sms_mail_Cam());    
	          values.put(KEY_FICHIER_MAIL_CAM, Camp.getFichier_mail_Cam());  
	          values.put(KEY_FICHIER_JOINT_CAM, Camp.getFichier_joint_Cam());
	          values.put(KEY_NB_CIBLE_CAM, Camp.getNb_cible_Cam());
	          values.put(KEY_CRITERIA_CAM, Camp.getCriteria_Cam());
	          values.put(KEY_CIBLE3_CAM, Camp.getCible3_Cam());
	          
	          // An id with no row changes nothing.
	          db.update(TABLE_NAME_CAMPAGNES, values, KEY_ID + " = ?", 
	                  new String[] { String.valueOf(Camp.getID()) }); 
	    } 
	    
	    public void Delete_Campagne(int id) { 
	          SQLiteDatabase db = this.getWritableDatabase(); 
	          // A missing id deletes nothing and raises no error.
	          db.delete(TABLE_NAME_CAMPAGNES, KEY_ID + " = ?", 
	                  new String[] { String.valueOf(id) }); 
	          db.close(); 
	    } 

	    // Filtre campagne
	    public ArrayList<Tab_Campagne> Filtre_Campagnes(String filtre) {
	        try{
	          // Matches the name anywhere within it; campagne_list is cleared first.
	          campagne_list.clear();
	          selectQuery_Cam = "SELECT * FROM "+ TABLE_NAME_CAMPAGNES+ " WHERE "+ KEY_NOM_CAM  + " LIKE ? ORDER BY "+KEY_NOM_CAM+" ASC ";
	          SQLiteDatabase db = this.getWritableDatabase(); 
	          // Example: filtre " spring " is bound as "%spring%"; a % or _ inside it acts as a
	          // LIKE wildcard.
	          cursor_Cam = db.rawQuery(selectQuery_Cam, new String[] { "%" + filtre.trim() + "%" }); 
	        
	        if (cursor_Cam.moveToFirst()) { 
                AddArray_Cam();
	        }  
                
                cursor_Cam.close();  
                db.close(); 
	        }catch(Exception e){
	            Log.e("Hand_filerCam", ""+ e);  
	        }
	        return campagne_list;  
	    }
	    	    	    
	    // Ajoute a la liste toutes les lignes du curseur courant
	    public void AddArray_Cam(){
            // Expects the cursor already on its first row; the do-while consumes that row before
            // moving on.
            do { 
                  Tab_Campagne Camp = new Tab_Campagne();  
                  // Indices 0 to 12 follow the campagnes column order in BddHelper, so changing
                  // that order shifts every read here.
                  Camp.setID(Integer.parseInt(cursor_Cam.getString(0)));  
                  Camp.setDate_debut_Cam(cursor_Cam.getString(1));  
                  Camp.setDate_relance_Cam(cursor_Cam.getString(2));
                  Camp.setNom_Cam(cursor_Cam.getString(3));
                  Camp.setDescriptif_Cam(cursor_Cam.getString(4));
                  Camp.setCanal_Cam(cursor_Cam.getString(5));  
                  Camp.setObjet_mail_Cam(cursor_Cam.getString(6));    
                  Camp.setMessage_sms_mail_Cam(cursor_Cam.getString(7));  
                  Camp.setFichier_mail_Cam(cursor_Cam.getString(8));
                  Camp.setFichier_joint_Cam(cursor_Cam.getString(9));  
                  Camp.setNb_cible_Cam(cursor_Cam.getString(10));
                  Camp.setCriteria_Cam(cursor_Cam.getString(11));
                  Camp.setCible3_Cam(cursor_Cam.getString(12));
                  
                  // Adding campagne to list 
                  campagne_list.add(Camp); 
            } while (cursor_Cam.moveToNext());   
	    }	    
	    
}
