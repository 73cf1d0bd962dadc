/*
 * Encodes bytes to standard padded Base64 as a char array, turning each three input bytes into
 * four output characters.
 */
package cn.solvelia.tyjy.pub.util.imagecahe;

/**
 * Base64 编码（标准字母表，带 '=' 补齐，不换行）
 */
public class Base64 {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/** 把字节编码成 Base64 字符 */
	public static char[] encode(byte[] data) {
		// (n + 2) / 3 * 4 rounds up to whole groups: 5 bytes give 8 chars, and 0 bytes give an
		// empty array.
		char[] out = new char[(data.length + 2) / 3 * 4];
		int o = 0;
		for (int i = 0; i < data.length; i += 3) {
			int b0 = data[i] & 0xff;
			int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
			int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
			int triple = (b0 << 16) | (b1 << 8) | b2;
			out[o++] = ALPHABET[(triple >> 18) & 0x3f];
			out[o++] = ALPHABET[(triple >> 12) & 0x3f];
			// With one byte left, such as 0x4D, both tail chars become '=', giving "TQ=="; with
			// two bytes left only the last one does.
			out[o++] = i + 1 < data.length ? ALPHABET[(triple >> 6) & 0x3f] : '=';
			out[o++] = i + 2 < data.length ? ALPHABET[triple & 0x3f] : '=';
		}
		return out;
	}
}
