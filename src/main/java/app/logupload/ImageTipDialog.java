/*
 * Shows a tips dialog that loads one drawable image into a square view and dismisses when its
 * confirm view is used. The constructors pick the dialog style and cancel flags. onCreate then
 * loads the image through the shared Glide helper, binds the close action and registers the dialog
 * as its own show and dismiss listener. show adds a transparent window background once the window
 * exists.
 */
package app.logupload;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.autolite.R;

import cn.zenrevik.application.App;
import cn.zenrevik.autolite.ui.view.KwDialog;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;

import app.display2.ViewBinder;

import app.imageloader.ImageLoaderHelper;

import app.skin.glide.GlideRequestHelper;

public class ImageTipDialog extends KwDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
    public ImageTipDialog(@NonNull Context context) {
        this(context, R.style.loading_dialog);
    }

    public ImageTipDialog(@NonNull Context context, int themeResId) {
        // The constructor turns off dismissal on outside touch, but onCreate later switches it on
        // again, so the onCreate setting is the one in effect once the dialog is created.
        super(context, KwDialog.DialogType.TIPS, true, themeResId, true);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_confirm){
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Quality 100 with the disk cache skipped, so the bundled drawable is decoded fresh for
        // each dialog creation.
        KwRequestOptions options = ImageLoaderHelper.getDefaultRequestOptions()
                .setQuality(100)
                .setSkipDiskCache();
        GlideRequestHelper requests = ImageLoaderHelper.getRequestManager(App.getInstance());
        View closeDialog = findViewById(R.id.action_confirm);
        TextView confirmText = findViewById(R.id.tv_confirm);
        ImageView infoImage = findViewById(R.id.iv_tip_image);

        requests.fromResId(R.drawable.img_qrcode_tip).apply(options).into(infoImage);

        // Hands the confirm view to ViewBinder.bindDismiss, separately from the onClick handler
        // above, which only reacts to R.id.action_confirm.
        ViewBinder.bindDismiss(this, closeDialog);
        ViewBinder.setText("关闭", confirmText);

        setOnDismissListener(this);
        setOnShowListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        // getWindow can return null, so the background is only cleared when a window is present
        // after super.show.
        if (window != null)
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_image_container;
    }

    @NonNull
    @Override
    public int[] getWidthAndHeight() {
        // getDimension returns pixels as a float and the cast truncates; for example, 405.6 px
        // gives a 405 by 405 dialog.
        int widthPixel = (int) getContext().getResources().getDimension(R.dimen.dp270);
        return new int[] {
                widthPixel,
                widthPixel
        };
    }

    @Override
    public void loadEmptyView() {

    }
}
