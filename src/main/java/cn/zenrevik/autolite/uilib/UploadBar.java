/*
 * Shows upload status text alongside a SimpleProgressBar, both inflated from a layout into this
 * view. Each public method posts its work to the view's message queue, so callers on any thread
 * have the view updates run on the UI thread. The child views are looked up in onFinishInflate.
 */
package cn.zenrevik.autolite.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.autolite.R;

public class UploadBar extends RelativeLayout {
    private TextView statusText;
    private SimpleProgressBar progressBar;

    public UploadBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout's children directly into this RelativeLayout as its own children.
        LayoutInflater.from(context).inflate(R.layout.component_upload_bar, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusText = findViewById(R.id.log_text);
        progressBar = findViewById(R.id.upload_progress);
    }

    public  void updateProgress(final long uploaded, final long total){
        post(new Runnable() {
            @Override
            public void run() {
                statusText.setText("正在上传...");
                // Fraction sent; for example, 300 of 1200 gives 0.25. Because the division is in
                // float, bytes sent against a total of 0 yields Infinity, which setProgress clamps
                // to 1.
                float p = (uploaded * 1.f) / (total);
                if (p < 0) p = 0;
                progressBar.setProgress(p);
            }
        });
    }

    public void showResult(final boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                // Success selects the solid bar and failure the fully faded one.
                progressBar.setIndeterminate(!success);
                statusText.setText(success ? "上传成功！请拍摄此界面告知" : "上传失败，请稍后再试");
            }
        });

    }

    public void resetProgress() {
        post(new Runnable() {
            @Override
            public void run() {
                statusText.setText("上传日志");
                // setProgress switches to progress mode, and the setIndeterminate(false) call
                // after it leaves the bar in solid mode.
                progressBar.setProgress(0f);
                progressBar.setIndeterminate(false);
            }
        });
    }
}
