package com.calneno.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * hides a file's bytes in the lowest bits of the pixels of a cover BMP.
 */
public class ImageHide {
	public static byte[] get_bmp() {
		return _bmp;
	}
	
	// position of the secure flag: the first reserved byte of the BMP file header
	private static final int IS_SECURE_POS = 6;
	private static byte[] _bmp;
	private static String coverPath;
	
	/*
	 * 生成足够大的封面BMP, 把数据的长度和字节写入像素的最低位, 并保存到coverPath
	 * */
	public static void DataSourceToBMP(InputStream is, String coverPath) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// This is a placeholder for the length prefix. It is overwritten once the stream has been
		// read and the size is known.
		data.write(TypeFormatUtil.intToByteArray(0));
		byte[] buffer = new byte[4096];
		for(int n = 0; (n = is.read(buffer)) > 0; ) {
			data.write(buffer, 0, n);
		}
		is.close();
		byte[] bytes = data.toByteArray();
		// The prefix holds the data length without its own 4 bytes, big-endian.
		System.arraycopy(TypeFormatUtil.intToByteArray(bytes.length - 4), 0, bytes, 0, 4);
		
		int bits = bytes.length * 8;
		int width = ((int) Math.sqrt(bits / 3) / 4 + 1) * 4; // a multiple of 4, rows need no padding
		// There is one spare row. For example, "hidden" gives 10 bytes and 80 bits, so the width
		// is 8 and the height is 80/24+1 = 4, which leaves room for 96 bits.
		int height = bits / (3 * width) + 1;
		ByteArrayOutputStream bmp = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR), "bmp", bmp);
		_bmp = bmp.toByteArray();
		int offset = pixelOffset(_bmp);
		Arrays.fill(_bmp, offset, _bmp.length, (byte) 0xFF); // white cover
		for(int i = 0; i < bits; i++) {
			// Each byte is written most significant bit first, one bit per colour byte. readBits
			// reads the bits back in the same order.
			_bmp[offset + i] = (byte) (_bmp[offset + i] & 0xFE | bytes[i>>3]>>(7 - (i&7)) & 1);
		}
		// This is kept so that writeByte can rewrite the same file. It is static, so only the
		// latest cover is remembered.
		ImageHide.coverPath = coverPath;
		// getAbsoluteFile gives a bare file name a parent folder. Without it, getParentFile
		// returns null.
		new File(coverPath).getAbsoluteFile().getParentFile().mkdirs();
		generateCover(_bmp, coverPath);
	}
	
	/*
	 * 把value写入BMP作为是否拆包的标志, save为true时同时保存到封面文件
	 * */
	public static void writeByte(int value, boolean save) throws IOException {
		// DataSourceToBMP must run first, because it fills _bmp and coverPath.
		_bmp[IS_SECURE_POS] = (byte) value;
		if(save) {
			generateCover(_bmp, coverPath);
		}
	}
	
	/*
	 * 标志为1时把隐藏的数据写到outFName, 否则写封面本身
	 * */
	public static void BMPToDataSource(Object obj, String outFName) throws IOException {
		byte[] bmp = (byte[]) obj;
		// Only the exact value 1 unpacks. Any other value writes out the cover itself.
		if(bmp[IS_SECURE_POS] == 1) {
			int offset = pixelOffset(bmp);
			// The first 32 pixel bytes carry the length, so the data starts right after them.
			int size = TypeFormatUtil.byteArrayToInt(readBits(bmp, offset, 4));
			generateCover(readBits(bmp, offset + 32, size), outFName);
		}else {
			generateCover(bmp, outFName);
		}
	}
	
	public static void generateCover(Object bmp, String path) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		fos.write((byte[]) bmp);
		fos.close();
	}
	
	// where the pixels start, as the BMP file header says
	private static int pixelOffset(byte[] bmp) {
		// Bytes 10 to 13 of the file header hold the pixel offset as a little-endian int.
		return ByteBuffer.wrap(bmp, 10, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
	
	// read count bytes from the lowest bits of the bytes from start on
	private static byte[] readBits(byte[] bmp, int start, int count) {
		byte[] bytes = new byte[count];
		for(int i = 0; i < count * 8; i++) {
			bytes[i>>3] = (byte) (bytes[i>>3]<<1 | bmp[start + i] & 1);
		}
		return bytes;
	}
}
