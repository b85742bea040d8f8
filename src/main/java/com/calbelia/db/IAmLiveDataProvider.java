package com.calbelia.db;

/**
 * Names the app's local data store to the chat server at login.
 */
public class IAmLiveDataProvider {

    public static String authority = "com.midero.chat.iamlivedataprovider";
}
