// Stand-in for the PAG animation library (its native renderer can't be had here): the view draws
// nothing; play() tells the listeners that the animation started and, on the next frame, that it
// ended (at once when no composition is set).
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private PAGFile composition;
    private int repeatCount = 1;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComposition(PAGFile file) {
        composition = file;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public void play() {
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationStart(this);
        Runnable end = () -> {
            for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationEnd(this);
        };
        if (composition == null) end.run();
        else post(end);
    }
}
