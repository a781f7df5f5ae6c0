// Stand-in for OpenInstall's SDK (its server can't be had here): why an answer failed.
package com.fm.openinstall.model;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
