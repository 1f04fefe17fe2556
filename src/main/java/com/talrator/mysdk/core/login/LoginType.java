/*
 * How a player logs in: NONE stays logged out, CHANNEL logs in through the channel and is
 * verified by the backend.
 */
package com.talrator.mysdk.core.login;

public enum LoginType {
    NONE, CHANNEL
}
