/*
 * Full-screen dialog that zooms an image out of a source ImageView and back. The constructors
 * compute a start offset and scale from the source's screen position. onCreate shows the source's
 * drawable in a TouchImage and plays a 100 ms scale-and-move animation into place, while
 * ImageLoader fetches the image at url. The animate flag orders these steps: a bitmap that arrives
 * during the opening animation waits in loadedBitmap until onAnimationEnd. The next animation end
 * comes from the back key's reverse zoom; it restores the source and dismisses the dialog.
 */
package me.tellano.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.URL;

public class ImageViewer extends Dialog implements View.OnLongClickListener,DialogInterface.OnKeyListener, Animation.AnimationListener {
    private TouchImage img;
    /**
     * True until the opening animation ends, or cleared at once when that animation cannot run.
     * onAnimationEnd uses it to tell opening from closing, and ImageLoader uses it to choose
     * between storing and showing a bitmap.
     */
    public boolean animate = true;
    /**
     * Set by computeStartPosition when measuring the source throws.
     */
    private boolean error = false;
    final RelativeLayout.LayoutParams containerParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    Bitmap loadedBitmap = null;
    public ImageView source;
    Context ctx;
    public String url = null;
    public String username;
    /**
     * x and y are the translate offsets, and scaleX and scaleY are the scale factors. Opening
     * animates from these values to identity, and closing animates back to them.
     */
    private float x = 0.0f;
    private double scaleX = 0;
    private float y = 0.0f;
    private double scaleY = 0;
        /**
         * Screen size cached by getScreenSize and shared by every viewer in the process.
         */
        static Point point;

    public ImageViewer(Context context, ImageView source) {
        super(context, android.R.style.Theme_NoTitleBar);
        this.source = source;
        ctx = context;
        setup();
    }

    public ImageViewer(Context context, ImageView source, String imageUrl, String username) {
        super(context, android.R.style.Theme_NoTitleBar);
        this.source = source;
        url = imageUrl;
        this.username = username;
        ctx = context;
        setup();
    }

    /**
     * Fills the cache on first use from the default display. Later calls return that same Point
     * whatever context is passed and however the screen has turned since.
     */
    public static Point getScreenSize(Context context) {
        if (point == null) {
            Point size = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getSize(size);
            point = size;
        }
        return point;
    }
    public void setup() {
        setOnKeyListener(this);
        // Not cancelable, so back goes only through onKey, which runs the closing animation.
        setCancelable(false);
        computeStartPosition(ctx);
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // The first end is the opening zoom, so a bitmap loaded meanwhile replaces the source
        // drawable. A later end comes from the closing zoom in onKey: the dimmed source is made
        // opaque again and the dialog closes.
        if (animate) {
            animate = false;
            if (loadedBitmap != null) {
                img.setImageBitmap(loadedBitmap);
            }
        } else {
            source.setAlpha(1f);
            this.dismiss();
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (url != null) {
            // The loader starts before img exists. Its onPostExecute is posted to the main thread,
            // which is still inside onCreate, so img is set before any result is applied.
            new ImageLoader(this).execute(url);
        }
        ctx = getContext();
        RelativeLayout container = new RelativeLayout(ctx);
        // Black backdrop with alpha 0xBB, about 73 percent opaque.
        container.setBackgroundColor(0xBB000000);
        container.setLayoutParams(containerParams);
        img = new TouchImage(ctx);
        img.setOnLongClickListener(this);
        container.addView(img, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(container);

        if (source != null) {
            img.setImageDrawable(source.getDrawable());
            // error is set when computeStartPosition failed, for example with a null source. The
            // viewer then opens without animating and the source is never dimmed.
            if (!error) {
                AnimationSet animations = new AnimationSet(true);
                // The opening zoom runs from the computed scale and offset to identity. The source
                // is dimmed to 0.2 alpha while the viewer covers it.
                ScaleAnimation scale = new ScaleAnimation((float) scaleX, 1, (float) scaleY, 1);
                animations.addAnimation(scale);
                TranslateAnimation translation = new TranslateAnimation(x, 0, y, 0);
                animations.addAnimation(translation);
                animations.setDuration(100);
                animations.setAnimationListener(this);
                img.startAnimation(animations);
                source.setAlpha(0.2f);
            } else {
                // Without the opening animation no onAnimationEnd will clear the flag, so it is
                // cleared here and an already loaded bitmap is shown directly.
                animate = false;
                if (loadedBitmap != null) {
                    img.setImageBitmap(loadedBitmap);
                }
            }
        }
		else{
			// With no source there is nothing to zoom from, so the dialog closes right after
			// creation.
			this.dismiss();
		}
    }

    @Override
    public boolean onKey(DialogInterface dialog, int code, KeyEvent event) {
        // Every key is consumed. After an error any key closes at once; otherwise only release of
        // KEYCODE_BACK starts the reverse zoom.
        if (error) {
            dismiss();
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (code == KeyEvent.KEYCODE_BACK) {
                AnimationSet animations = new AnimationSet(true);
                ScaleAnimation scale = new ScaleAnimation(1, (float) scaleX, 1, (float) scaleY);
                animations.addAnimation(scale);
                TranslateAnimation translation = new TranslateAnimation(0,
                                                                        x,
                                                                        0,
                                                                        y);
                animations.addAnimation(translation);
				animations.setDuration(100);
                animations.setAnimationListener(this);
                animations.setStartTime(100);
                img.startAnimation(animations);
            }
        }
		return true;
    }


    /**
     * Example with a 1080x1920 screen and a 540x540 source at (0, 300): y = 300 - (1920 - 540) / 2
     * = -390 and x = 0. scaleX = (540*100/1080)/100 = 0.5, and scaleY is also 0.5 because both
     * divide by the screen width. The source is square but scaleX is below 0.99, so the else
     * branch sets scaleY to 1. Integer division truncates the percentage before the division by
     * 100.
     */
    public void computeStartPosition(Context context) {

        try {
			Point point = getScreenSize(context);
            int[] location = new int[2];
            source.getLocationInWindow(location);
            this.y = (location[1] - (point.y - source.getHeight()) / 2);
            this.x = location[0];
            scaleX = (source.getWidth() * 100 / point.x);
            scaleY = (source.getHeight() * 100 / point.x);
            scaleX = scaleX / 100;
            scaleY = scaleY / 100;
            // A square source that fills the width (scaleX at least 0.99) gets a uniform scale.
            // Otherwise a scaleY of 1 or more keeps its value and moves y, and anything below 1
            // becomes 1.
            if ((source.getWidth() == source.getHeight()) && (scaleX >= 0.99f)) {
                scaleY = scaleX;
                if (scaleY < 1) {
                    y = (float) (y * scaleY) + location[1];
                }
				else if(scaleY > 1)
				{
					scaleY = 1;
				}
            } else {
				if(scaleY >= 1)
				{
					y = (float) (y * scaleY) + location[1];
				}
				else if(scaleY <= 1)
				{
					scaleY = 1;
				}
            }
        } catch (Exception e) {
			// Any exception while measuring is caught so construction still succeeds; onCreate and
			// onKey then take their error paths.
			error = true;
        }
    }
	@Override
    public boolean onLongClick(View view) {
		// With a username and no storage permission, the request is wrapped in check_Permission
		// first. Without a username a long press does nothing but is still consumed.
		if(InstaXtreme.hasNotStoragePermission() && (username!=null))
		{
			InstaXtreme.check_Permission(new Runnable()
				{
					@Override
					public void run()
					{
						InstaXtreme.makeRequest(url,username,ctx);
					}
				});
		}
		else
		{
			if(username!=null)	InstaXtreme.makeRequest(url,username,ctx);
		}
		return true;
	}
	/**
	 * Static nested class that holds the viewer explicitly, downloads the url and returns null on
	 * any exception.
	 */
	private static class ImageLoader extends AsyncTask<String, Void, Bitmap> {
		final ImageViewer viewer;

		private ImageLoader(ImageViewer dialog) {
			super();
			viewer = dialog;
		}

		@Override
		public Bitmap doInBackground(String... s) {
			String str = s[0];
			System.out.println(str);
			try {
				URL url = new URL(str);
				try (InputStream input = url.openConnection().getInputStream()) {
					return BitmapFactory.decodeStream(input);
				}
			}
			catch (Exception e) {
				return null;
			}
		}

		@Override
		public void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed download leaves the source drawable showing.
			if (result == null) {
				return;
			}
			// While the opening zoom runs, the bitmap is parked for onAnimationEnd; after it ends,
			// the bitmap is shown at once.
			if (viewer.animate) {
				viewer.loadedBitmap = result;
			} else {
				viewer.img.setImageBitmap(result);
			}
		}
    }
}
