/*
 * Immutable event that carries one string flag, fixed when it is constructed.
 */
package com.zenvevan.minterface;

public class MessageEvent {
    public final String flag;
    public MessageEvent(String flag){
        this.flag = flag;
    }
}
