/*
 * Immutable row value for SpinnerCustom: an image resource id plus three texts, which
 * SpinnerCustom reads through getters each time it binds a row.
 */
package com.calrenor;

public class SpinnerCustom_3Text1Img {
	
	private final Integer Spn_image;
	private final String Spn_text1;
	private final String Spn_text2;
	private final String Spn_text3;

    public SpinnerCustom_3Text1Img(Integer image , String text1, String text2, String text3) {
    	
		Spn_image = image;
    	Spn_text1 = text1;
		Spn_text2 = text2;
		Spn_text3 = text3;

    }

	/**
	 * Package-private, like the second and third text getters; only getSpn_text1 is public.
	 */
	Integer getSpn_image() {
		return Spn_image ;
	}

    public String getSpn_text1() {
        return Spn_text1;
    }

    String getSpn_text2() {
        return Spn_text2;
    }

    String getSpn_text3() {
        return Spn_text3;
    }

}
