/*
 * Loads the native library "lll" when the class is first initialised and exposes three native
 * methods, one on strings and two on byte arrays.
 */
package common.encrypt;

/*
 * native 加解密接口
 */
public class L {

	static {
		System.loadLibrary("lll");
	}

	public static native String ll(String enc, String dec);
	public static native byte[] l(byte[] data);
	public static native byte[] l1(byte[] data);

}
