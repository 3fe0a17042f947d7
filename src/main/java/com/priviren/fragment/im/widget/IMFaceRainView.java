/*
 * Runs the rain gift animation. start decodes the gift's face images, places FACE_COUNT faces at
 * random above the view, and runs a ValueAnimator from 0 to 1 over RAIN_MS. Each animation frame
 * stores the progress and redraws. onDraw moves every face down by the same distance for that
 * progress, and the listener is told when the animator ends.
 */
package com.priviren.fragment.im.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.base.utils.downLoadGiftRes.GiftDownLoadHelper;
import com.priviren.fragment.im.IMGiftAnimationController;
import com.priviren.fragment.live.logic.OnGiftAnimationListener;
import com.priviren.model.AudienceGift;
import com.priviren.model.Gift;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rain gift animation: the gift's three downloaded face images fall across the view, each face
 * placed, scaled and turned at random (IMGiftAnimationController.FaceField), for RAIN_MS.
 */
public class IMFaceRainView extends View {

    /**
     * More faces than images: the images are reused in turn by index, so with 3 images face 4 gets
     * image 4 % 3 = 1.
     */
    private static final int FACE_COUNT = 18;
    private static final int RAIN_MS = 3000;

    private final Random mRandom = new Random();
    private final List<IMGiftAnimationController.FaceField> mFaces = new ArrayList<IMGiftAnimationController.FaceField>();
    /**
     * Only images that decoded are kept, so this list can hold fewer than the gift's paths, or
     * none.
     */
    private final List<Bitmap> mFaceImages = new ArrayList<Bitmap>();
    private final Matrix mMatrix = new Matrix();
    private AudienceGift mAudienceGift;
    /**
     * The animator's value, 0 to 1, read by onDraw.
     */
    private float mProgress;

    public IMFaceRainView(Context context) {
        super(context);
    }

    public void setData(AudienceGift audienceGift) {
        mAudienceGift = audienceGift;
    }

    /**
     * Lets the gift's faces fall once, then tells the listener.
     */
    public void start(Gift gift, final OnGiftAnimationListener listener) {
        // Images from an earlier run are dropped before this gift's images are decoded.
        mFaceImages.clear();
        String[] paths = new GiftDownLoadHelper(getContext()).getGiftResPath_rain_ById(String.valueOf(gift.id));
        for (int i = 0; paths != null && i < paths.length; i++) {
            Bitmap bitmap = paths[i] == null ? null : BitmapFactory.decodeFile(paths[i].replace("file://", ""));
            if (bitmap != null) {
                mFaceImages.add(bitmap);
            }
        }
        mFaces.clear();
        // At least 1, because Random.nextInt needs a positive bound.
        int width = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
        for (int i = 0; i < FACE_COUNT; i++) {
            IMGiftAnimationController.FaceField face = new IMGiftAnimationController.FaceField();
            // x is in 0..width-1.
            face.x = mRandom.nextInt(width);
            // Start above the top, staggered so that the faces arrive one after another
            face.y = -mRandom.nextInt(width);
            // scale is uniform between SCALE_MIN and SCALE_MAX.
            face.scale = IMGiftAnimationController.FaceField.SCALE_MIN + mRandom.nextFloat()
                    * (IMGiftAnimationController.FaceField.SCALE_MAX - IMGiftAnimationController.FaceField.SCALE_MIN);
            // The +1 makes DEGREES_MAX itself reachable, so degrees is a whole number from
            // DEGREES_MIN to DEGREES_MAX.
            face.degrees = IMGiftAnimationController.FaceField.DEGREES_MIN + mRandom.nextInt(
                    IMGiftAnimationController.FaceField.DEGREES_MAX - IMGiftAnimationController.FaceField.DEGREES_MIN + 1);
            mFaces.add(face);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RAIN_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null listener is allowed; the rain just ends unreported.
                if (listener != null) {
                    listener.onGiftAnimationEnd(IMFaceRainView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no decoded images nothing is drawn, but the animator still runs and the listener
        // still hears the end.
        if (mFaceImages.isEmpty()) {
            return;
        }
        // Each face falls twice the view's height over the run
        float fall = mProgress * getHeight() * 2;
        for (int i = 0; i < mFaces.size(); i++) {
            IMGiftAnimationController.FaceField face = mFaces.get(i);
            Bitmap bitmap = mFaceImages.get(i % mFaceImages.size());
            mMatrix.reset();
            // The order matters: the bitmap is scaled and turned about its top-left corner, and
            // only then moved to its place.
            mMatrix.postScale(face.scale, face.scale);
            mMatrix.postRotate(face.degrees);
            mMatrix.postTranslate(face.x, face.y + fall);
            canvas.drawBitmap(bitmap, mMatrix, null);
        }
    }
}
