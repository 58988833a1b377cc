/*
 * A news voice command posted over EventBus, read by its type only.
 */
package com.bralania.xh.event;

/**
 * 新闻语音事件。type：2 开始播报，3 停止并关闭新闻页，4 识别结束后继续播报。
 */
public class NewsEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
