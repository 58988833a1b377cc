package com.bralania.xh.bean;

import android.bluetooth.BluetoothDevice;

/**
 * One Bluetooth device row: name, address, whether it is connected (state), the device itself and
 * the status text shown beside it (type).
 */
public class BlueToothBean {

    private String name;
    /**
     * address and state are read directly by the Bluetooth screens.
     */
    public String address;
    public boolean state;
    private BluetoothDevice device;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
