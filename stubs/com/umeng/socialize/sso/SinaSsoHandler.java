/*
 * Stand-in for an SSO handler of the Umeng social SDK (outside code, not available here): a plain
 * object that the app registers with SocializeConfig.setSsoHandler; it does nothing itself.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler {
}
