/*
 * Carries one map voice command over EventBus. route is read only for type 1, so other types leave
 * it at its default 0.
 */
package com.bralania.xh.event;

/**
 * 地图语音事件。type：1 选择了路线（route 为从0开始的路线序号），3 退出导航，4 识别结束。
 */
public class MapEvent {
    private int type;
    private int route;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }
}
