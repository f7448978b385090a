package com.calneno.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * encryption of PNG images: every pixel keeps its place and alpha, its colour is scrambled under the key.
 */
public class ImageFPE {
	
	/*
	 * 加密PNG图片, 返回加密后PNG的字节
	 * */
	public static byte[] encryptPng(InputStream png, String key) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write(scramble(ImageIO.read(png), key), "png", baos);
		png.close();
		return baos.toByteArray();
	}
	
	/*
	 * 把解密后的PNG写到path
	 * */
	public static void decryptPng(Object content, String path, String key) throws IOException {
		ImageIO.write(scramble(ImageIO.read(new ByteArrayInputStream((byte[]) content)), key), "png", new File(path));
	}
	
	/*
	 * 把加密的PNG原样写到path
	 * */
	public static void generatePng(Object content, String path, String key) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		fos.write((byte[]) content);
		fos.close();
	}
	
	// xor the colour of each pixel with a key stream, a second call undoes it
	private static BufferedImage scramble(BufferedImage image, String key) {
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		int i = 0, stream = 0;
		for(int y = 0; y < image.getHeight(); y++) {
			for(int x = 0; x < image.getWidth(); x++) {
				stream = TypeFormatUtil.byteArrayToInt(AESEncrypt.encrypt(TypeFormatUtil.intToByteArray(i++), key));
				result.setRGB(x, y, image.getRGB(x, y) ^ (stream & 0xFFFFFF));
			}
		}
		return result;
	}
}
