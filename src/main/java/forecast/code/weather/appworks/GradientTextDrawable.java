/*
 * Paints a bold, centred label over an alpha-only shadow bitmap for a bottom-bar item. The
 * constructor decodes the shadow resource and keeps only its alpha, builds both shaders through
 * applyColorScheme, then decodes a highlight bitmap. draw picks the text size, baseline and shadow
 * offset from the static size field, which every instance shares and which should hold the item
 * width before drawing. recycleBitmaps frees both bitmaps.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 渐变风格图片控件.
 * 用于在图片中绘制渐变文字.
 *
 */
public class GradientTextDrawable extends Drawable {

    Context context;
    /**
     * Alpha-only copy of the shadow resource. Its height also sets the span of the text gradient.
     */
    private Bitmap shadowBitmap;
    private Bitmap highlightBitmap;
    /**
     * Vertical gradient from the colour scheme. draw uses it as the shader for the shadow bitmap,
     * not for the text.
     */
    private Shader textShader;
    /**
     * Grey or near-white 10-pixel mirrored gradient. draw uses it for the label text.
     */
    private Shader highlightShader;
    private String label;
    /**
     * When true, selects the near-white text gradient and a faint shadow (alpha 32). When false,
     * selects grey text and shadow alpha 0.
     */
    private boolean highlighted;
    public static int cachedSize;
    /**
     * Static, so one value applies to every instance. draw treats it as the item width and buckets
     * it at 64, 96, 144 and 216.
     */
    public static int size;
    private BitmapFactory.Options decodeOptions;

    /**
     * Instantiates a new gradient text drawable.
     *
     * @param dContext the context
     * @param shadow the background shadow raw resource
     * @param dLabel the text to draw
     * @param highlighted whether the drawable is highlighted
     * @param colorScheme the color scheme
     */
    public GradientTextDrawable(Context dContext, int shadow, String dLabel, boolean highlighted, int colorScheme) {
        //store the parameters passed in
        this.highlighted = highlighted;
        this.context = dContext;
        this.label = dLabel;

        //init the decode options
        decodeOptions = new BitmapFactory.Options();
        // Purgeable, input-shareable decoding lets the system reclaim pixel memory. The single 32
        // KB temp buffer is reused by both decodes.
        decodeOptions.inDither = false;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        decodeOptions.inTempStorage = new byte[32 * 1024];

        //pull the shadow in and extract just the alpha.
        InputStream shadowInputStream = dContext.getResources().openRawResource(shadow);
        try {
            Bitmap all = BitmapFactory.decodeStream(shadowInputStream, null, decodeOptions);
            // extractAlpha keeps only the shape, so a shader on the paint supplies the shadow's
            // colour when it is drawn.
            this.shadowBitmap = all.extractAlpha();
        } catch (Exception ex) {
            // On an exception it requests garbage collection and decodes again from the same
            // stream. An OutOfMemoryError is swallowed, which leaves shadowBitmap null.
            System.gc();
            Bitmap all = BitmapFactory.decodeStream(shadowInputStream, null, decodeOptions);
            this.shadowBitmap = all.extractAlpha();
        } catch (OutOfMemoryError ex) {}

        //setup the drawing shaders
        applyColorScheme(colorScheme);

        //pull in the highlight
        InputStream highlightInputStream = dContext.getResources().openRawResource(R.drawable.bottom_bar_highlight);
        try {
            this.highlightBitmap = BitmapFactory.decodeStream(highlightInputStream, null, decodeOptions);
        } catch (Exception ex) {
            System.gc();
            this.highlightBitmap = BitmapFactory.decodeStream(highlightInputStream, null, decodeOptions);
        } catch (OutOfMemoryError ex) {}
        try {
            shadowInputStream.close();
            highlightInputStream.close();
        } catch (IOException ex) {}
    }

    /**
     * Recycles each bitmap unless it is already recycled. The catch blocks absorb the
     * NullPointerException raised when a decode left a bitmap null.
     */
    public void recycleBitmaps() {
        try {
            if (!this.shadowBitmap.isRecycled()) {
                this.shadowBitmap.recycle();
            }
            if (!this.highlightBitmap.isRecycled()) {
                this.highlightBitmap.recycle();
            }
        } catch (Exception ex) {
        
        } catch (OutOfMemoryError ex) {}
    }

    /**
     * Updates the draw shaders; the text shader takes the scheme's two colours, or plain red for
     * an unknown scheme.
     * @param colorScheme the color scheme
     */
    public void applyColorScheme(int colorScheme) {
        // Opaque red at both stops, so the gradient paints a single colour.
        int[] textColors = { Color.RED, Color.RED };
        // Each of schemes 0 to 6 replaces the default with a fixed two-colour pair. Scheme 0 goes
        // from light grey to dark grey.
        switch (colorScheme) {
            case 0:
                textColors = new int[] { Color.LTGRAY,  Color.DKGRAY };
                break;

            case 1:
                textColors = new int[] { Color.parseColor("#00aeef"), Color.parseColor("#0090bf") };
                break;

            case 2:
                textColors = new int[] { Color.parseColor("#009876"), Color.parseColor("#007259") };

                break;

            case 3:
                textColors = new int[] { Color.parseColor("#9cc925"), Color.parseColor("#7ba60d") };
                break;

            case 4:
                textColors = new int[] { Color.parseColor("#ff8f00"), Color.parseColor("#f26c0d") };
                break;

            case 5:
                textColors = new int[] { Color.parseColor("#7c279b"), Color.parseColor("#5d1d74") };
                break;

            case 6:
                textColors = new int[] { Color.parseColor("#ff2600"), Color.parseColor("#bf1d00") };
                break;
        }
        try {
            // The gradient runs top to bottom over the shadow's height, and MIRROR repeats it
            // reversed beyond that. If the shadow is null, the exception is ignored and the
            // previous textShader stays, which is null on the first call.
            this.textShader = new LinearGradient(0, 0, 0, this.shadowBitmap.getHeight(), textColors, null, Shader.TileMode.MIRROR);
        } catch (Exception ex) {
        }
        // Highlighted items get a white to near-white band. Others get two mid greys. Both bands
        // are 10 pixels tall and mirrored.
        if (this.highlighted) {
        	int[] highlightColors = { Color.WHITE, Color.rgb(245, 245, 245) };
            this.highlightShader = new LinearGradient(0, 0, 0, 10.0f, highlightColors, null, Shader.TileMode.MIRROR);
            return;
        }
        int[] colors2 = { Color.rgb(211, 211, 211), Color.rgb(190, 190, 190) };
        this.highlightShader = new LinearGradient(0, 0, 0, 10.0f, colors2, null, Shader.TileMode.MIRROR);
    }

    /* (non-Javadoc)
     * @see android.graphics.drawable.Drawable#setAlpha(int)
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /* (non-Javadoc)
     * @see android.graphics.drawable.Drawable#setColorFilter(android.graphics.ColorFilter)
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /* (non-Javadoc)
     * @see android.graphics.drawable.Drawable#getOpacity()
     */
    @Override
    public int getOpacity() {
        // Opacity is reported as unknown. setAlpha and setColorFilter above do nothing, so alpha
        // or filters set from outside have no effect.
        return PixelFormat.UNKNOWN;
    }

    /* (non-Javadoc)
     * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
     * 画出图片
     */
    @Override
    public void draw(Canvas canvas) {
        // Any exception while drawing is swallowed, which can leave the item partly drawn or
        // empty.
        try {
            // drawColor blends with SRC_OVER, so fully transparent colour leaves the existing
            // pixels unchanged.
            canvas.drawColor(Color.TRANSPARENT);

            Paint highlightPainter = new Paint();
            highlightPainter.setTypeface(Typeface.DEFAULT_BOLD);
            highlightPainter.setFakeBoldText(true);
            highlightPainter.setTextAlign(Paint.Align.CENTER);
            highlightPainter.setShader(this.highlightShader);
            highlightPainter.setAntiAlias(true);
            if (this.highlighted) {
                highlightPainter.setAlpha(255);
            } else {
                highlightPainter.setAlpha(192);
            }
            highlightPainter.setColor(Color.WHITE);

            // write the header text
            highlightPainter.setStyle(Paint.Style.FILL);
            // Size buckets give text size and baseline: under 64 gives 10 at 15; 64 to 95 gives 15
            // at 22; 96 to 143 gives 22 at 33; 144 to 215 gives 28 at 42; 216 and up gives 48 at
            // 70. Text is centred at size / 2 with integer division, so size 100 centres at x 50
            // with 22-pixel text.
            if (size < 64) {
                highlightPainter.setTextSize(10.0F);
                canvas.drawText(this.label, size / 2, 15f, highlightPainter);
            } else if (size >= 64 && size < 96) {
                highlightPainter.setTextSize(15.0F);
                canvas.drawText(this.label, size / 2, 22f, highlightPainter);
            } else if (size >= 96 && size < 144) {
                highlightPainter.setTextSize(22.0F);
                canvas.drawText(this.label, size / 2, 33f, highlightPainter);
            } else if (size >= 144 && size < 216) {
                highlightPainter.setTextSize(28.0F);
                canvas.drawText(this.label, size / 2, 42f, highlightPainter);
            } else if (size >= 216) {
                highlightPainter.setTextSize(48.0F);
                canvas.drawText(this.label, size / 2, 70f, highlightPainter);
            }

            highlightPainter.setAlpha(255);
            //创建颜色阴影
            highlightPainter.setShader(this.textShader);
            if (this.highlighted) {
                highlightPainter.setAlpha(32);
            } else {
                highlightPainter.setAlpha(0);
            }

            int shadowWidth = 0;
            int shadowHeight = 0;
            shadowWidth = this.shadowBitmap.getWidth();
            shadowHeight = this.shadowBitmap.getHeight();
            // Uses the same size buckets as the text. The shadow's top sits at 12, 18, 27, 35 or
            // 57, and x is always 0.
            if (size < 64) {
                canvas.drawBitmap(this.shadowBitmap, 0, 12, highlightPainter);
            } else if (size >= 64 && size < 96) {
                canvas.drawBitmap(this.shadowBitmap, 0, 18, highlightPainter);
            } else if (size >= 96 && size < 144) {
               canvas.drawBitmap(this.shadowBitmap, 0, 27, highlightPainter);
            } else if (size >= 144 && size < 216) {
                canvas.drawBitmap(this.shadowBitmap, 0, 35, highlightPainter);
            } else if (size >= 216) {
                canvas.drawBitmap(this.shadowBitmap, 0, 57, highlightPainter);
            }

        } catch (Exception ex) {
        }
    }
}
