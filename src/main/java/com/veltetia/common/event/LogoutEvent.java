package com.veltetia.common.event;

/**
 * Carries no data. Posted by UserSession.logout; BaseFragment.logout receives it and calls onLogout.
 */
public class LogoutEvent {

}
