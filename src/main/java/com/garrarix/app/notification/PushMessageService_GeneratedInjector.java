/*
 * One-method interface for injecting a PushMessageService target instance.
 */
package com.garrarix.app.notification;

public interface PushMessageService_GeneratedInjector {
	void injectPushMessageService(PushMessageService target);
}
