/*
 * Provides the base for a load footer that inflates its own layout. The constructor calls init,
 * which loads the fallback text into defaultText, inflates the subclass layout, runs the subclass
 * initViews hook, then calls setLoading(false). The load callbacks here do nothing, so subclasses
 * override only those they need.
 */
package cn.zenrevik.autolite.ui.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BaseRefreshView extends FrameLayout implements CommonRefreshLayout.LoadFooter {


    /**
     * Fallback message that subclasses show when a load finishes without a message of its own. It
     * is read from a string resource in init.
     */
    protected String defaultText;

    public BaseRefreshView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void inflateLayout(Context context) {
        // Inflation happens only while the view has no children, so calling init again does not
        // add a second copy of the layout. initViews runs inside the base constructor, before any
        // subclass constructor body.
        if (getChildCount() == 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
            initViews();
        }
    }

    public void setLoading(boolean isLoading) {
    }

    public void init(Context context) {
        defaultText = getContext().getResources().getString(2131689776);
        inflateLayout(context);
        setLoading(false);
    }

    @Override
    public void onLoadDoing(int currentState) {

    }

    @Override
    public void onLoadReady(int currentState) {

    }

    @Override
    public void onLoadCancel(int currentState) {
    }

    @Override
    public void onLoadBefore(int currentState) {
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();
}
