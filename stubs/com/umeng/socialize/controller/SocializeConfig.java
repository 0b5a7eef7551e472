/*
 * Stand-in for the Umeng social SDK's service configuration (outside code, not available here):
 * it only keeps the SSO handlers and auth listeners it is given.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private final List<Object> ssoHandlers = new ArrayList<Object>();
    private final List<SocializeListeners.UMAuthListener> authListeners =
            new ArrayList<SocializeListeners.UMAuthListener>();

    /** registers an SSO handler */
    public void setSsoHandler(Object ssoHandler) {
        ssoHandlers.add(ssoHandler);
    }

    /** registers an auth listener */
    public void registerListener(SocializeListeners.UMAuthListener listener) {
        authListeners.add(listener);
    }

    public List<Object> getSsoHandlers() {
        return ssoHandlers;
    }

    public List<SocializeListeners.UMAuthListener> getAuthListeners() {
        return authListeners;
    }
}
