// Stand-in for the OCR UI kit's CropView (not served): shows the picture from setFilePath (turned
// upright from its EXIF orientation) fitted into the view, with a frame over it that is moved by
// dragging inside it and resized by dragging a corner; crop() cuts the picture to the frame.
// Static helpers: readPictureDegree (EXIF orientation) and rotateBitmap.
package com.baidu.ocr.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import androidx.exifinterface.media.ExifInterface;
import java.io.IOException;

public class CropView extends View {
    private static final int MAX_SIDE = 2048;
    private static final int MOVE = 4;

    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final float touchSize;
    private final float minSize;
    private Bitmap bitmap;
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        minSize = 48 * density;
    }

    public void setFilePath(String path) {
        bitmap = null;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longSide / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            int degree = readPictureDegree(path);
            bitmap = degree != 0 ? rotateBitmap(decoded, degree) : decoded;
        }
        fitImage();
        invalidate();
    }

    /** The part of the picture inside the frame (the whole picture before the view is laid out). */
    public Bitmap crop() {
        if (bitmap == null) return null;
        if (imageRect.isEmpty() || frame.isEmpty()) return bitmap;
        float scale = bitmap.getWidth() / imageRect.width();
        int x = clamp(Math.round((frame.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round((frame.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int w = clamp(Math.round(frame.width() * scale), 1, bitmap.getWidth() - x);
        int h = clamp(Math.round(frame.height() * scale), 1, bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    public static int readPictureDegree(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || w <= 0 || h <= 0) {
            imageRect.setEmpty();
        } else {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale;
            float ih = bitmap.getHeight() * scale;
            float left = getPaddingLeft() + (w - iw) / 2;
            float top = getPaddingTop() + (h - ih) / 2;
            imageRect.set(left, top, left + iw, top + ih);
        }
        frame.set(imageRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) return;
        canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(touchSize / 12);
        canvas.drawRect(frame, paint);
        paint.setStrokeWidth(touchSize / 4);
        for (int corner = 0; corner < 4; corner++) {
            canvas.drawPoint(cornerX(corner), cornerY(corner), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frame.isEmpty()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.abs(x - cornerX(corner)) < touchSize && Math.abs(y - cornerY(corner)) < touchSize) {
                        dragging = corner;
                    }
                }
                if (dragging < 0 && frame.contains(x, y)) dragging = MOVE;
                lastX = x;
                lastY = y;
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    frame.offset(clamp(x - lastX, imageRect.left - frame.left, imageRect.right - frame.right),
                            clamp(y - lastY, imageRect.top - frame.top, imageRect.bottom - frame.bottom));
                } else if (dragging >= 0) {
                    moveCorner(dragging, clamp(x, imageRect.left, imageRect.right), clamp(y, imageRect.top, imageRect.bottom));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
            default:
                return true;
        }
    }

    // corners: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
    private float cornerX(int corner) {
        return corner == 0 || corner == 3 ? frame.left : frame.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? frame.top : frame.bottom;
    }

    private void moveCorner(int corner, float x, float y) {
        float minW = Math.min(minSize, imageRect.width());
        float minH = Math.min(minSize, imageRect.height());
        if (corner == 0 || corner == 3) frame.left = Math.min(x, frame.right - minW);
        else frame.right = Math.max(x, frame.left + minW);
        if (corner < 2) frame.top = Math.min(y, frame.bottom - minH);
        else frame.bottom = Math.max(y, frame.top + minH);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
