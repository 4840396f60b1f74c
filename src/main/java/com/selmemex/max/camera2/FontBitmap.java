/*
 * Builds 16×16 dot-matrix glyph data for a string from the hzk16.dat asset. Each character is
 * encoded to GBK, and its two bytes locate a 32-byte glyph in that table. The glyph is reordered
 * by rotateBits, and the results are packed back to back, 32 bytes per character.
 */
package com.selmemex.max.camera2;

import android.content.Context;

import java.io.InputStream;

public class FontBitmap {
	
	/**
	 * Splits a byte into eight bits, most significant first; 0xA0 gives 1,0,1,0,0,0,0,0.
	 */
	public static byte[] toBitArray(byte b){
		byte[] bs = new byte[8];
		for (int i = 7; i >= 0; i--) {
			bs[i] = (byte) (b&0x01);
			b = (byte) (b>>1);
		}
		return bs;
	}
	
	/**
	 * Any exception is printed and ends the loop, so the slots of the remaining characters stay
	 * zero.
	 */
	public static byte[] loadFont(Context context,String str){
		byte[] buffer = new byte[str.length()*32];
		try {
			for (int i = 0; i < str.length(); i++) {
				byte[] bits = new byte[32];//新建一个字模的矩阵
				String s = String.valueOf(str.charAt(i));
				byte[] b = s.getBytes("GBK");//把中文字符编码成GBK码
				if (b.length == 1) {// one-byte characters are looked up as their full-width form, row 3
					b = new byte[] { (byte) 0xA3, (byte) (b[0] + 0x80) };
				}
				int l = (toUnsigned(b[0])-160-1)*94;//计算得到区码位码（区码和位码都减去了0xA0，也就是160）所以，位置(offset)=94×(区码-1)+（位码-1）
 				// Example: GBK bytes 0xB0 0xA1 give (176-161)×94 + (161-161) = 1410 glyphs, so
 				// 1410×32 = 45120 bytes are skipped.
 				long offset = (l+(toUnsigned(b[1])-160-1))*32;//每一个字模需要32个字节，所以需要在文件中跳过offset个字节
				// The asset is opened once per character, so each skip counts from the start of
				// the file.
				InputStream inputs = context.getAssets().open("hzk16.dat");//打开字库文件，hzk16.dat中是16*16点阵的字模集合
				inputs.skip(offset);//跳过offset个字节
				inputs.read(bits, 0, 32);//每一个字模需要32个字节						
				byte[] matrix = rotateBits(bits);
				for (int j = 0; j < 32; j++) {
					buffer[i*32+j] = matrix[j];
				}
				inputs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buffer;
	
	}

	/**
	 * Transposes the glyph: output pair i is column i, first byte rows 0-7 and second byte rows
	 * 8-15, with the lower row in the lower bit. A glyph with only row 0, column 0 set gives a
	 * first byte of 0x01.
	 */
	private static byte[] rotateBits(byte[] bits) {
		byte[] mat = new byte[32];
		int[][] matrix = new int[16][16];
		int k = 0;				
		for (int i = 0; i < 16; i++) {//32个字节分成16行，每一行2个字节，16个bit。
			byte[] b1 = toBitArray(bits[0+k]);
			k += 1;
			byte[] b2 = toBitArray(bits[0+k]);
			k += 1;
			for (int j = 0; j < 8; j++) {
				matrix[i][j] = b1[j];//取得一个字节的前8位
				matrix[i][j+8] = b2[j];//取得一个字节的后8位	
			}
		}
		for (int i = 0; i < 16; i++) {//对第i行
			String s1 = "";
			String s2 = "";
			for (int j = 7; j >= 0; j--) {
				s1 = s1+matrix[j][i];
				s2 = s2+matrix[j+8][i];
			}
			System.out.println(s1+s2);
			int b1 =Integer.parseInt(s1, 2);
			int b2 =Integer.parseInt(s2, 2);
			mat[i+i] = (byte) b1;
			mat[i+i+1] = (byte) b2;
		}
		return mat;
	}
	
	private static int toUnsigned(byte b){
		int a;
		a=b&0xff;
		return a;
	}
}
