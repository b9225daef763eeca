/*
 * One-method contract for injecting dependencies into a SplashActivity.
 */
package com.garrarix.app.feature.splash;

public interface SplashActivity_GeneratedInjector {
	void injectSplashActivity(SplashActivity target);
}
