package com.tallarex.ssknife.magnifier;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.tallarex.ssknife.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MagnifierActivityTest {

    private MagnifierActivity activity;
    private MagnifierLayout layout;
    private CameraView cameraView;

    /** A back camera zooming to 30 and a front one to 10, as the device gives them. */
    @Before
    public void device() {
        int[] facing = {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT};
        int[] maxZoom = {30, 10};
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing[id];
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", String.valueOf(maxZoom[id]));
            parameters.set("zoom", "0");
            camera.release();
        }
        activity = Robolectric.buildActivity(MagnifierActivity.class).setup().get();
        layout = (MagnifierLayout) ((ViewGroup) activity.findViewById(R.id.rlMagnifier)).getChildAt(0);
        cameraView = (CameraView) layout.getChildAt(0);
        // the platform creates the preview surface
        SurfaceHolder holder = cameraView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 470);
        }
    }

    /** The button in cell i of the top bar: home, light, flip, about. */
    private View button(int i) {
        return ((ViewGroup) ((ViewGroup) layout.getChildAt(2)).getChildAt(i)).getChildAt(0);
    }

    @Test
    public void zoomTorchAndFlip() {
        Camera back = cameraView.mCamera;
        assertTrue(shadowOf(back).isPreviewing());
        assertEquals(30, MagnifierLayout.mSeekBarView.getMax());
        assertEquals("1X", layout.mTextRotate.getText().toString());

        MagnifierLayout.mSeekBarView.setProgress(4);
        assertEquals(5, back.getParameters().getZoom());
        assertEquals("5X", layout.mTextRotate.getText().toString());

        button(1).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back.getParameters().getFlashMode());
        button(1).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, back.getParameters().getFlashMode());

        button(2).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("1X", layout.mTextRotate.getText().toString());
        assertEquals(1, cameraView.mCamera.getParameters().getZoom());

        // the surface gone, as in the background: the zoom bar does nothing
        for (SurfaceHolder.Callback callback : shadowOf(cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(cameraView.getHolder());
        }
        MagnifierLayout.mSeekBarView.setProgress(2);
        assertNull(cameraView.mCamera);
    }

    @Test
    public void homeOpensTheHomePageAndFinishesAboutOpensAbout() {
        button(3).performClick();
        assertEquals(TallarexAbout.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        button(0).performClick();
        assertEquals(HomePage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopAndRestartRebuildTheLayoutAndBackFinishes() {
        ActivityController<MagnifierActivity> controller = Robolectric.buildActivity(MagnifierActivity.class).setup();
        ViewGroup main = controller.get().findViewById(R.id.rlMagnifier);
        controller.pause().stop();
        assertEquals(0, main.getChildCount());
        controller.restart().start().resume();
        assertTrue(main.getChildAt(0) instanceof MagnifierLayout);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
