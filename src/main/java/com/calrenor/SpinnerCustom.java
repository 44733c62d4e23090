/*
 * Adapts a list of SpinnerCustom_3Text1Img items into spinner rows that show one image and three
 * texts, with a type string choosing one of two layout tweaks. getView builds every row and
 * getDropDownView reuses it for the open list. getItem reads the same list the constructor passed
 * to the superclass.
 */
package com.calrenor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlara.R;

import java.util.ArrayList;

public class SpinnerCustom extends ArrayAdapter<SpinnerCustom_3Text1Img> {
 
 private final ArrayList<SpinnerCustom_3Text1Img> list_spnCustom;
 private final LayoutInflater inflater;
 private final int groupid;
 /**
  * Compared against "SpinImageText" and "SpinText0dpText" in getView; any other value leaves the
  * inflated row unchanged.
  */
 private final String CustomType;

 public SpinnerCustom(Activity context, int groupid, int id, ArrayList<SpinnerCustom_3Text1Img> list_spnCustom, String type){
  super(context, id, list_spnCustom);
  this.list_spnCustom = list_spnCustom;
  CustomType = type;
  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  this.groupid=groupid;
 }

 public View getView(int position, View view, ViewGroup parent) {
	 // Inflates a new row from the groupid layout on every call instead of reusing the passed-in
	 // view; attachToRoot false lets the adapter return it unattached.
	 View itemView = inflater.inflate(groupid, parent, false);
     ImageView SpnImg;
     TextView SpnText1;
     TextView SpnText2;
     TextView SpnText3;
	 
     SpnImg=itemView.findViewById(R.id.Spn_image);

	 SpnImg.setImageResource(list_spnCustom.get(position).getSpn_image());
	 SpnText1=itemView.findViewById(R.id.Spn_text1);
     SpnText1.setText(list_spnCustom.get(position).getSpn_text1());
	 SpnText2=itemView.findViewById(R.id.Spn_text2);
	 SpnText2.setText(list_spnCustom.get(position).getSpn_text2());
	 SpnText3=itemView.findViewById(R.id.Spn_text3);
	 SpnText3.setText(list_spnCustom.get(position).getSpn_text3());
 	
	 if(CustomType.equals("SpinImageText")){
		 
		 SpnText2.setVisibility(TextView.GONE);

	 }
	 
	 // Collapses the first text to zero width. The second text is widened to 700 px only when the
	 // third text is not equal to "", and the third text shrinks to 10 sp and 200 px.
	 if(CustomType.equals("SpinText0dpText")){

		 SpnText1.setWidth(0);
		 
		 if(!SpnText3.getText().equals("")){
			 SpnText2.setWidth(700);
		 }
		 
		 SpnText3.setTextSize(10);
		 SpnText3.setWidth(200);

	 }

  return itemView;
 }

 // Drop-down rows use the same layout as the selected item
 public View getDropDownView(int position, View view, ViewGroup parent) {
  return getView(position, view, parent);
 }

 public SpinnerCustom_3Text1Img getItem(int position) {
	 return list_spnCustom.get(position);
 }
}
