// Stand-in for Play services' TextRecognizer: runs Debian's Tesseract on the frame's pixels.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class TextRecognizer {
    private static final File TESSERACT = new File("/usr/bin/tesseract");

    /**
     * Unlike Play services, which reports whether the recognizer's dependencies are available on
     * the device, this stub only checks that the Tesseract binary can be executed.
     */
    public boolean isOperational() {
        return TESSERACT.canExecute();
    }

    /** One block per non-empty paragraph of Tesseract's output, keyed 0..n-1. */
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null) return blocks;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        File png = null;
        try {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, pixels, 0, w);
            png = File.createTempFile("ocr", ".png");
            ImageIO.write(image, "png", png);
            Process p = new ProcessBuilder(TESSERACT.getPath(), png.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = p.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            p.waitFor();
            for (String para : out.toString("UTF-8").split("\\n\\s*\\n")) {
                if (!para.trim().isEmpty()) blocks.put(blocks.size(), new TextBlock(para.trim()));
            }
        } catch (Exception e) {
            Log.e("TextRecognizer", "tesseract failed", e);
        } finally {
            if (png != null) png.delete();
        }
        return blocks;
    }

    /**
     * The body is empty here, whereas the Play services recognizer frees its resources on release.
     */
    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
