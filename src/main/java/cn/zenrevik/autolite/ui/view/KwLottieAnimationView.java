/*
 * Lottie view that runs in safe mode with a failure listener that ignores load errors. It wraps
 * playback, loading, cancel and accessibility calls so that exceptions are swallowed instead of
 * reaching the caller. recycleBitmaps uses reflection on private fields of LottieAnimationView,
 * LottieDrawable and ImageAssetManager to recycle decoded image-asset bitmaps. isShown is
 * redefined to look only at this view's own visibility.
 */
package cn.zenrevik.autolite.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.manager.ImageAssetManager;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

public class KwLottieAnimationView extends LottieAnimationView {
    public KwLottieAnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        configure(context);
    }

    private void configure(Context context) {
        // Safe mode makes the drawable catch its own drawing errors. The empty failure listener
        // replaces Lottie's default, which throws on composition load failure.
        setSafeMode(true);
        setFailureListener(new LottieListener<Throwable>() { // from class: cn.zenrevik.autolite.ui.view.KwLottieAnimationView.1
            @Override // com.airbnb.lottie.LottieListener
            public void onResult(Throwable error) {
            }
        });
    }

    // Recycles the image asset bitmaps held by the drawable's private asset manager
    public void recycleBitmaps() {
        try {
            // Depends on the private field names lottieDrawable, imageAssetManager and
            // imageAssets. If one is absent, getDeclaredField throws and the catch below only
            // prints the stack.
            Field drawableField = LottieAnimationView.class.getDeclaredField("lottieDrawable");
            drawableField.setAccessible(true);
            LottieDrawable lottieDrawable = (LottieDrawable) drawableField.get(this);
            Field assetManagerField = LottieDrawable.class.getDeclaredField("imageAssetManager");
            assetManagerField.setAccessible(true);
            // This is null when no image assets were loaded; reading imageAssets from it then
            // throws, and that is caught below as well.
            ImageAssetManager imageAssetManager = (ImageAssetManager) assetManagerField.get(lottieDrawable);
            Field imageAssetsField = ImageAssetManager.class.getDeclaredField("imageAssets");
            imageAssetsField.setAccessible(true);
            Iterator it = ((Map) imageAssetsField.get(imageAssetManager)).entrySet().iterator();
            while (it.hasNext()) {
                LottieImageAsset lottieImageAsset = (LottieImageAsset) ((Map.Entry) it.next()).getValue();
                Bitmap bitmap = lottieImageAsset.getBitmap();
                // Skips missing or already-recycled bitmaps. Setting the asset's bitmap to null
                // afterwards keeps the recycled bitmap from being handed out again.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    lottieImageAsset.setBitmap(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override // android.view.View
    public void sendAccessibilityEventUnchecked(AccessibilityEvent accessibilityEvent) {
        try {
            // Exceptions from accessibility dispatch are printed and dropped.
            super.sendAccessibilityEventUnchecked(accessibilityEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.airbnb.lottie.LottieAnimationView
    public void cancelAnimation() {
        try {
            // Any Throwable is dropped silently, with no log, as in playAnimation and the
            // setAnimation overrides.
            super.cancelAnimation();
        } catch (Throwable ignored) {
        }
    }

    @Override // android.view.View
    public boolean isShown() {
        // 0 is View.VISIBLE. Unlike View.isShown, this ignores ancestors and attachment, so a
        // visible view inside a hidden parent still returns true.
        return getVisibility() == 0;
    }

    @Override // com.airbnb.lottie.LottieAnimationView
    public void playAnimation() {
        try {
            super.playAnimation();
        } catch (Throwable ignored) {
        }
    }

    @Override // com.airbnb.lottie.LottieAnimationView
    public void setAnimation(String assetName) {
        try {
            super.setAnimation(assetName);
        } catch (Throwable ignored) {
        }
    }

    @Override // com.airbnb.lottie.LottieAnimationView
    public void setAnimationFromUrl(String url) {
        try {
            super.setAnimationFromUrl(url);
        } catch (Throwable ignored) {
        }
    }

    @Override // com.airbnb.lottie.LottieAnimationView
    public void setComposition(@NonNull LottieComposition lottieComposition) {
        try {
            // Only Exception is caught here, so Errors still propagate; the neighbouring overrides
            // catch Throwable.
            super.setComposition(lottieComposition);
        } catch (Exception ignored) {
        }
    }
}
