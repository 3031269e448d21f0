package com.veltetia.common.event;

/**
 * Carries no data. Posted when an action needs a logged-in user, asking the app to show the login flow.
 */
public class LoginRequiredEvent {

}
