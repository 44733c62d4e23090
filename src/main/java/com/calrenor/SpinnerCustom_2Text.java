/*
 * Immutable pair of texts; toString joins them with four spaces, so "A" and "B" give "A    B".
 */
package com.calrenor;

public class SpinnerCustom_2Text {

	private final String Spn_text1;
	private final String Spn_text2;

    public SpinnerCustom_2Text(String text1, String text2) {

		Spn_text1 = text1;
		Spn_text2 = text2;

    }

    public String toString() {
        return Spn_text1 + "    " + Spn_text2;
    }

}
