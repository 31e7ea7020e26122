// Stand-in for a message of the Umeng push client.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
