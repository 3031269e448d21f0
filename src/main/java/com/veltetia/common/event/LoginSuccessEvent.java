/*
 * Empty marker event; BaseFragment subscribes to it and calls onLoginSuccess.
 */
package com.veltetia.common.event;

public class LoginSuccessEvent {

}
