/*
 * A circular magnifying lens. setBitmap has the native decodeYUV420SP turn each camera frame into
 * an ARGB bitmap, and onDraw clips to a circle of the given radius and draws that bitmap scaled by
 * factor through a shared matrix that setFactor updates. The constructor fixes the radius and the
 * lens centre from the screen size. If a frame fails to convert, bSupport turns false, a
 * not-supported toast is shown, and every later frame is ignored. The class loads the native
 * library "tool" when it is first loaded.
 */
package com.tallarex.ssknife.magnifier;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

public class MagnifierView extends View{
    MagnifierLayout mMagnifierLayout;
	CameraView mCameraView;
	private Bitmap mBitmap;
	private Path mPath = new Path();
	private Matrix matrix = new Matrix();
	public float factor;
	public float radius;
	private  float mCurrentX;
	private  float mCurrentY;
	private boolean bSupport = true;
    public MagnifierView(MagnifierLayout magnifierLayout, int screenX, int screenY){
		super(magnifierLayout.mContext);
		
		mMagnifierLayout = magnifierLayout;
		bSupport = true;
		// Compares the screen's aspect with 800x480. If the screen is at least that wide, radius
		// is 20/48 of the height; otherwise it is a quarter of the width. For example, 800x480
		// gives 480*20/48 = 200, and 720x1280 (0.9 < 2.67) gives 720/4 = 180. The lens centre
		// starts at (radius, radius).
		if ((float)screenX / (float)800 >= (float)screenY / (float)480){

			radius = 20 * (float)screenY / (float)48;
			mCurrentX = radius;
			mCurrentY = radius;
		}else{
			radius = ((float)screenX) / (float)4;
			mCurrentX = radius;
			mCurrentY = radius;
		}
		
		factor = 3f;
		// The circle is centred at (radius, radius) in lens-local coordinates, which matches the
		// first translate in onDraw.
		mPath.addCircle(radius, radius, radius, Path.Direction.CCW);
		matrix.setScale(factor, factor);
	}
    
    public void setFactor(float factor){
    	this.factor = factor;
    	matrix.setScale(this.factor, this.factor);

    }
    
    public float getFactor(){
    	return factor;
    }
    
	public int[] rgbBuf;
	public void setBitmap(byte[] data, Camera c, int intScreenX, int intScreenY){

		
        if(!bSupport)
        {
	        	return; 
        } 
        
		try
		{
			System.gc();	
			// The previous frame's bitmap is recycled before the next one is built.
			if(mBitmap != null && !mBitmap.isRecycled()){
				mBitmap.recycle();
				mBitmap = null;
			}

			if ((float)intScreenX / (float)800 >= (float)intScreenY / (float)480){
		    	int nImageSize = intScreenX /2;
		    	if(rgbBuf == null){

		    		rgbBuf = new int[nImageSize * intScreenX / 2 * 3];
		    	}
		    	
		    	// The crop window is always an nImageSize square, since right - left and top -
		    	// bottom both equal width/2. For 720x1280: left 54, right 414, bottom 640-216+36 =
		    	// 460, top 640-216+396 = 820. The buffer is allocated at three times the 360*360
		    	// pixels read, 388800 ints.
		    	decodeYUV420SP(rgbBuf, data, intScreenX, intScreenY, 24 * intScreenX / 320, 184 * intScreenX / 320, intScreenY / 2 - 3 * intScreenX / 10 + 16 * intScreenX / 320, intScreenY / 2 - 3 * intScreenX / 10 + 176 * intScreenX / 320);
			    mBitmap = Bitmap.createBitmap(rgbBuf, nImageSize, nImageSize, Bitmap.Config.ARGB_8888);
				
			}else{

		    	int nImageSize = intScreenX /2;
		    	if(rgbBuf == null){

		    		rgbBuf = new int[nImageSize * intScreenX / 2 * 3];
		    	}

		    	decodeYUV420SP(rgbBuf, data, intScreenX, intScreenY, 24 * intScreenX / 320, 184 * intScreenX / 320, intScreenY / 2 - 3 * intScreenX / 10 + 16 * intScreenX / 320, intScreenY / 2 - 3 * intScreenX / 10 + 176 * intScreenX / 320);
			    mBitmap = Bitmap.createBitmap(rgbBuf, nImageSize, nImageSize, Bitmap.Config.ARGB_8888);				

			}
			
	    	// Clearing the buffer here means a new one is allocated on every frame.
	    	if(rgbBuf != null){
	    		rgbBuf = null;
	    	}
				
		    invalidate();
	    
		}catch(Exception ex)
		{
			ex.printStackTrace();
			bSupport = false;
			Toast.makeText(mMagnifierLayout.mContext, mMagnifierLayout.mContext.getString(R.string.magnifier_not_support), Toast.LENGTH_LONG).show();
		}
    }
        
	@SuppressLint("NewApi")
	@Override  
    public void onDraw(Canvas canvas)
	{  
		super.onDraw(canvas);
		setBackgroundColor(Color.TRANSPARENT);
		canvas.translate(mCurrentX - radius, mCurrentY - radius);
       			
		try 
		{
			canvas.clipPath(mPath);	
			
		} catch(Exception ex1) {
			try 
			{
				// Fall back to software rendering when clipping fails
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				canvas.clipPath(mPath);	
				
			} catch (Exception ex2) {

				ex2.printStackTrace();
			}
		}

		// Together with the scale in matrix, this translate lands bitmap point mCurrentX on the
		// lens centre: mCurrentX*factor + radius - mCurrentX*factor = radius. For example, with
		// radius 200, factor 3 and centre 200, the origin shifts by 200 - 600 = -400.
		canvas.translate(radius - mCurrentX * factor, radius - mCurrentY * factor);
		
		if(mBitmap != null)
			canvas.drawBitmap(mBitmap, matrix, null);			
    }  
    
    public native void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width, int height, int left, int right, int bottom, int top);
    
    static {
    	System.loadLibrary("tool");
	}
    
	@Override
	protected void onDetachedFromWindow() 
	{
	    if(mBitmap != null && !mBitmap.isRecycled())
	    {
	    	mBitmap.recycle();
	    	mBitmap = null;	
	    }
    
		if(mPath != null){
			mPath = null;
		}
		
	    System.gc();

		super.onDetachedFromWindow();
	}

}
