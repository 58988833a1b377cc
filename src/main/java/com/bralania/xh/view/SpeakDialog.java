/*
 * Shows a dialog with bottom gravity that holds a VoiceLineView, a text view and an image loaded
 * with Glide from R.mipmap.xh without disk caching. The dialog closes when the user touches
 * outside it.
 */
package com.bralania.xh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralania.xh.R;
import com.bralania.xh.voiceline.VoiceLineView;

public class SpeakDialog extends Dialog {
    /**
     * These fields are public and assigned in onCreate, so callers can update them only after the
     * dialog has been shown; before that they are null.
     */
    public VoiceLineView voiceLineView;
    public TextView tv_data;
    public ImageView iv;
    private Context context;

    public SpeakDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_speak);
        voiceLineView = findViewById(R.id.voicLine);
        tv_data = findViewById(R.id.tv_data);
        iv = findViewById(R.id.iv);
        Glide.with(context).load(R.mipmap.xh)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }
}
