/*
 * Drives the legacy android.hardware.Camera preview for a MagnifierLayout. On surface creation the
 * holder callback opens the default camera and pushes its maximum zoom to the layout's seek bar.
 * It picks the widest preview size matching the screen's aspect ratio and binds the preview to
 * this holder rotated 90 degrees, then initCamera starts the preview with continuous focus.
 * surfaceChanged reapplies zoom and size, surfaceDestroyed releases the camera, and camerafanzhuan
 * swaps between front and back cameras. The zoom accessors read the shared parameters field, which
 * exists only after a camera has been opened.
 */
package com.tallarex.ssknife.magnifier;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;

public class CameraView extends SurfaceView {

	public SurfaceHolder mSurfaceholder;
	public Camera mCamera;
	private boolean preview;
	private boolean bStop;

	public int cameraPosition = 1;//0是前置摄像头 1是后置摄像头
	boolean isBackCamera=true;
	MagnifierLayout mMagnifierLayout;

	/**
	 * Cached camera settings replaced at every configuration step; setZoom, getZoom and getMaxZoom
	 * depend on it, and it is not cleared when the camera is released.
	 */
	Parameters parameters;


	@SuppressWarnings("deprecation")
	public CameraView(MagnifierLayout magnifierLayout, int screenX, int screenY) {
		super(magnifierLayout.mContext);
		mMagnifierLayout = magnifierLayout;
		mSurfaceholder = this.getHolder();

		mSurfaceholder.addCallback(new Callback() {

			@SuppressLint("NewApi")
			public void surfaceCreated(SurfaceHolder holder) {

				try {
					
					// Camera.open() returns the first back-facing camera or null; with null, the
					// next call throws into the outer catch, which hides this view.
					mCamera = Camera.open();
					mCamera.setPreviewTexture(new SurfaceTexture(0));
					 
					parameters = mCamera.getParameters();
					
					if(parameters.isZoomSupported()){
						Log.v("test","support camera2  "+parameters.getMaxZoom());
						
						mCamera.setZoomChangeListener(new OnZoomChangeListener() {			
							public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
								Log.v("test","support camera 1");
							}
						});
						// Sizing the seek bar to the camera's own maximum keeps slider positions
						// valid zoom indices for setZoom.
						maxzoom =  parameters.getMaxZoom();
						mMagnifierLayout.mSeekBarView.setMax(maxzoom);
					}
					// Zoom index 0 means no zoom, so 1 is the first step above it.
					parameters.setZoom(1);
					parameters.set("portrait", "landspace");
					List<Size> support = parameters.getSupportedPreviewSizes();
					
					DisplayMetrics metric = getResources().getDisplayMetrics();  
					// factor1 is screen width over height, e.g. 1080x1920 gives 0.5625. Camera
					// sizes are landscape, so height/width is compared: 1920x1080 matches exactly,
					// 640x480 (0.75) is 0.1875 off and skipped. If nothing is within 0.1, width
					// and height stay 0 and the setParameters error is only printed.
					double factor1 = (metric.widthPixels*1.0)/metric.heightPixels;
					int width=0;
					int height=0;
					
					for(int i=0;i<support.size();i++){
						if(support.get(i).width > width&& Math.abs((support.get(i).height*1.0)/support.get(i).width - factor1)<0.1){
							width = support.get(i).width;									
							height = support.get(i).height;									
						}
						
					}
					parameters.setPreviewSize(width, height);
					try{
						mCamera.setParameters(parameters);
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
					try {

						// Binding to the holder makes the SurfaceView show the frames, and 90
						// degrees rotates the landscape sensor output for a portrait screen. On
						// IOException the camera is released and nulled so initCamera and
						// surfaceChanged do nothing.
						mCamera.setPreviewDisplay(holder);
						mCamera.setDisplayOrientation(90);
						preview = true;
						bStop = false;
					} catch (IOException e) {
						e.printStackTrace();
						mCamera.release();
						mCamera = null;
					}
					
					
					
				} catch (Exception exception) {
					exception.printStackTrace();
					CameraView.this.setVisibility(View.GONE);

				}
				// Runs on every path, including failures; the null check inside initCamera is what
				// makes that harmless.
				initCamera();
			}

			public void surfaceChanged(SurfaceHolder holder, int format,
					int w, int h) {
				
				if (mCamera == null) {
					return;
				}
				// Declared outside the try so the size search below starts from zero.
				int width=0;
				int height=0;
				try{
					if(parameters.isZoomSupported()){
						Log.v("test","support camera 3");
						
						mCamera.setZoomChangeListener(new OnZoomChangeListener() {			
							public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
								Log.v("test","support camera 4");
							}
						});
					}
					parameters.setZoom(1);
					parameters.set("portrait", "landspace");
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				try{

					List<Size> support = parameters.getSupportedPreviewSizes();
					
					DisplayMetrics metric = getResources().getDisplayMetrics();  
					double factor1 = (metric.widthPixels*1.0)/metric.heightPixels;
					
					for(int i=0;i<support.size();i++){
						if(support.get(i).width > width&& Math.abs((support.get(i).height*1.0)/support.get(i).width - factor1)<0.1){
							width = support.get(i).width;									
							height = support.get(i).height;									
						}
					}
					parameters.setPreviewSize(width, height);
					
					mCamera.setParameters(parameters);

				}
				catch(Exception ex){
					ex.printStackTrace();
					Log.v("test","error to set params");
				}

			}

			// Releasing lets other apps open the camera; nulling mCamera turns later setZoom and
			// surfaceChanged calls into no-ops.
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (mCamera != null) {
					mCamera.setPreviewCallback(null);
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
				}
			}
			

		});
		mSurfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
	}

	
	
	
	int maxzoom; 
	/**
	 * The preview is started before the focus change, so an unsupported continuous focus mode only
	 * prints an error while the preview keeps running.
	 */
	private void initCamera() {

		if (mCamera != null) {
			mCamera.startPreview();
			try {
				parameters = mCamera.getParameters();
				parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mCamera.cancelAutoFocus();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void camerafanzhuan(){
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraPosition == 1) { //现在是后置，变更为前置
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					try {
						mCamera.setPreviewCallback(null);
						mCamera.stopPreview();  
						mCamera.release();
						mCamera = null;
						mCamera = Camera.open(i);
						isBackCamera = false;
						mCamera.setPreviewTexture(new SurfaceTexture(0));
						parameters = mCamera.getParameters(); 
						mCamera.setPreviewDisplay(mSurfaceholder);
						mCamera.setDisplayOrientation(90);
						int width=0;
						int height=0;
						List<Size> support = parameters.getSupportedPreviewSizes();
						
						DisplayMetrics metric = getResources().getDisplayMetrics();  
						double factor1 = (metric.widthPixels*1.0)/metric.heightPixels;
						
						for(int k=0;k<support.size();k++){
							if(support.get(k).width > width&& Math.abs((support.get(k).height*1.0)/support.get(k).width - factor1)<0.1){
								width = support.get(k).width;									
								height = support.get(k).height;									
							}
							
						}
						parameters.setPreviewSize(width, height);
						mCamera.setParameters(parameters);

						preview = true;
						bStop = false;	
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Set after the try, so the position flips even when the IOException branch
					// was taken.
					cameraPosition = 0;
					initCamera();
					break;
				}
			} else { //前置变更为后置
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
					try {
						mCamera.setPreviewCallback(null);
						mCamera.stopPreview();
						mCamera.release();
						mCamera = null;
						mCamera = Camera.open(i);					
						mCamera.setPreviewTexture(new SurfaceTexture(0));
						 parameters = mCamera.getParameters(); 
						mCamera.setPreviewDisplay(mSurfaceholder); 
						mCamera.setDisplayOrientation(90); 
						int width=0;
						int height=0;
						List<Size> support = parameters.getSupportedPreviewSizes();
						// Unlike the front branch, the aspect ratio is not checked: given
						// 1920x1080 and 4000x3000, the widest, 4000x3000, wins.
						for(int k=0;k<support.size();k++){
							if(support.get(k).width > width){
								width = support.get(k).width;									
								height = support.get(k).height;									
							}
						}
						parameters.setPreviewSize(width, height);
						mCamera.setParameters(parameters);

						preview = true;
						bStop = false;	
						isBackCamera = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
					cameraPosition = 1;
					initCamera();
					break;
				}
			}
		}
	}
	
	
	/**
	 * Clamps to the range 1 to max. For example, with max 30: 45 becomes 30, 0 becomes 1 and 10
	 * stays 10. It does nothing before the camera has been opened or after it was released, and
	 * setParameters errors are ignored.
	 */
	public void  setZoom(int zoom) {
		if(parameters==null||mCamera==null){
			return;
		}
		// Fresh parameters make the clamp use the camera's live maximum, and the new object
		// replaces the cached field.
		parameters = mCamera.getParameters();	
		try{
		if(zoom>parameters.getMaxZoom()){
			parameters.setZoom(parameters.getMaxZoom());
		}
		else if(zoom<1){
			parameters.setZoom(1);
		} 
		else{
			parameters.setZoom(zoom);
		}		
		  mCamera.setParameters(parameters);

		}
		catch(Exception ex){
			
		}
		
	} 
	
	/**
	 * Returns -1 when nothing is cached; after release it still reports the last camera's maximum
	 * from the cached object.
	 */
	public int getMaxZoom(){
		if(parameters!=null){
			try{
				return parameters.getMaxZoom();				
			}

			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return -1;
	}
	
	/**
	 * Before any camera is opened it returns 1, matching the index applied on surface creation;
	 * afterwards it reads the cache, not the live camera.
	 */
	public int getZoom(){
		if(parameters==null){
			return 1;
		}
		return parameters.getZoom();
	}
	
	public void stop() {
		bStop = true;
	}


}
