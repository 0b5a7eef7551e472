/*
 * Stand-in for the Umeng social SDK's entity handed to client listeners (outside code, not
 * available here): a plain holder of the service's descriptor.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
