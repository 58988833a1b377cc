/*
 * Binds news items to rows showing a thumbnail, title, date and cleaned content, and reads items
 * aloud through the shared synthesizer in CommonUtil.baiduUtil. Reading starts at item 0 on the
 * first bind after isSpeak is set, or at a tapped row, where the current speech is stopped first.
 * When an item finishes speaking, the listener advances speakIndex and posts to the handler, which
 * speaks the next item and rebinds the rows so the blue highlight follows. Bind, tap, listener and
 * handler all share speakIndex, isSpeak and isStop.
 */
package com.bralania.xh.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.bumptech.glide.Glide;
import com.bralania.xh.R;
import com.bralania.xh.bean.NewsBean;
import com.bralania.xh.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.BaseViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setDataList is called; setDataList replaces it
     * rather than copying into it.
     */
    private List<NewsBean.DataInfo.NewsInfo> dataList = new ArrayList<>();
    /**
     * Index of the item being read and highlighted in blue; -1 means reading has not started,
     * which the first bind uses as the signal to begin at 0.
     */
    public int speakIndex = -1;
    /**
     * Request flag: when true and speakIndex is -1, the next bind starts reading item 0 and clears
     * this flag, so the request fires only once.
     */
    public boolean isSpeak = false;
    /**
     * Cleared by a row tap; while it is false, setSpeechSynthesizerListener restarts reading at
     * speakIndex.
     */
    public boolean isStop = true;
    // Speaks the item at speakIndex and refreshes the highlighting
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (CommonUtil.baiduUtil != null) {
                // The no-argument Handler runs this on the looper of the thread that created the
                // adapter, so speak and notifyDataSetChanged run there instead of inside the
                // listener callback; speakIndex has already been advanced by onSpeechFinish.
                CommonUtil.baiduUtil.mSpeechSynthesizer.speak(CommonUtil.getNewsContent(dataList.get(speakIndex).getContent()));
            }
            notifyDataSetChanged();
        }

    };

    public NewsListAdapter(Context context) {
        this.context = context;
        // The listener is attached only if the synthesizer already exists; if baiduUtil is created
        // later, setSpeechSynthesizerListener must be called to attach it.
        if (CommonUtil.baiduUtil != null) {
            CommonUtil.baiduUtil.mSpeechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);
        }
    }


    /**
     * Common holder type so onBindViewHolder can call setData without knowing the concrete row
     * class.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void setData(Object data, int position);
    }

    class NewsViewHolder extends BaseViewHolder {


        ImageView iv_news;
        TextView tv_title;
        TextView tv_content;
        RelativeLayout rl_item;
        TextView tv_time;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_news = itemView.findViewById(R.id.iv_news);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        @Override
        void setData(Object data, final int position) {
            // Fields are read from dataList by position rather than from the data argument.
            Glide.with(context)
                    .load(dataList.get(position).getThumbnail_pic_s())
                    .placeholder(R.mipmap.sq_default)
                    .error(R.mipmap.sq_default)
                    .into(iv_news);
            // Concatenating with an empty string turns a null title or date into the text "null"
            // instead of passing null to setText.
            tv_title.setText("" + dataList.get(position).getTitle());
            tv_time.setText("" + dataList.get(position).getDate());
            tv_content.setText(CommonUtil.getNewsContent(dataList.get(position).getContent()));
            // Whichever row binds first after isSpeak is set triggers this, but it always reads
            // item 0; clearing isSpeak keeps later binds from restarting it.
            if (isSpeak && speakIndex == -1) {
                speakIndex = 0;
                if (CommonUtil.baiduUtil != null) {
                    CommonUtil.baiduUtil.mSpeechSynthesizer.speak(CommonUtil.getNewsContent(dataList.get(speakIndex).getContent()));
                }
                isSpeak = false;
            }
            // Colours are set on both branches because a recycled holder keeps the colours of the
            // row it showed before.
            if (speakIndex == position) {
                tv_title.setTextColor(context.getResources().getColor(R.color.blue));
                tv_content.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                tv_title.setTextColor(context.getResources().getColor(R.color.black));
                tv_content.setTextColor(context.getResources().getColor(R.color.color_999999));
            }
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; the notifyDataSetChanged below
                    // rebinds the rows, so their listeners get fresh positions.
                    speakIndex = position;
                    if (onItemClick != null) {
                        onItemClick.onclick(position);
                    }
                    isStop = false;
                    if (CommonUtil.baiduUtil != null) {
                        // stop() comes first so the speech in progress is cut off before the
                        // tapped item is spoken.
                        CommonUtil.baiduUtil.mSpeechSynthesizer.stop();
                        CommonUtil.baiduUtil.mSpeechSynthesizer.speak(CommonUtil.getNewsContent(dataList.get(speakIndex).getContent()));
                    }

                    // Rebinds every row so the previous highlight returns to black and grey and
                    // the tapped row turns blue.
                    notifyDataSetChanged();
                }
            });

        }
    }


    /**
     * Keeps the caller's list object, so later changes the caller makes to it appear only after
     * another notify.
     */
    public void setDataList(List<NewsBean.DataInfo.NewsInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClick {
        void onclick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public OnItemClick onItemClick = null;

    /**
     * Only onSpeechFinish changes behaviour; the other callbacks are empty or only log.
     */
    SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {
        public void onSynthesizeStart(String utteranceId) {
        }

        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {

        }

        public void onSynthesizeFinish(String utteranceId) {
            Log.e("pjw_test", utteranceId + "onSynthesizeFinish");

        }

        public void onSpeechStart(String utteranceId) {

        }

        public void onSpeechProgressChanged(String utteranceId, int progress) {
            Log.e("pjw_test", progress + "onSpeechProgressChanged");
        }

        public void onSpeechFinish(String utteranceId) {
            // Move on to the next item unless the last one was just read
            if (speakIndex != dataList.size() - 1) {
                // With three items, finishing index 1 moves to 2 and speaks it; finishing index 2
                // equals size - 1, so reading stops and speakIndex stays at 2.
                speakIndex++;
                handler.sendEmptyMessage(0);
            }
        }

        public void onError(String utteranceId, SpeechError error) {

        }
    };

    /**
     * Re-attaches this adapter's listener to the shared synthesizer and, once a tap has cleared
     * isStop, speaks the item at speakIndex again from its start.
     */
    public void setSpeechSynthesizerListener() {
        if (CommonUtil.baiduUtil != null) {
            CommonUtil.baiduUtil.mSpeechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);
            if (!isStop) {
                CommonUtil.baiduUtil.mSpeechSynthesizer.speak(CommonUtil.getNewsContent(dataList.get(speakIndex).getContent()));
            }
        }
    }
}
