package com.wilddog.client;

/** Stand-in for the Wilddog SDK: the callback of a value read or a kept value listener. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(WilddogError error);
}
