/*
 * Reads and writes the contacts table through the database opened by BddHelper, and starts phone
 * calls, e-mails and SMS from the stored context. Each query method opens the database, works
 * through the shared cursor_Con field and closes the database again. Get_All_Contacts clears and
 * refills the shared contact_list through AddArray_Con, which reads columns by index from SELECT
 * *. Call and Sms cast the context to MainActivity for permission requests and dialogs, so they
 * need an activity context.
 */
package com.dorritix;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenlara.MainActivity;
import com.tools.CustomDialog_Y;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class Crud_Contact extends BddHelper {
	private String selectQuery_Con;
	/**
	 * Request code passed to requestPermissions when Call lacks CALL_PHONE, so the activity's
	 * permission callback can tell this request apart.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	/**
	 * Shared by every query method and overwritten on each call, so two queries on one instance
	 * must not run at the same time.
	 */
	Cursor cursor_Con;
	/**
	 * Final and refilled in place: callers that keep this reference see the rows of the latest
	 * Get_All_Contacts.
	 */
	public final ArrayList<com.dorritix.Tab_Contact> contact_list = new ArrayList<>();
	public final ArrayList<com.dorritix.Tab_Todo> todo_list = new ArrayList<>();

	public Crud_Contact(Context context) {
        super(context);
	}

	// Ajouter un contact
	public void Add_Contact(com.dorritix.Tab_Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date_contact", contact.getDate_contact_Co());
		values.put("societe", contact.getSociete());
		values.put("m", contact.getM());
		values.put("prenom", contact.getPrenom());
		values.put("nom", contact.getNom());
		values.put("adresse", contact.getAdresse());
		values.put("cp", contact.getCp());
		values.put("ville", contact.getVille());
		values.put("tel", contact.getTel());
		values.put("mail", contact.getMail());
		values.put("notes", contact.getNotes());
		values.put("http", contact.getHttp());
		values.put("a_faire", contact.getA_faire());
		values.put("rappel", contact.getRappel());
		values.put("a_visiter", contact.getQualif());
		values.put("cat", contact.getCat());
		// New contacts always start with stop_camp set to "No"; Update_Contact writes the
		// contact's own value and Insert_Contact_Cible sets it directly.
		values.put("stop_camp", "No");
		// insertion
		db.insert("contacts", null, values);
		db.close(); 
	}

	// Obtenir un contact
	public com.dorritix.Tab_Contact Get_One_Contact(int id) {
		// select query
		SQLiteDatabase db = this.getReadableDatabase();
		// Columns are named so that indexes 0 to 17 below match this list, whatever the table's
		// own column order.
		cursor_Con = db.query("contacts", new String[] {
						"id", "date_contact", "societe",
						"m", "prenom", "nom", "adresse", "cp",
						"ville", "tel", "mail",
						"notes", "http", "a_faire", "rappel", "a_visiter", "cat", "stop_camp"}, "id=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		// With no row for this id the cursor has nothing to read and the getString calls below
		// throw CursorIndexOutOfBoundsException.
		if (cursor_Con != null)
			cursor_Con.moveToFirst();
		com.dorritix.Tab_Contact eleCon = new com.dorritix.Tab_Contact(
				Integer.parseInt(cursor_Con.getString(0)),
				cursor_Con.getString(1), cursor_Con.getString(2),
				cursor_Con.getString(3), cursor_Con.getString(4),
				cursor_Con.getString(5), cursor_Con.getString(6),
				cursor_Con.getString(7), cursor_Con.getString(8),
				cursor_Con.getString(9), cursor_Con.getString(10),
				cursor_Con.getString(11), cursor_Con.getString(12),
				cursor_Con.getString(13), cursor_Con.getString(14),
				cursor_Con.getString(15), cursor_Con.getString(16),
				cursor_Con.getString(17));
		cursor_Con.close();
		db.close();
		return eleCon;
	}

	// Obtenir id
	public Integer GetId_Contact(String Contact) {
		// select query
		SQLiteDatabase db = this.getWritableDatabase();
		String idCon;
		// Single quotes are doubled so the name fits inside the quoted SQL literal, e.g. l'Atelier
		// becomes l''Atelier.
		Contact = Contact.replace("'", "''");
		Contact = Contact.trim();
		selectQuery_Con = "SELECT id FROM contacts WHERE societe = '" + Contact + "'";
		cursor_Con = db.rawQuery(selectQuery_Con, null);
		// If several contacts share the societe, the first row returned gives the id; no match
		// gives "-1", which Integer.valueOf turns into -1.
		if (cursor_Con != null && cursor_Con.getCount() > 0) {
			if (cursor_Con.moveToFirst())
				cursor_Con.moveToFirst();
			idCon = cursor_Con.getString(0);
		} else {
			idCon = "-1";
		}
		db.close();
		return Integer.valueOf(idCon);
	}

	// Obtenir position
	public int GetPos_Contact(String societe) {
		// select query
		SQLiteDatabase db = this.getWritableDatabase();
		// Sorted by societe ascending, so the returned row index matches a list built in the same
		// order.
		selectQuery_Con = "SELECT societe FROM contacts ORDER BY societe ASC";
		cursor_Con = db.rawQuery(selectQuery_Con, null);
		// First letter upper case, rest lower case before comparing, e.g. "aCME sa" becomes "Acme
		// sa"; an empty string throws from substring.
		societe = societe.substring(0, 1).toUpperCase(Locale.getDefault()) +
				societe.substring(1).toLowerCase(Locale.getDefault());
		if (cursor_Con.moveToFirst()) {
			cursor_Con.moveToFirst();
			// A match on trimmed names returns the cursor's 0-based position, e.g. rows "Alpha",
			// "Beta" and input "beta" give 1.
			for (int i = 0; i < cursor_Con.getCount(); i++) {
				if (cursor_Con.getString(0).trim().equals(societe.trim())) {
					return cursor_Con.getPosition();
				}
				cursor_Con.moveToNext();
			}
		}
		cursor_Con.close();
		db.close();
		// No match also gives 0, the same value as the first row.
		return 0;
	}

	// Obtenir tous les contacts
	public ArrayList<com.dorritix.Tab_Contact> Get_All_Contacts() {
		try {
			// Cleared first so repeated calls don't add the same rows twice.
			contact_list.clear();
			// select query
			selectQuery_Con = "SELECT  * FROM contacts ORDER BY societe COLLATE UNICODE ASC";
			// looping through all rows and adding to list
			SQLiteDatabase db = this.getWritableDatabase();
			cursor_Con = db.rawQuery(selectQuery_Con, null);
			// AddArray_Con needs the cursor on its first row; an empty table leaves the list
			// empty.
			if (cursor_Con.moveToFirst())
				AddArray_Con();
			cursor_Con.close();
			db.close();
		} catch (Exception ex) {
			// The exception is only logged; the caller gets whatever contact_list holds at that
			// point.
			Log.e("hand_getAllCon", "" + ex);
		}return contact_list;
	}

	/**
	 * Turns null cp, a_visiter and a_faire values into empty strings, so readers of these columns
	 * get "" instead of null.
	 */
	public void Fill_Null_Contacts() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE contacts SET cp = '' WHERE cp is null ");
		db.execSQL("UPDATE contacts SET a_visiter = '' WHERE a_visiter is null ");
		db.execSQL("UPDATE contacts SET a_faire = '' WHERE a_faire is null ");
		db.close();
	}

	public void Insert_Contact_Cible(int pIdContacts, String oui_non) {
		// select query
		SQLiteDatabase db = this.getWritableDatabase();
		// Writes oui_non into stop_camp for the contact with this id, the flag Add_Contact starts
		// at "No".
		selectQuery_Con = "UPDATE contacts SET stop_camp" +
				" = '" + oui_non + "'  WHERE id = '" + pIdContacts +"'";
		db.execSQL(selectQuery_Con);
		db.close();
	}

	// Modifier un contact
	public void Update_Contact(com.dorritix.Tab_Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("date_contact", contact.getDate_contact_Co());
		values.put("societe", contact.getSociete());
		values.put("m", contact.getM());
		values.put("prenom", contact.getPrenom());
		values.put("nom", contact.getNom());
		values.put("adresse", contact.getAdresse());
		values.put("cp", contact.getCp());
		values.put("ville", contact.getVille());
		values.put("tel", contact.getTel());
		values.put("mail", contact.getMail());
		values.put("notes", contact.getNotes());
		values.put("http", contact.getHttp());
		values.put("a_faire", contact.getA_faire());
		values.put("rappel", contact.getRappel());
		values.put("a_visiter", contact.getQualif());
		values.put("cat", contact.getCat());
		// Unlike Add_Contact, stop_camp comes from the contact, so an update keeps the flag it
		// carries.
		values.put("stop_camp", contact.getStop_campagne());
		// updating row
		db.update("contacts", values, "id = ?",
				new String[] { String.valueOf(contact.getID()) });
	}

	// Supprimer un contact
	public void Delete_Contact(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("contacts", "id = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	// Methode appel
	public void Call(String pPhones){
		try {
			// Only the first 10 characters are dialled, e.g. "0612345678 bureau" gives
			// "0612345678"; a shorter string throws and ends in the toast below.
			String Phones = pPhones.substring(0, 10);
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Phones));
			// The call starts only once CALL_PHONE is granted; otherwise permission is requested
			// and this method does not call again.
			if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				context.startActivity(intent);
			} else {
				// The cast needs a MainActivity context; a failed cast lands in the generic catch
				// and shows the toast.
				ActivityCompat.requestPermissions(((MainActivity) context), new String[]{android.Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
			}
		} catch (ActivityNotFoundException activityException) {
			Log.e("Calling example", "Call failed");
		} catch (Exception ex) {
			Toast.makeText(context, "Pas de tel renseigné ou appel impossible", Toast.LENGTH_SHORT).show();
		}
	}

	// Mail
	public void Mail(String EMAIL, String MASS, String Obj, String corps) {
		// Fewer than 2 characters counts as no address.
		if (EMAIL.length() >= 2) {
			Intent email ;
			// "No" sends to one address in To; any other value splits EMAIL on commas into BCC, so
			// recipients don't see each other, with a fixed To address.
			if (MASS.equals("No")) {
				email = new Intent(Intent.ACTION_SEND);
				email.setType("message/rfc822");
				email.putExtra(Intent.EXTRA_EMAIL,
						new String[]{EMAIL});
			} else {
				email = new Intent(
						Intent.ACTION_SEND_MULTIPLE);
				email.setType("message/rfc822");
				// TextUtils.split splits on the regex ","; spaces after commas stay part of each
				// address.
				String[] emailArray = TextUtils.split(EMAIL, ",");
				email.putExtra(Intent.EXTRA_EMAIL,
						new String[]{"contact@mailer.example"});
				email.putExtra(Intent.EXTRA_BCC, emailArray);
			}
			email.putExtra(Intent.EXTRA_SUBJECT, Obj);
			email.putExtra(Intent.EXTRA_TEXT, corps);

			try {
				// No chooser is used; with no matching mail app startActivity throws and the toast
				// is shown.
				context.startActivity(email);
			} catch (Exception ex) {
				Toast.makeText(context,"Echec de l'envoi", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context,"Echec de l'envoi", Toast.LENGTH_SHORT).show();
		}
	}

	// Methode SMS
	public void Sms(String Sms, String MASS, String message) {
		// envoi individuel : seuls les portables sont acceptes
		if (MASS.equals("No") && (Sms.length() < 10 || (!Sms.substring(0,2).trim().equals("06") && !Sms.substring(0,2).trim().equals("07")))) {
			// Reached for a single send when the number has fewer than 10 characters or starts
			// with neither 06 nor 07, e.g. "0145000000".
			CustomDialog_Y dialog = CustomDialog_Y.newInstance("Ce téléphone n'est pas un portable", "", 0);
			((MainActivity) Objects.requireNonNull(context)).DialogFragManager(dialog, "A");
		} else {
			if (MASS.equals("No")) {
				// Single sends keep the first 10 characters; other sends pass Sms unchanged.
				Sms = Sms.substring(0,10);
			}
				// The text "Pas de téléphones" is refused the same way as a missing number.
				if (!Sms.equals("Pas de téléphones")) {
					String msg = "";
				// The body is filled only for sends other than "No"; a single SMS opens with an
				// empty body.
				if (!MASS.equals("No")) {
					msg = message;
				}
					// ACTION_SENDTO with smsto: opens an SMS app addressed to Sms with sms_body as
					// draft text; this code does not send it.
					Uri uri = Uri.parse("smsto:" + Sms);
					Intent i = new Intent(Intent.ACTION_SENDTO, uri);
					i.putExtra("sms_body", msg);
					try {
						context.startActivity(i);
					} catch (Exception ex) {
						Toast.makeText(context, "Pas de tel renseigné ou pas d'application sms", Toast.LENGTH_SHORT).show();
					} // final try
				} else {
					Toast.makeText(context, "Pas de tel renseigné ou pas d'application sms", Toast.LENGTH_SHORT).show();
				}
			} // final else
		}

	// Boucle pour recuperer les contacts dans une arraylist
	public void AddArray_Con() {
		// The do-while reads the current row before moving, so the caller must first place the
		// cursor on row one with moveToFirst.
		do {
			com.dorritix.Tab_Contact celementsCon = new com.dorritix.Tab_Contact();
			// Indexes follow the contacts table's column order from SELECT *, which must match the
			// order named in Get_One_Contact.
			celementsCon.setID(Integer.parseInt(cursor_Con.getString(0)));
			celementsCon.setDate_contact_Co(cursor_Con.getString(1));
			celementsCon.setSociete(cursor_Con.getString(2));
			celementsCon.setM(cursor_Con.getString(3));
			celementsCon.setPrenom(cursor_Con.getString(4));
			celementsCon.setNom(cursor_Con.getString(5));
			celementsCon.setAdresse(cursor_Con.getString(6));
			celementsCon.setCp(cursor_Con.getString(7));
			celementsCon.setVille(cursor_Con.getString(8));
			celementsCon.setTel(cursor_Con.getString(9));
			celementsCon.setMail(cursor_Con.getString(10));
			celementsCon.setNotes(cursor_Con.getString(11));
			celementsCon.setHttp(cursor_Con.getString(12));
			celementsCon.setA_faire(cursor_Con.getString(13));
			celementsCon.setRappel(cursor_Con.getString(14));
			celementsCon.setQualif(cursor_Con.getString(15));
			celementsCon.setCat(cursor_Con.getString(16));
			celementsCon.setStop_campagne(cursor_Con.getString(17));
			// Adding contact to list
			contact_list.add(celementsCon);
		} while (cursor_Con.moveToNext());
	}
}
