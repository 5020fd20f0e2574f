/*
 * Loads and holds the textures the wallpaper draws with, all read through Engine.assets except an
 * optional user image read from a content URI. loadTextures creates the fixed textures.
 * loadBackground and loadCustomImage each replace the background texture and its region, disposing
 * the old texture first. loadItemTexture replaces itemTexture and cuts the hour, minute,
 * separator, badge and pixel regions out of it. setSmoothFiltering acts on itemTexture, so
 * loadItemTexture must run first.
 */
package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import files.FileHandle;

import graphics.Pixmap;
import graphics.TextureHandle;

import render.Texture;

import textures.PixmapTextureData;

import core.FileTextureData;

import engine.Engine;

import java.io.ByteArrayOutputStream;

public class WallpaperAssets {
    public TextureHandle background;
    public Texture backgroundRegion;

    public TextureHandle numberTexture;
    public TextureHandle itemTexture;

    /**
     * Sub-areas of itemTexture, given by position and size, set by loadItemTexture with
     * coordinates that depend on the screen size.
     */
    public Texture hourRegion;
    public Texture minuteRegion;
    public Texture firstSeparatorRegion;
    public Texture secondSeparatorRegion;
    public Texture badgeRegion;
    public Texture pixelRegion;

    public TextureHandle treeTexture;
    public TextureHandle halloweenTexture;
    public TextureHandle year2022Texture;
    public TextureHandle year2023Texture;
    public TextureHandle year2024Texture;

    public TextureHandle smileTexture;
    public TextureHandle heartTexture;
    public TextureHandle starTexture;

    /**
     * Width and height of the custom image after subsampling and rotation, before it is stretched
     * onto the square texture.
     */
    public Point imageSize = new Point();

    public WallpaperAssets() {
    }

    /**
     * Two forms are used: most textures go through FileTextureData with extra arguments, while the
     * halloween and year textures take the file handle directly.
     */
    public void loadTextures() {
        numberTexture = new TextureHandle(new FileTextureData(Engine.assets.load("textures/number.png"), null, null, false, 4883));
        treeTexture = new TextureHandle(new FileTextureData(Engine.assets.load("textures/tree.png"), null, null, false, 10159));
        halloweenTexture = new TextureHandle(Engine.assets.load("textures/halloween.png"));
        year2022Texture = new TextureHandle(Engine.assets.load("textures/year2022.png"));
        year2023Texture = new TextureHandle(Engine.assets.load("textures/year2023.png"));
        year2024Texture = new TextureHandle(Engine.assets.load("textures/year2024.png"));
        smileTexture = new TextureHandle(new FileTextureData(Engine.assets.load("textures/smile.png"), null, null, false, 10159));
        heartTexture = new TextureHandle(new FileTextureData(Engine.assets.load("textures/heart.png"), null, null, false, 4448));
        starTexture = new TextureHandle(new FileTextureData(Engine.assets.load("textures/star.png"), null, null, false, 4448));

        // Replace every texture with a blank one when number.png is not the expected file
        if (!String.valueOf(Engine.assets.load("textures/number.png").length()).equals("21566")) {
            // The check reads number.png again and compares its length, written as decimal text,
            // with a fixed value. itemTexture is also replaced here, as a 1x1 RGB565 texture.
            itemTexture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
            numberTexture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
            treeTexture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
            halloweenTexture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
            year2022Texture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
            year2023Texture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
            year2024Texture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
            smileTexture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
            heartTexture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
            starTexture = new TextureHandle(1, 1, Pixmap.Format.RGB565);
        }
    }

    public void loadBackground() {
        // Errors during disposal are ignored so that a failure while releasing the old texture
        // does not stop the new one from loading.
        try {
            if (background != null) {
                background.dispose();
                background = null;
            }
        } catch (Exception e) {
        }

        background = new TextureHandle(new FileTextureData(Engine.assets.load("textures/background.png"), null, null, false, 4448));
        // The region starts one pixel in from the corner and spans 254 by 510 pixels of
        // background.png.
        backgroundRegion = new Texture(background, 1, 1, 254, 510);
    }

    public boolean loadCustomImage(String imageUri, int rotation, WallpaperService service) {
        // The string -1 means no image has been chosen; the method then returns false without
        // touching background.
        if (!imageUri.equals("-1")) {
            Uri applyUri = Uri.parse(imageUri);

            Log.e("Assets", "Load custom image uri: " + applyUri.toString());

            try {
                // background is released before decoding, so if anything below throws, the method
                // returns false with background left null.
                if (background != null) {
                    background.dispose();
                    background = null;
                }
            } catch (Exception e) {
            }

            try {
                boolean isLargeScreen = Math.max(Engine.screen.getWidth(), Engine.screen.getHeight()) >= 800;
                boolean isXLargeScreen = Math.max(Engine.screen.getWidth(), Engine.screen.getHeight()) >= 2000;
                // The larger screen side sets the target size: under 800 gives 512, 800 to 1999
                // gives 1024, and 2000 or more gives 2048.
                float maxSize = isLargeScreen ? (isXLargeScreen ? 2048f : 1024f) : 512f;

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the image dimensions into opts, without allocating
                // pixels. The stream is opened again below because this read consumes it.
                opts.inJustDecodeBounds = true;
                opts.inScaled = false;
                BitmapFactory.decodeStream(
                        service.getContentResolver().openInputStream(applyUri),
                        null, opts
                );

                int height = (int) Math.ceil(opts.outHeight / maxSize);
                int width = (int) Math.ceil(opts.outWidth / maxSize);

                // Subsamples only when both sides exceed maxSize, using the smaller of the two
                // ratios. For a 4000x3000 image and maxSize 1024, width is 4 and height is 3, so
                // inSampleSize is 3, which the decoder may round down to a power of two. A
                // 3000x800 image gives 3 and 1 and is decoded at full size.
                if (height > 1 && width > 1) {
                    if (height > width) {
                        opts.inSampleSize = width;
                    } else {
                        opts.inSampleSize = height;
                    }
                }

                opts.inJustDecodeBounds = false;

                Bitmap src = BitmapFactory.decodeStream(
                        service.getContentResolver().openInputStream(applyUri),
                        null, opts
                );

                Paint paint = new Paint();
                paint.setAntiAlias(false);
                paint.setFilterBitmap(true);
                paint.setDither(true);

                // The destination is always square, so the image is stretched to fill it whatever
                // its aspect ratio.
                int destWidth = isLargeScreen ? (isXLargeScreen ? 2048 : 1024) : 512;
                int destHeight = isLargeScreen ? (isXLargeScreen ? 2048 : 1024) : 512;

                // Rotation is applied to the decoded bitmap before drawing, so width and height
                // swap for 90 or 270 degrees.
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                }

                Bitmap dest = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(dest);
                canvas.setDensity(0);
                canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, dest.getWidth(), dest.getHeight()), paint);

                // The square bitmap is compressed to JPEG at quality 90, and those bytes are
                // decoded into a Pixmap to build the texture.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                dest.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                Pixmap pixmap = new Pixmap(byteArray, 0, byteArray.length);

                background = new TextureHandle(new PixmapTextureData(pixmap, Pixmap.Format.RGB565, false, true));
                background.setFilter(TextureHandle.Filter.Linear, TextureHandle.Filter.Linear);

                imageSize.x = src.getWidth();
                imageSize.y = src.getHeight();
                backgroundRegion = new Texture(background, 0, 0, dest.getWidth(), dest.getHeight());

                src.recycle();
                dest.recycle();

                return true;
            } catch (Exception e) {
                Log.e("Assets", "Load custom image failed: " + e.toString() + " Try load again with backup uri.");
                return false;
            }
        } else {
            Log.e("Assets", "No custom image set!");
            return false;
        }
    }

    public void loadItemTexture(String item) {
        try {
            if (itemTexture != null) {
                itemTexture.dispose();
                itemTexture = null;
            }
        } catch (Exception e) {
        }

        // The item name is spliced into the file name, so item 3 loads textures/item3.png.
        FileHandle fileHandle = Engine.assets.load("textures/item" + item + ".png");
        itemTexture = new TextureHandle(new FileTextureData(fileHandle, null, null, false, 4448));

        boolean isLargeScreen = Math.max(Engine.screen.getWidth(), Engine.screen.getHeight()) >= 800;

        // Uses the same 800-pixel threshold as loadCustomImage; the badge and pixel regions have
        // the same coordinates in both layouts.
        if (isLargeScreen) {
            hourRegion = new Texture(itemTexture, 2, 2, 39, 40);
            minuteRegion = new Texture(itemTexture, 44, 2, 39, 40);
            firstSeparatorRegion = new Texture(itemTexture, 88, 2, 19, 20);
            secondSeparatorRegion = new Texture(itemTexture, 112, 2, 19, 20);
            badgeRegion = new Texture(itemTexture, 140, 8, 5, 6);
            pixelRegion = new Texture(itemTexture, 158, 10, 1, 1);
        } else {
            hourRegion = new Texture(itemTexture, 4, 54, 23, 23);
            minuteRegion = new Texture(itemTexture, 29, 54, 23, 23);
            firstSeparatorRegion = new Texture(itemTexture, 55, 53, 12, 12);
            secondSeparatorRegion = new Texture(itemTexture, 70, 53, 12, 12);
            badgeRegion = new Texture(itemTexture, 140, 8, 5, 6);
            pixelRegion = new Texture(itemTexture, 158, 10, 1, 1);
        }
    }

    /**
     * Passing false leaves the current filter in place rather than switching back.
     */
    public void setSmoothFiltering(boolean enabled) {
        if (enabled) {
            itemTexture.setFilter(TextureHandle.Filter.Linear, TextureHandle.Filter.Linear);
        }
    }
}
