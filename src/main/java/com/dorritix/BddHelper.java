package com.dorritix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper that opens the database file and creates every application table. The CRUD classes
 * extend it, so they share the file, the version and these column name constants.
 */
public class BddHelper extends SQLiteOpenHelper {
	
	public Context context;
	
    private static final String DATABASE_NAME = "ZenlaRa.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open; a lower number
     * than the one stored on the device goes to onDowngrade instead.
     */
    public static final int DATABASE_VERSION = 53;
    
	public static final String TABLE_NAME_LOGIN = "login";
	public final String TABLE_NAME_CONTACTS = "contacts";
	public final String TABLE_NAME_TODOS = "todos";
	public final String TABLE_NAME_CAT = "categorie";
	public final String TABLE_NAME_XTEL = "telephone";
	public final String TABLE_NAME_XMAIL = "mail";
	static final String TABLE_NAME_CAMPAGNES = "campagnes";
	static final String TABLE_NAME_CAMPC = "campc";
	
    public final String KEY_ID = "id";
    
    static final String KEY_UID = "uid";
    static final String KEY_CREATED_AT = "created_at";
    static final String KEY_NAME = "name";
    static final String KEY_MAIL = "mail";
    
	public final String KEY_SOCIETE = "societe";
	static final String KEY_DATE_CONTACT = "date_contact";
	static final String KEY_STATUS = "status";
	public final String KEY_CAT = "cat";
	static final String KEY_M = "m";
	static final String KEY_PRENOM = "prenom";
	static final String KEY_NOM = "nom";
	static final String KEY_ADRESSE = "adresse";
	static final String KEY_CP = "cp";
	public final String KEY_VILLE = "ville";
	static final String KEY_TEL = "tel";
	static final String KEY_EMAIL = "email";
	static final String KEY_NOTES = "notes";
	static final String KEY_HTTP = "http";
	static final String KEY_A_FAIRE = "a_faire";
	public final String KEY_RAPPEL = "rappel";
	static final String KEY_QUALIF = "a_visiter";
	
	/**
	 * Shares the column name "tel" with KEY_TEL; the two constants point at different tables.
	 */
	static final String KEY_XTEL = "tel";
	static final String KEY_NOTESXCANAL = "notes";
	static final String KEY_CIBLEXCANAL = "cible";
	
	/**
	 * Same column name as KEY_MAIL, used in the mail table rather than login or contacts.
	 */
	static final String KEY_XMAIL = "mail";
	
	public final String KEY_DATE_TODO = "date_todo";
	static final String KEY_DESCRIPTION = "desc";
	static final String KEY_OCCUR = "occur";
	static final String KEY_REPEAT = "repeat";
	static final String KEY_DATE_TODO_END = "date_todo_end";
	static final String KEY_CAT_TODO = "urgence";
	static final String KEY_TITRE = "titre";
	static final String KEY_TIME_TODO = "time_todo";
	
	static final String KEY_NOM_CAM = "nom_Cam";
	static final String KEY_DATE_DEBUT_CAM = "date_debut_Cam";
	static final String KEY_DESCRIPTIF_CAM = "descriptif_Cam";
	static final String KEY_CANAL_CAM = "canal_Cam";
	static final String KEY_OBJET_MAIL_CAM = "objet_mail_Cam";
	static final String KEY_MESSAGE_CAM = "message_sms_mail_Cam";
	static final String KEY_FICHIER_MAIL_CAM = "fichier_mail_Cam";
	static final String KEY_FICHIER_JOINT_CAM = "fichier_joint_Cam";
	static final String KEY_DATE_RELANCE_CAM = "date_relance_Cam";
	static final String KEY_STOP_CAMPAGNES = "stop_camp";
	static final String KEY_NB_CIBLE_CAM = "nb_cible_Cam";
	static final String KEY_CRITERIA_CAM = "criteria_Cam";
	static final String KEY_CIBLE3_CAM = "cible3_Cam";
	/**
	 * These three constants end in "_CamC" and are only used by the campc table, despite the _CAM
	 * suffix.
	 */
	static final String KEY_VIDE1_CAM = "vide1_CamC";
	static final String KEY_VIDE2_CAM = "vide2_CamC";
	static final String KEY_VIDE3_CAM = "vide3_CamC";
	
	static final String KEY_NOM_CAMC = "nom_CamC";
	static final String KEY_DATE_LAUNCH_CAMC = "date_launch_CamC";
	static final String KEY_DATE_RELANCE_CAMC = "date_relance_CamC";
	static final String KEY_DATE_CALL_CAMC = "date_call_CamC";
	static final String KEY_INTERET_CAMC = "interet_CamC";
	static final String KEY_DATE_RDV_CAMC = "date_rdv_CamC";
	static final String KEY_VENTE_CAMC = "vente_CamC";
	static final String KEY_COMM_CAMC = "comm_CamC";
	static final String KEY_STOP_CAMC = "stop_CamC";
	
    public BddHelper( Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION); 
        this.context = context;
    }
    
    /**
     * This constructor leaves the context field null, so code that reads it must come through the
     * one-argument constructor.
     */
    public BddHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}
      
    @Override 
    public void onCreate(SQLiteDatabase db) { 
    	Load_DB_Login(db);
	    Load_DB(db);
	} 
	       
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Load2_DB(db);
	}
    
	/**
	 * Empty override: a downgrade keeps the existing schema and data instead of raising the
	 * default exception.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
    
    private void Load_DB_Login(SQLiteDatabase db){
		 
    	String CREATE_LOGIN_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_LOGIN + "("
                + KEY_ID+" INTEGER PRIMARY KEY," + KEY_UID + " TEXT," + KEY_NAME + " TEXT,"
                + KEY_MAIL + " TEXT UNIQUE,"  + KEY_CREATED_AT + " TEXT" + ")"; 
    	db.execSQL(CREATE_LOGIN_TABLE);
    }
    
    private void Load_DB(SQLiteDatabase db){
    
	        
	        String CREATE_TODOS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TODOS + "("
	                + KEY_ID+" INTEGER PRIMARY KEY," + KEY_CAT_TODO + " TEXT," + KEY_TITRE + " TEXT,"
	                + KEY_DESCRIPTION + " TEXT,"  + KEY_DATE_TODO + " TEXT,"+KEY_DATE_TODO_END + " TEXT,"
	                + KEY_TIME_TODO + " TEXT,"  + KEY_OCCUR + " TEXT,"+KEY_REPEAT + " TEXT,"  + KEY_SOCIETE + " TEXT" + ")"; 
	        db.execSQL(CREATE_TODOS_TABLE);
	        
	        String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CONTACTS + "("+KEY_ID+" INTEGER PRIMARY KEY," 
	        + KEY_DATE_CONTACT + " TEXT," + KEY_SOCIETE + " TEXT,"+ KEY_M + " TEXT,"
	        + KEY_PRENOM + " TEXT,"+ KEY_NOM + " TEXT,"+ KEY_ADRESSE + " TEXT,"+ KEY_CP + " TEXT NOT NULL,"+ KEY_VILLE + " TEXT,"
	        + KEY_TEL + " TEXT,"+ KEY_MAIL + " TEXT,"+ KEY_NOTES + " TEXT,"+ KEY_HTTP + " TEXT,"+ KEY_A_FAIRE + " TEXT,"
	        + KEY_RAPPEL + " TEXT,"+ KEY_QUALIF + " TEXT,"+ KEY_CAT + " TEXT,"+ KEY_STOP_CAMPAGNES + " TEXT" + ")";
	        db.execSQL(CREATE_CONTACTS_TABLE);
	        
	        String CREATE_CAT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CAT + "("+KEY_ID+" INTEGER PRIMARY KEY," 
	        + KEY_CAT + " TEXT," + KEY_STATUS + " TEXT)";
	        db.execSQL(CREATE_CAT_TABLE);
	        
	        String CREATE_XTEL_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_XTEL + "("+KEY_ID+" INTEGER PRIMARY KEY," 
	        + KEY_XTEL + " TEXT,"+ KEY_NOTESXCANAL + " TEXT,"+ KEY_CIBLEXCANAL + " TEXT,"
	        + KEY_SOCIETE + " TEXT)";
	        db.execSQL(CREATE_XTEL_TABLE);
	        
	        String CREATE_XMAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_XMAIL + "("+KEY_ID+" INTEGER PRIMARY KEY," 
	        + KEY_XMAIL + " TEXT,"+ KEY_NOTESXCANAL + " TEXT,"+ KEY_CIBLEXCANAL + " TEXT,"
	        + KEY_SOCIETE + " TEXT)";
	        db.execSQL(CREATE_XMAIL_TABLE);
	        
	        String CREATE_CAMPAGNES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CAMPAGNES + "("+KEY_ID+" INTEGER PRIMARY KEY," 
	        + KEY_DATE_DEBUT_CAM + " TEXT,"+ KEY_DATE_RELANCE_CAM + " TEXT,"+ KEY_NOM_CAM + " TEXT,"+ KEY_DESCRIPTIF_CAM + " TEXT," 
			+ KEY_CANAL_CAM + " TEXT,"+ KEY_OBJET_MAIL_CAM + " TEXT,"+ KEY_MESSAGE_CAM + " TEXT,"+ KEY_FICHIER_MAIL_CAM + " TEXT," 
			+ KEY_FICHIER_JOINT_CAM+" TEXT,"+ KEY_NB_CIBLE_CAM + " TEXT,"+ KEY_CRITERIA_CAM + " TEXT,"+ KEY_CIBLE3_CAM + " TEXT)";
	        db.execSQL(CREATE_CAMPAGNES_TABLE);
	        
	        String CREATE_CAMPC_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CAMPC + "("+KEY_ID+" INTEGER PRIMARY KEY," 
	        + KEY_DATE_LAUNCH_CAMC + " TEXT,"+ KEY_NOM_CAMC + " TEXT,"+ KEY_DATE_RELANCE_CAMC + " TEXT,"+ KEY_DATE_CALL_CAMC + " TEXT," 
			+ KEY_INTERET_CAMC + " TEXT,"+ KEY_DATE_RDV_CAMC + " TEXT,"+ KEY_VENTE_CAMC + " TEXT,"+ KEY_COMM_CAMC + " TEXT," 
			+ KEY_STOP_CAMC+" TEXT,"+ KEY_VIDE1_CAM + " TEXT,"+ KEY_VIDE2_CAM + " TEXT,"+ KEY_VIDE3_CAM + " TEXT,"+ KEY_SOCIETE + " TEXT)";
	        db.execSQL(CREATE_CAMPC_TABLE);
	        
	} 
    
    private void Load2_DB(SQLiteDatabase db){
    	onCreate(db);
    }

}
