/*
 * Subclass of Crud_CampCon that adds a private query string, a string list and four date-string
 * fields.
 */
package com.dorritix;

import android.content.Context;

import java.util.List;

public class Crud_Filter_CampCon extends Crud_CampCon {
	private String selectQuery_CamC;

	public Crud_Filter_CampCon(Context context) {
        super(context);
    }

	private List<String> my_array_CamC;

	private String Date_Q_lau, Date_Q_call, Date_Q_rel, Date_Q_rdv;
}
