package qg.code;

public class Constant {
	/** Glyphs of imgBmf4 in image order, 11 a row. */
	public static final String bmfText4 = "0123456789x";
}
