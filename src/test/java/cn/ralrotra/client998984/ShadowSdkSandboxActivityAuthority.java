/*
 * Stands in for the platform's sandbox-activity check during tests and answers false whatever
 * context and intent it gets, so the null context is never used and LocalActivityManager starts
 * embedded activities as ordinary ones.
 */
package cn.ralrotra.client998984;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A limit of the host: at sdk 35 Robolectric hands a null system context to this check when
 * LocalActivityManager starts an embedded activity. No activity of the app is a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
