/*
 * Brightens each pixel by an amount that grows with its squared distance from the centre, clamps
 * each channel to 0..255, and writes the result back into the same ImageData it returns.
 */
package kr.torrafen.floatcopypaste.Image;

import android.graphics.Bitmap;

public class ImageFilter {
	
	private ImageData image = null;
	private double mSize = 0.50;
	
	public ImageFilter(Bitmap src) {
        image = new ImageData(src);
    }
	
	
	public ImageData processImage() {
		
        int rgb[] = new int[3];
        int w = image.getWidth();
        int h = image.getHeight();
        
        // Ratio of the short side to the long side in fixed point with 15 fraction bits; 200x100
        // gives 16384, which is 0.5.
        int c = 32768;
        if (w > h)
                c = c * h / w;
        else if (w < h)
                c = c * w / h;

        w >>= 1;
        h >>= 1;
        int d = w * w + h * h;

        // About d*mSize; for 200x100, w=100, h=50, d=12500 and m=6250.
        int m =  d - (int)(d*(1-mSize));

        for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {

                    rgb[0] = image.getRComponent(x, y);
                    rgb[1] = image.getGComponent(x, y);
                    rgb[2] = image.getBComponent(x, y);

                    // Calculate distance
                    int i = w - x, j = h - y;
                    // Shrinks the offset along the longer side so distance is measured as if the
                    // image were square; at (0,50) in 200x100, i becomes 50 and k = 2500/6250*255
                    // = 102.
                    if (image.getWidth() > image.getHeight())
                            i = i * c >> 15;
                    else
                            j = j * c >> 15;
                    float k = (float)(i * i + j * j) / m * 255;
                    
                    rgb[0] = (int)(rgb[0] + k);
                    rgb[1] = (int)(rgb[1] + k);
                    rgb[2] = (int)(rgb[2] + k);

                    // Normalize
                    for (int l = 0; l < 3; ++l)
                            rgb[l] = (rgb[l] > 255 ? 255 : (rgb[l] < 0 ? 0 : rgb[l]));
                    
                    image.setPixelColor(x, y, rgb[0], rgb[1], rgb[2]);
                }
        }
        
        return image;
    }
	
}
