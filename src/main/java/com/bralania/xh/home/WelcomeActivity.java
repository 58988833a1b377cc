/*
 * Starts the music service and shows a consent dialog over the welcome layout. Confirming
 * dismisses the dialog and queues message 0 on the handler with a one-second delay. When that
 * message fires, the stored agreement flag picks the next screen (1 opens HomeActivity, anything
 * else FirstIntoActivity) and this activity finishes. Closing the dialog finishes the activity
 * with no next screen.
 */
package com.bralania.xh.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.bralania.xh.R;
import com.bralania.xh.music.MusicService;
import com.bralania.xh.utils.CommUtil;
import com.bralania.xh.view.AgreeDialog;

public class WelcomeActivity extends Activity {
  private LinearLayout ll_welcome;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    // The music service plays for every screen (player, news, voice): it starts with the app.
    startService(new Intent(this, MusicService.class));

    ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);

    AgreeDialog dialog = new AgreeDialog(this, R.style.dialog_notransparent);
    dialog.show();
    dialog.setOnconfromListener(
      new AgreeDialog.OnconfromListener() {
        @Override
        public void onClick(Dialog dialog) {
          dialog.dismiss();
          // Posting through the handler field instead of a plain delay is what lets onDestroy drop
          // this pending move.
          handler.sendEmptyMessageDelayed(0, 1000);
        }
      });

    dialog.setCloseListener(
      new AgreeDialog.OnCloseListener() {
        @Override
        public void onClick(Dialog dialog) {
          dialog.dismiss();

          // No message is queued on this path, so the app leaves without opening another screen.
          finish();
        }
      });
  }

  Handler handler =
    new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Only the value 1 counts as agreed; any other value sends the user to FirstIntoActivity.
        if (CommUtil.getIsAgress(WelcomeActivity.this) == 1) {
          Intent intentToOther = new Intent(WelcomeActivity.this, HomeActivity.class);
          startActivity(intentToOther);
        } else {
          Intent intent = new Intent(WelcomeActivity.this, FirstIntoActivity.class);
          startActivity(intent);
        }
        finish();
      }
    };

  @Override
  protected void onDestroy() {
    // Leaving before the delay ends cancels the move to the next screen.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
