/*
 * Encodes text with the ZXing QR writer into a fixed 400x400 matrix and copies it pixel by pixel
 * into an ARGB bitmap; empty or null text and encoding failures both give null.
 */
package com.ralreno.oncon.barcode.core;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class CreateQRImageTest {
	private static final int QR_WIDTH = 400, QR_HEIGHT = 400;

	/**
	 * The QR code of the text (UTF-8) as a black on white bitmap, or null when it cannot be encoded.
	 */
	public Bitmap createQRImage(String text) {
		if (text == null || text.length() < 1)
			return null;
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 lets non-Latin text such as Chinese names be encoded; without the hint the writer
		// uses its default character set.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH,
					QR_HEIGHT, hints);
			// Row-major: pixel (x, y) sits at y * 400 + x, so (3, 2) is index 803.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++)
				for (int x = 0; x < QR_WIDTH; x++)
					pixels[y * QR_WIDTH + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
