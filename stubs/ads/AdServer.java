// Stand-in for the ad server: it serves plain solid-colour placeholder images, no real ads.
package ads;

import android.graphics.Bitmap;

public class AdServer {

	private static final int[] COLORS = { 0xff2e7d32, 0xff6a1b9a, 0xffef6c00, 0xff00838f };

	public static Bitmap[] getAds(int count, int width, int height) {
		Bitmap[] ads = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			ads[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			ads[i].eraseColor(COLORS[i % COLORS.length]);
		}
		return ads;
	}
}
