/*
 * Holds nine text fields, each set one at a time through its own setter, which stores the argument
 * as given, including null.
 */
package and.app.sundancev2.spa;

public class TextRecord {
	/**
	 * Every field starts as null until its setter is called.
	 */
	private String text1;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
	private String text6;
	private String text7;
	private String text8;
	private String text9;
	
	public void setText1(String text1) {
		this.text1 = text1;
	}
	public void setText2(String text2) {
		this.text2 = text2;
	}
	public void setText3(String text3) {
		this.text3 = text3;
	}
	public void setText4(String text4) {
		this.text4 = text4;
	}
	public void setText5(String text5) {
		this.text5 = text5;
	}
	public void setText6(String text6) {
		this.text6 = text6;
	}
	public void setText7(String text7) {
		this.text7 = text7;
	}
	public void setText8(String text8) {
		this.text8 = text8;
	}
	public void setText9(String text9) {
		this.text9 = text9;
	}
	
}
