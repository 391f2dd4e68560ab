package ru.cysaria.comedy;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Part of the host (robolectric.properties): as on Android, a ResultReceiver made with a Handler
 * hears results on that Handler's thread, not on the thread that sent them.
 */
@Implements(ResultReceiver.class)
public class ShadowPostingResultReceiver {

	@RealObject
	private ResultReceiver real;

	@Implementation
	protected void send(final int resultCode, final Bundle resultData) {
		Runnable deliver = () -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
		Handler handler = ReflectionHelpers.getField(real, "mHandler");
		if (handler != null) {
			handler.post(deliver);
		} else {
			deliver.run();
		}
	}
}
