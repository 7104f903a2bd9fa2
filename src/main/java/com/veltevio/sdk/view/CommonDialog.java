/*
 * Builds a non-cancelable alert dialog with a hand-built layout: a fixed title, a divider, a
 * scrolling message and one or two buttons. The message and button texts come from intent extras.
 * show() first derives a scale factor from the screen's portrait width and density. It then opens
 * the dialog and installs the view from createDialogView(), which multiplies every dimension by
 * that factor. Button clicks go to the listeners held in DialogListener's static fields at the
 * moment the view is built.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltevio.sdk.util.AddBackGroundChangeListener;
import com.veltevio.sdk.util.DialogListener;
import com.veltevio.sdk.util.DisplayUtils;
import com.veltevio.sdk.util.ResourceUtil;
import com.veltevio.sdk.util.SPKey;

public class CommonDialog{
    /**
     * Screen width in portrait terms, in pixels. In landscape the display height is used instead,
     * so the dialog is sized the same way in both orientations.
     */
    protected int mDisplayWidth;
    /**
     * Pixels per layout unit, used for every size in the dialog. It starts at the display density
     * and is lowered when a 300-unit width would not fit the screen.
     */
    private float mDp;
    /**
     * Builds and shows a non-cancelable dialog from the intent extras. context must be an
     * Activity, or the casts below throw ClassCastException.
     */
    public void show(final Context context, Intent data) {
        //获取当前的方向
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){ //设置是横屏的
            mDisplayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();   //获取当前屏幕的宽度
        } else {
            mDisplayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();    //获取当前屏幕的宽度
        }
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getMetrics(displayMetrics);
        mDp = displayMetrics.density;
        // Shrinks the scale when 300 units exceed the screen width minus a 60 dp margin. Example:
        // density 3 and a 720 px width give 900 > 720 - 180 = 540, so mDp becomes 540 / 300 = 1.8
        // and the 280-unit card is 504 px wide.
        if( mDp * 300 > mDisplayWidth - 60 * displayMetrics.density ){
            mDp = (float) ( (mDisplayWidth - 60 * displayMetrics.density) / 300.0 );
        }
        
        AlertDialog.Builder builder =  new AlertDialog.Builder(context);
       
        final AlertDialog dialog = builder.create();
        // show() comes before setContentView() because an AlertDialog installs its own layout when
        // first shown and would replace a view set earlier. setCancelable(false) stops back
        // presses and outside taps from closing it.
        dialog.show();
        dialog.setCancelable(false);
        
        // A missing text extra gives null, which the text views show as empty. A missing
        // single-button flag means two buttons.
        String msg = data.getStringExtra(SPKey.INTENT_KEY_COMMON_DIALOG_MESSAGE);
        String posName = data.getStringExtra(SPKey.INTENT_KEY_COMMON_DIALOG_POS_TEXT);
        String negName = data.getStringExtra(SPKey.INTENT_KEY_COMMON_DIALOG_NEG_TEXT);
        boolean isSingleBtn = data.getBooleanExtra(SPKey.INTENT_KEY_COMMON_DIALOG_IS_SINGLE_BTN, false);
        
        dialog.setContentView(createDialogView(context, msg, posName,
                negName, isSingleBtn));
    }

    /**
     * A full-size container centers a 280-unit-wide vertical card holding the title, a one-unit
     * divider, the scrolling message and the button row. Returns the outer container.
     */
    private View createDialogView(final Context context, String msg,  
            String posName, String negName, boolean isSingleButton){
        // The handlers are taken now, since a later dialog overwrites the static slots.
        final View.OnClickListener onPosClickListener = DialogListener.onPosClickListener;
        final View.OnClickListener onNegClickListener = DialogListener.onNegClickListener;
        LinearLayout content = new LinearLayout(context);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT));//这个是dialog的大小
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.parseColor("#00000000"));
        
        LinearLayout mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setBackgroundDrawable(ResourceUtil.getDrawableNinePathByFileName("bg_white.9.png", 
                context));
        LayoutParams mainViewParams = new LayoutParams((int)(280 * mDp), LayoutParams.WRAP_CONTENT);
        mainViewParams.setMargins(0, (int)(50 * mDp), 0, (int)(50 * mDp));
        mainView.setLayoutParams(mainViewParams);
        
        content.addView(mainView);
         
        TextView tvTitle = new TextView(context); 
        LayoutParams tvTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(50 * mDp));
        tvTitleParams.setMargins((int)(25 * mDp), 0, 0, 0);
        tvTitle.setLayoutParams(tvTitleParams);
        tvTitle.setTextSize(DisplayUtils.pt2sp(36));
        tvTitle.setTextColor(Color.parseColor("#000000"));
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setText("星帆提醒您");
        mainView.addView(tvTitle);
        
        ImageView ivDivider = new ImageView(context);
        ivDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(1 * mDp)));
        ivDivider.setBackgroundColor(Color.parseColor("#c7c7c7"));
        mainView.addView(ivDivider);
        
        ScrollView textScrollView = new ScrollView(context);
        // Zero height with weight 1 gives the scroll view whatever space is left after the title,
        // divider and buttons. A long message then scrolls instead of pushing the buttons out.
        LayoutParams textScrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0 , 1);
        textScrollView.setLayoutParams(textScrollViewParams);
        
        mainView.addView(textScrollView);
        
        TextView tvMessage = new TextView(context);
        android.view.ViewGroup.LayoutParams messageParams = new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvMessage.setPadding((int)(25 * mDp),(int) (10 * mDp), (int)(25 * mDp),(int) ( 10 * mDp));
        tvMessage.setLayoutParams(messageParams);
        tvMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMessage.setText(msg);
        tvMessage.setTextColor(Color.parseColor("#a8a8a8"));
        tvMessage.setTextSize(DisplayUtils.pt2sp(28));
        textScrollView.addView(tvMessage);
        
        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(50 * mDp));
        // Indents the row 15 units from the card's sides and bottom. The buttons split the row
        // equally, with weight 1 each.
        linearLayoutParams.setMargins((int)(15 * mDp), 0, (int)(15 * mDp), (int)(15 * mDp));
        btnLayout.setLayoutParams(linearLayoutParams);
        
        TextView btnPos = new TextView(context);
        LayoutParams posParams = new LayoutParams(0, (int)(50 * mDp));
        posParams.weight = 1;
        
        // Given the normal and pressed nine-patch file names. The same normal image is also set as
        // the starting background below.
        btnPos.setOnTouchListener(new AddBackGroundChangeListener(context, btnPos, 
                "bg_pay_btn.9.png", "bg_pay_btn_press.9.png", true));
        btnPos.setLayoutParams(posParams);
        btnPos.setText(posName);
        btnPos.setGravity(Gravity.CENTER);
        btnPos.setTextSize(DisplayUtils.pt2sp(34));
        btnPos.setTextColor(Color.parseColor("#ffffff"));
        btnPos.setBackgroundDrawable(ResourceUtil.getDrawableNinePathByFileName(
                "bg_pay_btn.9.png", context));
        // Delegates to the listener captured at build time and passes the tapped button, so the
        // handler can read its tag.
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onPosClickListener.onClick(arg0);
            }
        });
        // The tags let a shared handler tell the positive button from the negative one.
        btnPos.setTag(DialogInterface.BUTTON_POSITIVE);
        btnLayout.addView(btnPos, posParams);
        
        // In single-button mode only the positive button exists, and as the row's only weighted
        // child it takes the full width.
        if(!isSingleButton){
            TextView btnNeg = new TextView(context);
            LayoutParams negParams = new LayoutParams(0, (int)(50 * mDp));
            negParams.weight = 1;
            btnNeg.setOnTouchListener(new AddBackGroundChangeListener(context, btnNeg, 
                    "bg_cancel_btn.9.png", "bg_cancel_btn_press.9.png", true));
            // A 10-unit left margin separates this button from the positive one. Its tag is set
            // after adding, which is still before any click can reach it.
            negParams.setMargins((int) (mDp * 10), 0, 0, 0);
            btnNeg.setLayoutParams(negParams);
            btnNeg.setText(negName);
            btnNeg.setBackgroundDrawable(ResourceUtil.getDrawableNinePathByFileName(
                    "bg_cancel_btn.9.png", context));
            btnNeg.setGravity(Gravity.CENTER);
            btnNeg.setTextSize(DisplayUtils.pt2sp(34));
            btnNeg.setTextColor(Color.parseColor("#ffffff"));
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onNegClickListener.onClick(arg0);
                }
            });
            btnLayout.addView(btnNeg, negParams);
            btnNeg.setTag(DialogInterface.BUTTON_NEGATIVE);
        }
        
        mainView.addView(btnLayout);
        
        return content;
        
    }
}
