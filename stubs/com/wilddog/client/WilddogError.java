package com.wilddog.client;

/** Stand-in for the Wilddog SDK: an error handed to onCancelled / onGeoQueryError. */
public class WilddogError {

    private final String message;

    public WilddogError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
