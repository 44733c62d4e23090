/*
 * Handles a tap on a category row by showing the category name in a dialog with back, update and
 * delete buttons. The id read from the row loads the category once. Its id and the row position
 * are kept in fields for the button lambdas. Update hands off to MainActivity. Delete asks for
 * confirmation, then removes the category and its contact links before redisplaying the list.
 */
package com.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Cat;
import com.dorritix.Tab_Cat;

import java.util.Objects;

public class Dialog_Cat_Item implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Written on each click and read by the button lambdas.
	 */
	private int CAT_ID, ListPosCat;
	private Crud_Cat dbCat;
	private Context context;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		TextView getid = v.findViewById(R.id.rowCat_id);
		String cGetid = getid.getText().toString();
		int id2 = Integer.parseInt(cGetid);
		context = v.getContext();
		final Dialog myDialog = new Dialog(context);
		myDialog.setContentView(R.layout.dialog_cat_item);
		// This position goes to the update screen unchanged, and delete passes one less than it.
		ListPosCat = position;
		Resources resources = context.getResources();
		int color = ContextCompat.getColor(Objects.requireNonNull(context), R.color.dialog_divider_color);
		// title Divider
		int dividerId = resources.getIdentifier("titleDivider", "id", "android");
		View divider = myDialog.findViewById(dividerId);
		if (divider != null) {
			// change divider color
			divider.setBackgroundColor(color);
		}
		dbCat = new Crud_Cat(context);
		Tab_Cat Cat;
		Cat = dbCat.Get_One_Cat(id2);
		// The id comes from the loaded record rather than from the parsed row text.
		CAT_ID = Cat.getID();
		dbCat.close();

		TextView DCat_cat;
		DCat_cat = myDialog.findViewById(R.id.DCat_cat);
		DCat_cat.setText(Cat.getCat());

		ImageButton dialogBtnBackCat = myDialog.findViewById(R.id.dialogBtnBackCat);
		ImageButton dialogBtnUpdateCat = myDialog.findViewById(R.id.dialogBtnUpdateCat);
		ImageButton dialogBtnDeleteCat = myDialog.findViewById(R.id.dialogBtnDeleteCat);

		dialogBtnBackCat.setOnClickListener(view -> myDialog.dismiss());

		// MainActivity must host this dialog, because the context is cast to it.
		dialogBtnUpdateCat.setOnClickListener(view -> {
			myDialog.dismiss();
			((MainActivity) context).displayUpdateDelCat(Integer.toString(CAT_ID), ListPosCat, "L", "Update");
		});

		dialogBtnDeleteCat.setOnClickListener(view -> {

			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setMessage("Etes vous sur de vouloir supprimer cette catégorie \n\nIl n'y aura plus de contacts avec cette catégorie");
			alert.setNegativeButton("ANNULER", null);
			alert.setPositiveButton("OUI", (dialog, which) -> {
				try {
					// The category row is removed first. Contacts are then cleared by the name
					// shown in DCat_cat, which was filled from the record, so the name must still
					// be on screen when OUI is pressed.
					dbCat.Delete_Cat(CAT_ID);
					dbCat.DeleteContact_Cat(DCat_cat.getText().toString());
					Toast.makeText(context, "Données supprimées", Toast.LENGTH_SHORT).show();
					((MainActivity) context).displayView(12, ListPosCat - 1, "", "", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			alert.show();
			// The detail dialog closes at once while the confirmation stays on screen.
			myDialog.dismiss();
		});

		myDialog.show();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Selection callbacks are left empty, since the listener only reacts to clicks.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
