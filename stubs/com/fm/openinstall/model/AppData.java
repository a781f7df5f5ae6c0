// Stand-in for OpenInstall's SDK (its server can't be had here): the parameters of an answer.
package com.fm.openinstall.model;

public class AppData {
    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
